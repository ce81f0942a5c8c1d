/*
 * Cached float whose value is the parent vector's sourceRadiusAltProp radius mapped through the
 * forward transformation.
 */
package ly.img.android.pesdk.utils;

import kotlin.jvm.functions.Function0;

public final class ScaledRadiusValue extends TransformedVector.CachedFloat {
    public final TransformedVector parent;

    public ScaledRadiusValue(TransformedVector transformedVector, float f, Function0 action) {
        // Qualified super call, because CachedFloat is an inner class of TransformedVector.
        transformedVector.super(f, action);
        this.parent = transformedVector;
    }

    @Override
    public float transform(float f) {
        // Ignores its argument, so the cached value depends only on the parent's current property
        // and transformation.
        return this.parent.transformation.mapRadius(this.parent.sourceRadiusAltProp.value);
    }
}
