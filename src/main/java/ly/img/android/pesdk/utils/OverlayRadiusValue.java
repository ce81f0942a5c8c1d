/*
 * Cached float whose value is the parent vector's sourceRadiusProp mapped through the forward
 * transformation.
 */
package ly.img.android.pesdk.utils;

import kotlin.jvm.functions.Function0;

public final class OverlayRadiusValue extends TransformedVector.CachedFloat {
    public final TransformedVector parent;

    public OverlayRadiusValue(TransformedVector transformedVector, float f, Function0 action) {
        transformedVector.super(f, action);
        this.parent = transformedVector;
    }

    @Override
    public float transform(float f) {
        // The argument is ignored; the result depends only on the parent's current state.
        return this.parent.transformation.mapRadius(this.parent.sourceRadiusProp.value);
    }
}
