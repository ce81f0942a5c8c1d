package random;

import java.util.List;

import kotlin.jvm.functions.Function0;

/**
 * A picker for elements in a list that
 * is backed up by a {@link SeededRandom} object.
 */
public final class ListPicker<T> implements Seedable {

    public Function0<? extends List<? extends T>> provider;
    public final SeededRandom random;


    public ListPicker(Function0<? extends List<? extends T>> list) {
        provider = list;
        // Seeded from nanoTime, so instances differ until setSeed is called.
        random = new SeededRandom(0L, 1);
    }

    public final T pick() {
        // The list is fetched anew on every pick, and an empty one makes nextInt throw.
        return random.pick(provider.invoke());
    }

    @Override
    public void setSeed(long seed) {
        random.setSeed(seed);
    }
}
