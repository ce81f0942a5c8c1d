package ly.img.android.pesdk.utils;

import kotlin.jvm.functions.Function0;

public final class PixelRadiusValue extends PooledVector.CachedFloat {
    public final PooledVector parent;

    public PixelRadiusValue(PooledVector pooledVector, float f, Function0 action) {
        pooledVector.super(f, action);
        this.parent = pooledVector;
    }

    @Override
    public float transform(float f) {
        // Ignores the argument and maps the parent's sourceRotationProp with mapPixelRadius.
        return this.parent.transformation.mapPixelRadius(this.parent.sourceRotationProp.value);
    }
}
