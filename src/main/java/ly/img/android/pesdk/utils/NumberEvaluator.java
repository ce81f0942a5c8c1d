/*
 * Interpolates linearly between two Numbers as doubles, falling back to the other end, or 0.0,
 * when an end is null.
 */
package ly.img.android.pesdk.utils;

import android.animation.TypeEvaluator;

public final class NumberEvaluator implements TypeEvaluator {
    @Override
    public Object evaluate(float fraction, Object obj1, Object obj2) {
        Number start = (Number) obj1;
        Number end = (Number) obj2;
        if (start == null) {
            if (end == null) {
                return 0d;
            }

            return end.doubleValue();
        }


        if (end == null) {
            return start.doubleValue();
        }

        double startDouble = start.doubleValue();
        // With fraction 0.25, start 10 and end 20 this gives 12.5.
        return startDouble + fraction * (end.doubleValue() - start.doubleValue());
    }
}
