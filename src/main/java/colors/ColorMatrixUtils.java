/*
 * A static helper that can't be instantiated; each call returns a new matrix.
 */
package colors;

import android.graphics.ColorMatrix;

/**
 * Color matrices of the canvas layers.
 */
public final class ColorMatrixUtils {

    private ColorMatrixUtils() {
    }

    /**
     * Keeps the colors and multiplies the alpha by opacity (0..1).
     */
    public static ColorMatrix toColorMatrix(float opacity) {
        ColorMatrix matrix = new ColorMatrix();
        // Example: opacity 0.5 turns alpha 200 into 100, while red, green and blue stay unchanged.
        matrix.setScale(1f, 1f, 1f, opacity);
        return matrix;
    }
}
