/*
 * Combines two ImageSources into a tinted icon and carries them through a Parcel. getColoredBitmap
 * copies the background into a new mutable bitmap. It then draws the fill stretched over it
 * through a SRC_IN color filter, so each fill pixel takes the given color at the fill's own alpha.
 * The parcel constructor reads the two sources in the order writeToParcel writes them, background
 * first.
 */
package ly.img.android.pesdk.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.os.Parcel;
import android.os.Parcelable;

import ly.img.android.pesdk.backend.decoder.ImageSource;

/**
 * An icon made of a background and a fill shape; the fill takes the color asked for.
 */
public class ColorFillSource implements Parcelable {
    public final ImageSource background;
    public final ImageSource fill;

    public ColorFillSource(ImageSource background, ImageSource fill) {
        this.background = background;
        this.fill = fill;
    }

    public ColorFillSource(Parcel parcel) {
        this.background = parcel.readParcelable(ImageSource.class.getClassLoader());
        this.fill = parcel.readParcelable(ImageSource.class.getClassLoader());
    }

    /**
     * The background with the fill drawn over it in the color, at the background's size.
     */
    public Bitmap getColoredBitmap(int color) {
        // Drawing happens only on the mutable copy, so the background source's own bitmap is not
        // changed.
        Bitmap result = background.getBitmap().copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        // Example: with opaque red, a fill pixel at half alpha becomes red at half alpha, and
        // where the fill is transparent the background shows unchanged.
        paint.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(fill.getBitmap(), null, new Rect(0, 0, result.getWidth(), result.getHeight()), paint);
        return result;
    }

    @Override
    public int describeContents() {
        // 0, because no file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(background, flags);
        dest.writeParcelable(fill, flags);
    }

    public static final Parcelable.Creator<ColorFillSource> CREATOR = new Parcelable.Creator<ColorFillSource>() {
        @Override
        public ColorFillSource createFromParcel(Parcel parcel) {
            return new ColorFillSource(parcel);
        }

        @Override
        public ColorFillSource[] newArray(int size) {
            return new ColorFillSource[size];
        }
    };
}
