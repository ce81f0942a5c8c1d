package ly.img.android.pesdk.utils;

import kotlin.jvm.functions.Function0;

public final class BorderRadiusValue extends PooledVector.CachedFloat {
    public final PooledVector parent;

    public BorderRadiusValue(PooledVector pooledVector, float f, Function0 action) {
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
