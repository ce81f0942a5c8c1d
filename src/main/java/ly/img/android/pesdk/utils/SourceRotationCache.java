/*
 * A CachedFloat tied to a TransformedVector through an inner-class super call, which also keeps
 * that vector as parent. Its transform ignores the value passed in and derives the source rotation
 * from the current destination rotation with adjustAngle.
 */
package ly.img.android.pesdk.utils;

import kotlin.jvm.functions.Function0;

public final class SourceRotationCache extends TransformedVector.CachedFloat {
    public final TransformedVector parent;

    public SourceRotationCache(TransformedVector transformedVector, float f, Function0 action) {
        transformedVector.super(f, action);
        this.parent = transformedVector;
    }

    @Override
    public float transform(float f) {
        // The destination rotation mapped back through the inverse transformation.
        return this.parent.inverseTransformation.adjustAngle(this.parent.destinationRotationProp.value);
    }
}
