package app.types;

import binding.TypeBinding;
import binding.TypeBindings;

import java.util.Collections;
import java.util.concurrent.atomic.AtomicReference;

import convert.Builder;
import app.util2.Key;

public class TypeRegistry {
    public static final TypeBindings<?, ?, ?> EMPTY_BINDING;

    static {
        // Object fills every type parameter and the single binding, so this one shared instance
        // fits any TypeBindings<?, ?, ?> slot.
        EMPTY_BINDING = new TypeBindings<>(
                Object.class, Object.class, Object.class,
                Collections.singletonList(
                        new TypeBinding<>(
                                Object.class, Object.class, Object.class,
                                Collections.emptyList(),
                                new Builder<>(), null)
                ),
                null);
    }

    public final o.a_2<Key, TypeBindings<?, ?, ?>> cache = new o.a_2<>();
    public final AtomicReference<Key> pending = new AtomicReference<>();
}
