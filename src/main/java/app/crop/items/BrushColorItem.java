/*
 * Non-selectable option button whose icon is a brush-colour glyph, rebuilt from the current color
 * on each thumbnail request. The color is the only state it adds to the parcel, written after the
 * OptionItem fields.
 */
package app.crop.items;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

import com.viddy_videoeditor.R;

import ly.img.android.pesdk.backend.decoder.ImageSource;
import ly.img.android.pesdk.utils.ColorFillSource;

public final class BrushColorItem extends OptionItem {

    public int color;

    /**
     * Built once per item from two fixed drawables and reused for every thumbnail.
     */
    public final ColorFillSource colorSource = new ColorFillSource(ImageSource.create(R.drawable.imgly_icon_option_selected_brush_color_bg), ImageSource.create(R.drawable.imgly_icon_option_selected_brush_color_fill));

    public BrushColorItem(int cid, int color) {
        super(cid, R.string.pesdk_brush_button_color);
        this.color = color;
    }

    public BrushColorItem(Parcel parcel) {
        super(parcel);
        this.color = parcel.readInt();
    }

    @Override
    public boolean isSelectable() {
        return false;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(this.color);
    }

    @Override
    public Bitmap getThumbnailBitmap(int maxSize) {
        // maxSize is not used. The bitmap depends only on color, so assigning a new color changes
        // the next thumbnail.
        return this.colorSource.getColoredBitmap(this.color);
    }

    @Override
    public Bitmap getThumbnailBitmap() {
        // Delegates with a size of 1, which the sized variant ignores.
        return this.getThumbnailBitmap(1);
    }

    public static final Parcelable.Creator<BrushColorItem> CREATOR = new Parcelable.Creator<BrushColorItem>() {
        @Override
        public BrushColorItem createFromParcel(Parcel source) {
            return new BrushColorItem(source);
        }

        @Override
        public BrushColorItem[] newArray(int size) {
            return new BrushColorItem[size];
        }
    };
}
