/*
 * A selectable font entry, keyed by identifier and built with a filename, shown with
 * FontViewHolder. The dirty flag is read and written through the inherited isDirty field, so
 * callers can mark an entry for rebinding. Equality and hash use only the key and need the exact
 * same runtime class, which keeps a subclass instance from ever equaling a plain FontItem.
 */
package app.crop.items;

import android.os.Parcel;
import android.os.Parcelable;

import com.viddy_videoeditor.R;

import listitem.AudioListAdapter;
import ly.img.android.pesdk.ui.viewholder.FontViewHolder;

public class FontItem extends KeyedItem {

    public FontItem(String identifier, String filename) {
        super(identifier, filename);
    }

    public FontItem(Parcel in) {
        super(in);
    }

    @Override
    public boolean isSelectable() {
        return true;
    }

    @Override
    public int getLayout() {
        return R.layout.imgly_list_item_font;
    }

    @Override
    public Class<? extends AudioListAdapter.ViewHolder> getViewHolderClass() {
        return FontViewHolder.class;
    }

    @Override
    public boolean isDirty() {
        return this.isDirty;
    }

    @Override
    public void setDirtyFlag(boolean dirty) {
        this.isDirty = dirty;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
    }

    public static final Parcelable.Creator<FontItem> CREATOR = new Parcelable.Creator<FontItem>() {

        public FontItem createFromParcel(Parcel source) {
            return new FontItem(source);
        }

        public FontItem[] newArray(int size) {
            return new FontItem[size];
        }
    };

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }

        // getClass() rather than instanceof, so a FontPreviewItem with the same key is not equal
        // to a FontItem.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        FontItem fontItem = (FontItem) o;

        // Two null keys count as equal; a null key never equals a non-null one.
        return key != null ? key.equals(fontItem.key) : fontItem.key == null;

    }

    @Override
    public int hashCode() {
        // Matches equals: equal keys give equal hashes, and a null key hashes to 0.
        return key != null ? key.hashCode() : 0;
    }
}
