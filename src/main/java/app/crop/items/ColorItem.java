/*
 * Selectable swatch entry that wraps an asset colour value; its thumbnail is a single pixel of
 * that colour. hasStaticThumbnail returns false, so the thumbnail is not treated as fixed.
 * Parceling writes the value through getColorValue after the ThumbnailItem fields, which lets
 * subclasses supply a different value object. Equality and hashing use the colour value only.
 */
package app.crop.items;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

import com.viddy_videoeditor.R;

import ly.img.android.pesdk.ui.viewholder.ColorViewHolder;
import listitem.AudioListAdapter;

public class ColorItem extends ThumbnailItem {
    public asset.ColorItem colorValue;

    public ColorItem(int id, asset.ColorItem colorValue) {
        super(id);
        this.colorValue = colorValue;
    }

    public ColorItem(Parcel parcel) {
        super(parcel);
        // Reads the value back with the asset class loader, pairing with writeParcelable in
        // writeToParcel.
        this.colorValue = parcel.readParcelable(asset.ColorItem.class
                .getClassLoader());
    }

    public asset.ColorItem getColorValue() {
        return colorValue;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);

        dest.writeParcelable(getColorValue(), flags);
    }

    @Override
    public boolean isSelectable() {
        return true;
    }

    @Override
    public Bitmap getThumbnailBitmap(int size) {
        int color = colorValue.getColor();
        // Produces a 1×1 ARGB_8888 bitmap of the color; size is not used.
        return Bitmap.createBitmap(new int[]{color, color}, 1, 1, Bitmap.Config.ARGB_8888);
    }

    @Override
    public Bitmap getThumbnailBitmap() {
        return getThumbnailBitmap(1);
    }

    @Override
    public boolean hasStaticThumbnail() {
        return false;
    }

    @Override
    public Class<? extends AudioListAdapter.ViewHolder> getViewHolderClass() {
        return ColorViewHolder.class;
    }

    @Override
    public int getLayout() {
        return R.layout.imgly_list_item_color;
    }

    @Override
    public boolean equals(Object o) {
        // Any ColorItem subclass holding an equal color value compares equal. colorValue must be
        // non-null for both equals and hashCode.
        return o instanceof ColorItem && colorValue.equals(((ColorItem) o).colorValue);
    }

    @Override
    public int hashCode() {
        return colorValue.hashCode();
    }

    public static final Parcelable.Creator<ColorItem> CREATOR = new Parcelable.Creator<ColorItem>() {
        public ColorItem createFromParcel(Parcel parcel) {
            return new ColorItem(parcel);
        }

        public ColorItem[] newArray(int size) {
            return new ColorItem[size];
        }
    };
}
