/*
 * Parcelable contract for list rows: a selectable flag, a layout chosen from a string argument,
 * view binding, a dirty flag and a view-holder class.
 */
package listitem;

import android.os.Parcelable;
import android.view.View;

public interface ListItem extends Parcelable {
    
    boolean isSelectable();
    int getLayout(String layoutGridCount);
    void onBind(View view);
    boolean isDirty();
    void setDirtyFlag(boolean dirtyFlag);
    Class<? extends AudioListAdapter.ViewHolder> getViewHolderClass();
}
