package random;

import q3.a_2;

 /**
  * A picker for elements in an integer range that
  * is backed up by a {@link SeededRandom} object.
  */
public final class RangePicker implements Seedable {


    public a_2<u3.c_2> provider;
    public final SeededRandom random;

    public RangePicker(a_2<u3.c_2> range) {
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
