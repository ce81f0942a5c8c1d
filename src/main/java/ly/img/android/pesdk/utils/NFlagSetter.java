/*
 * Zero-argument Kotlin function that, each time it is invoked, marks the TransformedVector's
 * sourcePositionProp as dirty and returns Unit.
 */
package ly.img.android.pesdk.utils;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class NFlagSetter extends Lambda implements Function0 {
    public final TransformedVector vector;

    public NFlagSetter(TransformedVector transformedVector) {
        // Arity zero matches Function0.
        super(0);
        this.vector = transformedVector;
    }

    @Override
    public final Unit invoke() {
        this.vector.sourcePositionProp.dirty = true;
        return Unit.INSTANCE;
    }
}
