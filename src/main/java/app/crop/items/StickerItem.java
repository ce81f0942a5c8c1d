/*
 * A KeyedItem for sticker lists using the sticker layout; like the other items it only picks a
 * layout and a selection flag, with key, name and thumbnail handled by KeyedItem.
 */
package app.crop.items;

import android.os.Parcel;
import android.os.Parcelable;

import com.viddy_videoeditor.R;

import ly.img.android.pesdk.backend.decoder.ImageSource;

/**
 * A sticker of a category; its key is the id of its ImageStickerConfig asset.
 */
public class StickerItem extends KeyedItem {

    public StickerItem(String key, int name, ImageSource thumbnail) {
        super(key, name, thumbnail);
    }

    public StickerItem(String key, String name, ImageSource thumbnail) {
        super(key, name, thumbnail);
    }

    public StickerItem(Parcel in) {
        super(in);
    }

    @Override
    public int getLayout() {
        return R.layout.imgly_list_item_sticker;
    }

    @Override
    public boolean isSelectable() {
        // Unlike OverlayOption, this reports false, so a sticker is never the selected entry.
        return false;
    }

    public static final Parcelable.Creator<StickerItem> CREATOR = new Parcelable.Creator<StickerItem>() {
        @Override
        public StickerItem createFromParcel(Parcel source) {
            // Rebuilds through KeyedItem's Parcel constructor, which reads what KeyedItem wrote.
            return new StickerItem(source);
        }

        @Override
        public StickerItem[] newArray(int size) {
            return new StickerItem[size];
        }
    };
}
