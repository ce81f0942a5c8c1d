/*
 * A selectable category holding a list of sticker items, identified by key and shown with its own
 * thumbnail and layout. Equality takes the key and the items, while hashing takes only the items.
 * The list is parceled with writeList after the KeyedItem fields and read back through
 * DataSourceArrayList.readList, so both sides must keep this order.
 */
package app.crop.items;

import android.os.Parcel;
import android.os.Parcelable;

import com.viddy_videoeditor.R;

import java.util.List;

import asset.AssetItem;
import lookup.ItemLookup;
import ly.img.android.pesdk.backend.decoder.ImageSource;
import ly.img.android.pesdk.utils.DataSourceArrayList;

public class StickerCategory extends KeyedItem {
    public final DataSourceArrayList<StickerItem> items;

    public StickerCategory(String key,
                           int name,
                           ImageSource thumbnail,
                           List<StickerItem> choices) {
        super(key, name, thumbnail);
        items = new DataSourceArrayList<StickerItem>();
        items.setAll(choices);
    }

    @Override
    @Deprecated
    public <T extends AssetItem> T resolve(ItemLookup<T> lookup) {
        // Same key lookup as KeyedItem.resolve; the override only adds the deprecation mark.
        return lookup.find(key);
    }

    @Override
    public int getLayout() {
        return R.layout.imgly_list_item_sticker_category;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean isSelectable() {
        return true;
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof StickerCategory) {
            // instanceof admits subclasses, and a null key throws NullPointerException.
            return key.equals(((StickerCategory) o).key) && items.equals(((StickerCategory) o).items);
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Hashing only the items keeps equal categories hashing alike.
        return items.hashCode();
    }

    public static final Parcelable.Creator<StickerCategory> CREATOR = new Parcelable.Creator<StickerCategory>() {
        @Override
        public StickerCategory createFromParcel(Parcel in) {
            return new StickerCategory(in);
        }

        @Override
        public StickerCategory[] newArray(int size) {
            return new StickerCategory[size];
        }
    };

    public StickerCategory(Parcel in) {
        super(in);
        // Reads back the list written by writeList with StickerItem's class loader, after super
        // has read the KeyedItem fields.
        this.items = DataSourceArrayList.readList(in, StickerItem.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeList(items);
    }

}
