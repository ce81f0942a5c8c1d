/*
 * A font entry drawn with the larger font layout, for previewing a font. Its key, filename, dirty
 * flag and parceling come unchanged from FontItem, and because FontItem compares exact classes, a
 * preview never equals a plain FontItem with the same key.
 */
package app.crop.items;

import android.os.Parcel;
import android.os.Parcelable;

import com.viddy_videoeditor.R;

import listitem.AudioListAdapter;
import ly.img.android.pesdk.ui.viewholder.FontViewHolder;

public class FontPreviewItem extends FontItem {

    public FontPreviewItem(String identifier, String filename) {
        super(identifier, filename);
    }

    public FontPreviewItem(Parcel in) {
        super(in);
    }

    @Override
    public int getLayout() {
        return R.layout.imgly_list_item_font_big;
    }

    @Override
    public Class<? extends AudioListAdapter.ViewHolder> getViewHolderClass() {
        // Same holder as FontItem, so only the layout differs between the two.
        return FontViewHolder.class;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
    }

    public static final Parcelable.Creator<FontPreviewItem> CREATOR = new Parcelable.Creator<FontPreviewItem>() {

        public FontPreviewItem createFromParcel(Parcel source) {
            return new FontPreviewItem(source);
        }

        public FontPreviewItem[] newArray(int size) {
            return new FontPreviewItem[size];
        }
    };
}
