package app.geometry;

import functions.Action;
import lambdas.Lambda;

public final class MultiRectFactory extends Lambda implements Action {
    public static final MultiRectFactory INSTANCE = new MultiRectFactory();

    public MultiRectFactory() {
        super(0);
    }

    /**
     * Each call creates a new PoolScope; no instance is shared between calls.
     */
    @Override
    public Object invoke() {
        return new PoolScope();
    }
}
