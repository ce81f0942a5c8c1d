package app.util2;

/**
 * Array map that caches its hash code until the next modification.
 */
public final class HashTrackingArrayMap<K, V> extends o.a_2<K, V> {
    /**
     * Zero doubles as "not computed", so a map whose real hash is zero is rehashed on every call.
     */
    public int cachedHash;

    @Override
    public V k(int index, V obj) {
        // Replacing a value changes the hash, so the cache is dropped before the write.
        cachedHash = 0;
        // values sit right after their keys in the backing array
        int valueIndex = (index << 1) + 1;
        Object[] array = this.c;
        Object previous = array[valueIndex];
        array[valueIndex] = obj;
        return (V) previous;
    }

    @Override
    public void clear() {
        cachedHash = 0;
        super.clear();
    }

    @Override
    public int hashCode() {
        if (cachedHash == 0) {
            cachedHash = super.hashCode();
        }
        return cachedHash;
    }

    @Override
    public void i(o.h_2<? extends K, ? extends V> simpleArrayMap) {
        cachedHash = 0;
        super.i(simpleArrayMap);
    }

    @Override
    public V j(int index) {
        cachedHash = 0;
        return super.j(index);
    }

    @Override
    public V put(K k, V v) {
        cachedHash = 0;
        return super.put(k, v);
    }
}
