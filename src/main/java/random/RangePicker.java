package random;

import kotlin.jvm.functions.Function0;
import kotlin.ranges.IntRange;

 /**
  * A picker for elements in an integer range that
  * is backed up by a {@link SeededRandom} object.
  */
public final class RangePicker implements Seedable {


    public Function0<IntRange> provider;
    public final SeededRandom random;

    public RangePicker(Function0<IntRange> range) {
        provider = range;
        // Seeded from nanoTime, so instances differ until setSeed is called.
        random = new SeededRandom(0L, 1);
    }

    public final int pick() {
        // The range is fetched anew on every pick, and both of its ends can be returned.
        return random.nextInRange(provider.invoke());
    }

    @Override
    public void setSeed(long seed) {
        random.setSeed(seed);
    }
}
