/*
 * A CachedFloat tied to a TransformedVector through an inner-class super call, which also keeps
 * that vector as parent. Its transform ignores the value passed in and derives the source radius
 * from the current destination radius.
 */
package ly.img.android.pesdk.utils;

import kotlin.jvm.functions.Function0;

public final class SourceRadiusCache extends TransformedVector.CachedFloat {
    public final TransformedVector parent;

    public SourceRadiusCache(TransformedVector transformedVector, float f, Function0 action) {
        transformedVector.super(f, action);
        this.parent = transformedVector;
    }

    @Override
    public float transform(float f) {
        // The destination radius mapped back through the inverse transformation.
        return this.parent.inverseTransformation.mapRadius(this.parent.destinationRadiusProp.value);
    }
}
