/*
 * Static helpers that linearly remap a value from one range to another and clamp a value into a
 * closed range, for float, double and long.
 */
package ly.img.android.pesdk.utils;

public final class MathUtils {
    public static final float remapFloat(float f, float f2, float f3, float f4, float f5) {
        // An empty source range would divide by zero, so the midpoint of the target range is
        // returned instead, e.g. 100..200 gives 150.
        if (f2 == f3) {
            return (f4 + f5) / 2.0f;
        }
        // Example: remapFloat(5, 0, 10, 10, 20) = 10 + 5*10/10 = 15.
        return f4 + (((f - f2) * (f5 - f4)) / (f3 - f2));
    }

    public static final double remapDouble(double d, double d2, double d3, double d4, double d5) {
        if (d2 == d3) {
            return (d4 + d5) / 2.0d;
        }
        return d4 + (((d - d2) * (d5 - d4)) / (d3 - d2));
    }

    public static final double clampDouble(double d, double d2, double d3) {
        return d < d2 ? d2 : d > d3 ? d3 : d;
    }

    public static final float clampFloat(float f, float f2, float f3) {
        return f < f2 ? f2 : f > f3 ? f3 : f;
    }

    public static final long clampLong(long j, long j2, long j3) {
        return j < j2 ? j2 : j > j3 ? j3 : j;
    }
}
