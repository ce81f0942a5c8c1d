/*
 * Puts each Pair into the given map, first value as key, and returns that same map; a later pair
 * with an equal key replaces the earlier value.
 */
package app.util;

import kotlin.Pair;

import java.util.Map;

public class MapUtils {
    public static final <
            K,
            V,
            M extends Map<? super K, ? super V>
            > M fillMap(Iterable<? extends Pair<? extends K, ? extends V>> $receiver, M destination) {

        for (Pair<? extends K, ? extends V> pair : $receiver) {
            destination.put(pair.getFirst(), pair.getSecond());
        }
        return destination;
    }
}
