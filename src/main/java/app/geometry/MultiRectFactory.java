package app.geometry;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class MultiRectFactory extends Lambda implements Function0 {
    public static final MultiRectFactory INSTANCE = new MultiRectFactory();

    public MultiRectFactory() {
        super(0);
    }

    /**
     * Each call creates a new PooledNode; no instance is shared between calls.
     */
    @Override
    public Object invoke() {
        return new PooledNode();
    }
}
