/*
 * A sticker option whose thumbnail is made on demand by tinting a background-and-fill icon pair
 * with the color at colorIndex. StickerOption.hasStaticThumbnail returns false for it. It parcels
 * colorIcon and then colorIndex after the StickerOption fields, and the Parcel constructor reads
 * them back in that order.
 */
package app.crop.items;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

import com.viddy_videoeditor.R;

import ly.img.android.pesdk.backend.decoder.ImageSource;
import ly.img.android.pesdk.utils.ColorFillSource;

public class ColorOption extends StickerOption {

    public ColorFillSource colorIcon;
    public int colorIndex;

    public ColorOption(int id, int colorIndex) {
        // super(id) runs the StickerOption id lookups, so an id outside 1–7 and 10–14 throws
        // RuntimeException before any field here is set.
        super(id);
        this.colorIndex = colorIndex;
        colorIcon = new ColorFillSource(
                ImageSource.create(R.drawable.imgly_icon_option_sticker_color_bg),
                ImageSource.create(R.drawable.imgly_icon_option_sticker_color_fill));
    }

    public ColorOption(Parcel in) {
        super(in);
        colorIcon = in.readParcelable(ColorFillSource.class.getClassLoader());
        colorIndex = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeParcelable(colorIcon, flags);
        dest.writeInt(colorIndex);
    }

    @Override
    public Bitmap getThumbnailBitmap() {
        return getThumbnailBitmap(1);
    }

    @Override
    public Bitmap getThumbnailBitmap(int pixelSize) {
        // pixelSize is ignored; the bitmap comes from colorIcon at whatever size it produces for
        // colorIndex.
        return colorIcon.getColoredBitmap(colorIndex);
    }

    public static final Parcelable.Creator<ColorOption> CREATOR = new Parcelable.Creator<ColorOption>() {
        @Override
        public ColorOption createFromParcel(Parcel in) {
            return new ColorOption(in);
        }

        @Override
        public ColorOption[] newArray(int size) {
            return new ColorOption[size];
        }
    };

}
