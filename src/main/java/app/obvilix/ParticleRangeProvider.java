package app.obvilix;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import kotlin.ranges.IntRange;

/**
 * Provider for the random range of 0 to 2.
 */
public final class ParticleRangeProvider extends Lambda<IntRange> implements Function0<IntRange> {
    public static final ParticleRangeProvider INSTANCE = new ParticleRangeProvider();

    @Override
    public IntRange invoke() {
        // IntRange is inclusive at both ends, so this gives three values. They match the three
        // cases in ParticlesObviLix.pickDecorationSources.
        return new IntRange(0, 2);
    }

    public ParticleRangeProvider() {
        super(0);
    }
}
