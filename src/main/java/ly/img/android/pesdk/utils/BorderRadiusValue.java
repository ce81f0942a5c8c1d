package ly.img.android.pesdk.utils;

import q3.a_2;

public final class BorderRadiusValue extends PooledVector.CachedFloat {
    public final PooledVector parent;

    public BorderRadiusValue(PooledVector pooledVector, float f, a_2 action) {
        pooledVector.super(f, action);
        this.parent = pooledVector;
    }

    @Override
    public float transform(float f) {
        // Opposite direction: the destination alt radius mapped back through the inverse
        // transformation.
        return this.parent.inverseTransformation.mapRadius(this.parent.destinationRadiusAltProp.value);
    }
}
