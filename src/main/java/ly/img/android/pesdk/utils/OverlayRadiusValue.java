package ly.img.android.pesdk.utils;

import kotlin.jvm.functions.Function0;

public final class OverlayRadiusValue extends PooledVector.CachedFloat {
    public final PooledVector parent;

    public OverlayRadiusValue(PooledVector pooledVector, float f, Function0 action) {
        pooledVector.super(f, action);
        this.parent = pooledVector;
    }

    @Override
    public float transform(float f) {
        // Ignores the argument and maps the parent's sourceRadiusProp through
        // transformation.mapRadius.
        return this.parent.transformation.mapRadius(this.parent.sourceRadiusProp.value);
    }
}
