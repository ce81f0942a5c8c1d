package ly.img.android.pesdk.utils;

import q3.a_2;

public final class PixelRadiusValue extends PooledVector.CachedFloat {
    public final PooledVector parent;

    public PixelRadiusValue(PooledVector pooledVector, float f, a_2 action) {
        pooledVector.super(f, action);
        this.parent = pooledVector;
    }

    @Override
    public float transform(float f) {
        // Ignores the argument and maps the parent's sourceRotationProp with mapPixelRadius.
        return this.parent.transformation.mapPixelRadius(this.parent.sourceRotationProp.value);
    }
}
