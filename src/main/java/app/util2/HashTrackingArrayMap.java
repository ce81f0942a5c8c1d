/*
 * Memoizes hashCode in cachedHash, using 0 to mean not computed; each overridden mutator resets it
 * before delegating.
 */
package app.util2;

import androidx.collection.ArrayMap;
import androidx.collection.SimpleArrayMap;

/**
 * Array map that caches its hash code until the next modification.
 */
public final class HashTrackingArrayMap<K, V> extends ArrayMap<K, V> {
    public int cachedHash;

    @Override
    public V setValueAt(int index, V obj) {
        cachedHash = 0;
        return super.setValueAt(index, obj);
    }

    @Override
    public void clear() {
        cachedHash = 0;
        super.clear();
    }

    @Override
    public int hashCode() {
        // A map whose real hash is 0, such as an empty one, is rehashed on every call, since 0
        // also means not cached.
        if (cachedHash == 0) {
            cachedHash = super.hashCode();
        }
        return cachedHash;
    }

    @Override
    public void putAll(SimpleArrayMap<? extends K, ? extends V> simpleArrayMap) {
        cachedHash = 0;
        super.putAll(simpleArrayMap);
    }

    @Override
    public V removeAt(int index) {
        cachedHash = 0;
        return super.removeAt(index);
    }

    @Override
    public V put(K k, V v) {
        cachedHash = 0;
        return super.put(k, v);
    }
}
