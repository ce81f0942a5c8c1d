/*
 * Cached float holding the parent vector's sourceRotationProp angle adjusted by its forward
 * transformation.
 */
package ly.img.android.pesdk.utils;

import kotlin.jvm.functions.Function0;

public final class PixelRadiusValue extends TransformedVector.CachedFloat {
    public final TransformedVector parent;

    public PixelRadiusValue(TransformedVector transformedVector, float f, Function0 action) {
        // The parent passed to super is the same one kept in parent, so transform reads the vector
        // this value belongs to.
        transformedVector.super(f, action);
        this.parent = transformedVector;
    }

    @Override
    public float transform(float f) {
        // Ignores the argument and maps the parent's sourceRotationProp with adjustAngle.
        return this.parent.transformation.adjustAngle(this.parent.sourceRotationProp.value);
    }
}
