package ly.img.android.pesdk.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;

import ly.img.android.pesdk.backend.decoder.ImageSource;

/**
 * An icon made of a background and a fill shape; the fill takes the color asked for.
 */
public class ColorFillSource {
    public final ImageSource background;
    public final ImageSource fill;

    public ColorFillSource(ImageSource background, ImageSource fill) {
        this.background = background;
        this.fill = fill;
    }

    /**
     * The background with the fill drawn over it in the color, at the background's size.
     */
    public Bitmap getColoredBitmap(int color) {
        Bitmap backgroundBitmap = background.getBitmap();
        Bitmap fillBitmap = fill.getBitmap();
        Bitmap result = backgroundBitmap.copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        paint.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(fillBitmap, null, new Rect(0, 0, result.getWidth(), result.getHeight()), paint);
        return result;
    }
}
