package random;

import kotlin.jvm.functions.Function0;

/**
 * A picker for elements in an array that
 * is backed up by a {@link SeededRandom} object.
 */
public final class ArrayPicker<T> implements Seedable {

    public Function0<T[]> provider;
    public final SeededRandom random;

    public ArrayPicker(Function0<T[]> list) {
        provider = list;
        // Seeded from nanoTime, so instances differ until setSeed is called.
        random = new SeededRandom(0L, 1);
    }

    public final T pick() {
        T[] items = provider.invoke();
        // The array is fetched anew on every pick, and an empty one makes nextInt throw.
        return items[random.nextInt(items.length)];
    }

    @Override
    public void setSeed(long seed) {
        random.setSeed(seed);
    }

}
