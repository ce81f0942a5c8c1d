/*
 * A keyed list entry with a fixed key, label string and gallery icon, shown with the
 * sticker-category layout. The Parcel constructor and CREATOR let it be rebuilt from a Parcel.
 * Because isSelectable is false, it is never marked as the selected entry.
 */
package items;

import android.os.Parcel;
import android.os.Parcelable;

import com.viddy_videoeditor.R;

import app.crop.items.KeyedItem;

import ly.img.android.pesdk.backend.decoder.ImageSource;

/**
 * The entry of the sticker categories that picks an image from the gallery as a sticker.
 */
public class GalleryItem extends KeyedItem {

    public GalleryItem() {
        super("imgly_sticker_gallery", R.string.pesdk_sticker_button_gallery, ImageSource.create(R.drawable.imgly_icon_gallery));
    }

    /**
     * Reads back the state KeyedItem wrote; CREATOR uses it.
     */
    public GalleryItem(Parcel in) {
        super(in);
    }

    @Override
    public int getLayout() {
        return R.layout.imgly_list_item_sticker_category;
    }

    /**
     * Picking an image is an action; the selected category stays.
     */
    @Override
    public boolean isSelectable() {
        return false;
    }

    /**
     * Lets a Parcel rebuild a GalleryItem rather than its superclass type.
     */
    public static final Parcelable.Creator<GalleryItem> CREATOR = new Parcelable.Creator<GalleryItem>() {
        @Override
        public GalleryItem createFromParcel(Parcel source) {
            return new GalleryItem(source);
        }

        @Override
        public GalleryItem[] newArray(int size) {
            return new GalleryItem[size];
        }
    };
}
