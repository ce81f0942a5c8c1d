/*
 * Remembers a folder's expanded flag from its last bind and folds it into the selected state.
 */
package ly.img.android.pesdk.ui.viewholder;

import android.view.View;

import androidx.annotation.Keep;

import app.crop.items.FolderItem;
import app.crop.items.ThumbnailItem;

/**
 * Shows a folder; it looks selected while it is open.
 */
@Keep
public class FolderViewHolder extends DefaultViewHolder {
    private boolean expanded;

    @Keep
    public FolderViewHolder(View view) {
        super(view);
    }

    @Override
    public void bindData(ThumbnailItem item) {
        super.bindData(item);
        // Recomputed on every bind, so a holder re-used for a non-folder item drops the flag.
        expanded = item instanceof FolderItem && ((FolderItem) item).expanded;
    }

    @Override
    public void setSelectedState(boolean selected) {
        super.setSelectedState(selected || expanded);
    }
}
