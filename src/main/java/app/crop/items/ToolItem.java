/*
 * A non-selectable tool entry in a list, shown with the tool layout and DefaultViewHolder. It can
 * be built from a key with a label resource or with a string, plus an icon in both cases.
 * Parceling passes through to the inherited keyed-item state.
 */
package app.crop.items;

import android.os.Parcel;
import android.os.Parcelable;

import com.viddy_videoeditor.R;

import listitem.AudioListAdapter;
import ly.img.android.pesdk.backend.decoder.ImageSource;
import ly.img.android.pesdk.ui.viewholder.DefaultViewHolder;

public class ToolItem extends KeyedItem {

    public ToolItem(String identifier, int nameRes, ImageSource icon) {
        super(identifier, nameRes, icon);
    }

    /**
     * Takes the label as a string instead of a resource id, for text not held in resources.
     */
    public ToolItem(String identifier, String content, ImageSource icon) {
        super(identifier, content, icon);
    }

    public ToolItem(Parcel in) {
        super(in);
    }

    @Override
    public boolean isSelectable() {
        // Tapping a tool runs an action instead of marking a selection, so it never stays
        // highlighted.
        return false;
    }

    @Override
    public int getLayout() {
        return R.layout.imgly_list_item_tool;
    }

    @Override
    public Class<? extends AudioListAdapter.ViewHolder> getViewHolderClass() {
        return DefaultViewHolder.class;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
    }


    public static final Parcelable.Creator<ToolItem> CREATOR = new Parcelable.Creator<ToolItem>() {

        public ToolItem createFromParcel(Parcel source) {
            return new ToolItem(source);
        }

        public ToolItem[] newArray(int size) {
            return new ToolItem[size];
        }
    };
}
