package random;

/**
 * Like a dice roll but with chances
 */
public final class ChanceRoll implements Seedable {

    public final int threshold;
    public final int spread;
    public final SeededRandom random;

    public ChanceRoll(int threshold,
                      int spread) {
        this.threshold = threshold;
        this.spread = spread;
        this.random = new SeededRandom(0L, 1);
    }

    /**
     * @param defaults Bit 1 uses 1 as threshold, bit 2 uses 1 as spread
     */
    public ChanceRoll(int threshold, int spread, int defaults) {
        // Each default bit replaces its argument with 1.
        this((defaults&0x1) != 0 ? 1 : threshold, (defaults&0x2) != 0 ? 1 : spread);
    }

    /**
     * Rolls a dice and returns whether
     * the roll is in the desired range or not
     */
    public final boolean roll() {
        // Draws from 0 to threshold + spread - 1 and succeeds on the top spread values, so the
        // chance is spread / (threshold + spread). With 1 and 1 that is one half.
        return random.nextInt(threshold + spread) >= threshold;
    }

    @Override
    public void setSeed(long seed) {
        this.random.setSeed(seed);
    }
}
