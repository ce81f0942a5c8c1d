/*
 * Static helper only; the private constructor keeps it from being instantiated.
 */
package graphics;

import android.graphics.Color;

/**
 * Colour arithmetic for the canvas handles.
 */
public final class ColorMath {

    private ColorMath() {
    }

    /**
     * Perceived brightness of an ARGB colour (ITU-R BT.601 luma), from 0 (black) to 1 (white).
     * Alpha is ignored.
     */
    public static float brightness(int color) {
        // Pure red (255, 0, 0) gives 0.299 * 255 / 255 = 0.299, and white gives 0.299 + 0.587 +
        // 0.114 = 1.
        return (0.299F * Color.red(color) + 0.587F * Color.green(color) + 0.114F * Color.blue(color)) / 255F;
    }
}
