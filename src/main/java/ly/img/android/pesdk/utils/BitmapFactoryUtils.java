/*
 * Static bitmap helpers: a shared transparent one-pixel bitmap, a plain resource decoder, and the
 * broken-file icon decoded from the SDK's own resources.
 */
package ly.img.android.pesdk.utils;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.viddy_videoeditor.R;

import ly.img.android.SdkCore;

/**
 * Bitmap decoding helpers of the canvas layers and handles.
 */
public final class BitmapFactoryUtils {
    /**
     * A transparent pixel, drawn where there is nothing to show.
     */
    public static final Bitmap NOTHING_BITMAP = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);

    /**
     * Private, so the class is never instantiated.
     */
    private BitmapFactoryUtils() {
    }

    /**
     * Decodes a drawable resource, scaled to the screen density like any drawable.
     */
    public static Bitmap decodeResource(Resources resources, int resId) {
        return BitmapFactory.decodeResource(resources, resId);
    }

    /**
     * The picture shown for a source that cannot be read.
     */
    public static Bitmap missingOrBrokenIcon() {
        // Each call decodes a new bitmap, using SdkCore's resources so the caller needs no
        // Resources.
        return decodeResource(SdkCore.getResources(), R.drawable.imgly_broken_or_missing_file);
    }
}
