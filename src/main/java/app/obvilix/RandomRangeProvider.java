package app.obvilix;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import kotlin.ranges.IntRange;

/**
 * Provider for the random range of 0 to 1.
 */
public final class RandomRangeProvider extends Lambda<IntRange> implements Function0<IntRange> {
    public static final RandomRangeProvider INSTANCE = new RandomRangeProvider();

    @Override
    public IntRange invoke() {
        // Inclusive at both ends, so this gives two values. They match the two cases in
        // DecoratedObviLix.pickDecorationSources.
        return new IntRange(0, 1);
    }

    public RandomRangeProvider() {
        super(0);
    }
}
