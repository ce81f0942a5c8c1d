package ly.img.android.pesdk.utils;

import kotlin.jvm.functions.Function0;

/**
 * Radius derived from the parent's sourceRadiusAltProp via transformation.mapRadius.
 */
public final class ScaledRadiusValue extends PooledVector.CachedFloat {
    public final PooledVector parent;

    public ScaledRadiusValue(PooledVector pooledVector, float f, Function0 action) {
        // Qualified super call, because CachedFloat is an inner class of PooledVector.
        pooledVector.super(f, action);
        this.parent = pooledVector;
    }

    @Override
    public float transform(float f) {
        // The argument is ignored; only the parent's state counts.
        return this.parent.transformation.mapRadius(this.parent.sourceRadiusAltProp.value);
    }
}
