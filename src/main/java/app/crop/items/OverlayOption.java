/*
 * A selectable KeyedItem for the overlay list, drawn with the generic option layout; key, name and
 * thumbnail storage and parceling all live in KeyedItem, built from a key plus an int or String
 * name.
 */
package app.crop.items;

import android.os.Parcel;
import android.os.Parcelable;

import com.viddy_videoeditor.R;

import ly.img.android.pesdk.backend.decoder.ImageSource;

/**
 * An overlay of the overlay list; its key is the id of its ImageOverlayConfig asset.
 */
public class OverlayOption extends KeyedItem {

    public OverlayOption(String key, int name, ImageSource thumbnail) {
        super(key, name, thumbnail);
    }

    public OverlayOption(String key, String name, ImageSource thumbnail) {
        super(key, name, thumbnail);
    }

    public OverlayOption(Parcel in) {
        super(in);
    }

    @Override
    public int getLayout() {
        return R.layout.imgly_list_item_option;
    }

    @Override
    public boolean isSelectable() {
        return true;
    }

    public static final Parcelable.Creator<OverlayOption> CREATOR = new Parcelable.Creator<OverlayOption>() {
        @Override
        public OverlayOption createFromParcel(Parcel source) {
            // Restores through the KeyedItem Parcel constructor, so the fields stay in the order
            // KeyedItem writes them.
            return new OverlayOption(source);
        }

        @Override
        public OverlayOption[] newArray(int size) {
            return new OverlayOption[size];
        }
    };
}
