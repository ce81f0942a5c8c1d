package ly.img.android.pesdk.utils;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Bitmap decoding helpers of the canvas layers and handles.
 */
public final class BitmapFactoryUtils {

    private BitmapFactoryUtils() {
    }

    /**
     * Decodes a drawable resource, scaled to the screen density like any drawable.
     */
    public static Bitmap decodeResource(Resources resources, int resId) {
        return BitmapFactory.decodeResource(resources, resId);
    }
}
