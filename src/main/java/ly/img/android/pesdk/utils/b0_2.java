/*
 * Captures a rect's position and size as floats once, then maps points both ways between the
 * rect's pixels and fractions of its width and height.
 */
package ly.img.android.pesdk.utils;

import android.graphics.Rect;

/**
 * Converts points between a rect in pixels and coordinates relative to it (0..1 on each axis).
 * Lengths relative to the rect are parts of its shorter side, c.
 */
public class b0_2 {
    /**
     * The shorter side of the rect in pixels.
     */
    public final double c;
    private final float left;
    private final float top;
    private final float width;
    private final float height;

    public b0_2(Rect rect) {
        left = rect.left;
        top = rect.top;
        width = rect.width();
        height = rect.height();
        c = Math.min(width, height);
    }

    /**
     * Relative to pixels, in place.
     */
    public float[] a(float[] point) {
        // E.g. with left 10, top 20 and size 100 by 50, (0.5, 0.5) becomes (60, 45), and b turns
        // (60, 45) back into (0.5, 0.5).
        point[0] = left + point[0] * width;
        point[1] = top + point[1] * height;
        return point;
    }

    /**
     * Pixels to relative, in place.
     */
    public float[] b(float[] point) {
        point[0] = (point[0] - left) / width;
        point[1] = (point[1] - top) / height;
        return point;
    }
}
