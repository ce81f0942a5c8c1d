/*
 * Interpolates along a line stored as a four-float array, reading only indices 0 to 3.
 */
package ly.img.android.pesdk.utils;

/**
 * Points on the line through two points, given as x1, y1, x2, y2.
 */
public final class PointMath {

    /**
     * The x of the line at the given y. A horizontal line gives an infinite or NaN value.
     */
    public static float xAtY(float[] line, float y) {
        // For the line (0, 0, 4, 2) and y = 1: 0 + (1 - 0) * 4 / 2 = 2.
        return line[0] + (y - line[1]) * (line[2] - line[0]) / (line[3] - line[1]);
    }

    /**
     * The y of the line at the given x. A vertical line gives an infinite or NaN value.
     */
    public static float yAtX(float[] line, float x) {
        return line[1] + (x - line[0]) * (line[3] - line[1]) / (line[2] - line[0]);
    }
}
