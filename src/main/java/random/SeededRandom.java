package random;

import java.util.List;

import kotlin.ranges.IntRange;

/**
 * A simple generator of pseudorandom numbers based on
 * the lehmer pseudorandom number generator.
 */
public final class SeededRandom implements Seedable {


    /**
     * Holds the last value returned before the modulo, and the next call computes from it; nextInt
     * reads only its low 32 bits.
     */
    public long seed;

    /**
     * @param defaults If bit 1 is set, the seed is taken from {@link System#nanoTime()}
     */
    public SeededRandom(long seed, int defaults) {
        this.seed = (defaults & 1) != 0 ? System.nanoTime() : seed;
    }

    public SeededRandom(long seed) {
        this.seed = seed;
    }

    /**
     * The bound must not be zero, since the final modulo would throw ArithmeticException.
     */
    public final int nextInt(int bound) {
        // Schrage's method: 16807 * seed mod (2^31 - 1) without overflow
        int current = (int) seed;
        // 0 and the modulus are fixed points of the step, so such a seed starts from 1.
        if (current % Integer.MAX_VALUE == 0) {
            current = 1;
        }
        // The constants split the multiplier: 16807 × 127773 = 2147480811, which is 2836 less than
        // 2^31 - 1.
        int hi = current / 127773;
        int next = current % 127773 * 16807 - hi * 2836;
        // Non-positive values are brought back into range by adding the modulus.
        if (next <= 0) {
            next += Integer.MAX_VALUE;
        }
        if (next == -1) {
            next = Integer.MAX_VALUE - 1;
        }
        seed = next;

        return next % bound;
    }

    /**
     * Returns a random integer in the given range
     */
    public final int nextInRange(IntRange range) {
        int first = range.getFirst();
        // Both ends are inclusive: with first = 3 and last = 5, nextInt(3) + 3 gives 3, 4 or 5.
        return nextInt(range.getLast() - first + 1) + first;
    }

    /**
     * Picks a random element from a list
     */
    public final <T> T pick(List<? extends T> list) {
        // An empty list gives nextInt(0), which throws ArithmeticException.
        return list.get(nextInt(list.size()));
    }

    @Override
    public void setSeed(long seed) {
        this.seed = seed;
    }
}
