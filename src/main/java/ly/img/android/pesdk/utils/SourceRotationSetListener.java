/*
 * A no-argument Kotlin function object bound to one TransformedVector; each call flags that
 * vector's destination rotation property and returns Unit, so it fits wherever a Function0 is
 * taken.
 */
package ly.img.android.pesdk.utils;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class SourceRotationSetListener extends Lambda implements Function0 {
    public final TransformedVector vector;

    public SourceRotationSetListener(TransformedVector transformedVector) {
        super(0);
        this.vector = transformedVector;
    }

    @Override
    public final Unit invoke() {
        // Only sets the dirty flag on the parent's destinationRotationProp.
        this.vector.destinationRotationProp.dirty = true;
        return Unit.INSTANCE;
    }
}
