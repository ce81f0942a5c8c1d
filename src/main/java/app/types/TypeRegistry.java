/*
 * Keeps a map from MultiClassKey entries to Glide load paths, an atomic slot for one key, and one
 * shared load path typed all in Object whose single decode path has no decoders and a unit
 * transcoder.
 */
package app.types;

import androidx.collection.ArrayMap;

import com.bumptech.glide.load.engine.DecodePath;
import com.bumptech.glide.load.engine.LoadPath;
import com.bumptech.glide.load.resource.transcode.UnitTranscoder;
import com.bumptech.glide.util.MultiClassKey;

import java.util.Collections;
import java.util.concurrent.atomic.AtomicReference;

public class TypeRegistry {
    public static final LoadPath<?, ?, ?> EMPTY_BINDING;

    static {
        // Object fills every type parameter and the single binding, so this one shared instance
        // fits any LoadPath<?, ?, ?> slot.
        EMPTY_BINDING = new LoadPath<>(
                Object.class, Object.class, Object.class,
                Collections.singletonList(
                        new DecodePath<>(
                                Object.class, Object.class, Object.class,
                                Collections.emptyList(),
                                new UnitTranscoder<>(), null)
                ),
                null);
    }

    /**
     * ArrayMap has no lock of its own, so any access to this map from more than one thread needs
     * outside locking.
     */
    public final ArrayMap<MultiClassKey, LoadPath<?, ?, ?>> cache = new ArrayMap<>();
    /**
     * Holds one key that threads can swap atomically; it starts out null.
     */
    public final AtomicReference<MultiClassKey> pending = new AtomicReference<>();
}
