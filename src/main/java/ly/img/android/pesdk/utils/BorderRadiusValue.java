/*
 * Cached float whose value is the parent vector's destinationRadiusAltProp mapped through the
 * inverse transformation.
 */
package ly.img.android.pesdk.utils;

import kotlin.jvm.functions.Function0;

public final class BorderRadiusValue extends TransformedVector.CachedFloat {
    public final TransformedVector parent;

    public BorderRadiusValue(TransformedVector transformedVector, float f, Function0 action) {
        transformedVector.super(f, action);
        this.parent = transformedVector;
    }

    @Override
    public float transform(float f) {
        // The argument is ignored; the result depends only on the parent's current state.
        return this.parent.inverseTransformation.mapRadius(this.parent.destinationRadiusAltProp.value);
    }
}
