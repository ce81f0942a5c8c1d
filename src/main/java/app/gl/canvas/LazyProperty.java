/*
 * Holds a property value for a delegated property whose value has to be made again in each GL
 * context. getValue runs the initializer on the first read after creation or after onRelease and
 * caches the result. setValue replaces the cached value directly.
 */
package app.gl.canvas;

import kotlin.jvm.functions.Function0;
import kotlin.reflect.KProperty;

/**
 * A property value bound to the GL context: made by the initializer on first read, and made again
 * after the context is released.
 */
public final class LazyProperty<T> extends GlContextWatcher {
    /**
     * A private marker object, so null can still be a cached value.
     */
    private static final Object UNSET = new Object();

    private final Function0<? extends T> initializer;
    private Object value = UNSET;

    public LazyProperty(Function0<? extends T> initializer) {
        this.initializer = initializer;
    }

    @SuppressWarnings("unchecked")
    public T getValue(Object thisRef, KProperty<?> property) {
        if (value == UNSET) {
            value = initializer.invoke();
        }
        return (T) value;
    }

    public void setValue(Object thisRef, KProperty<?> property, T value) {
        this.value = value;
    }

    @Override
    public void onRelease() {
        value = UNSET;
    }
}
