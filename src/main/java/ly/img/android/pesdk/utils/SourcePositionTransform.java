/*
 * A one-argument Kotlin function that turns a caller's array into the source position. It
 * overwrites the array with the TransformedVector's destination position, maps it in place through
 * inverseTransformation and returns that same array.
 */
package ly.img.android.pesdk.utils;

import kotlin.collections.ArraysKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class SourcePositionTransform extends Lambda<float[]> implements Function1<float[], float[]> {
    public final TransformedVector vector;

    public SourcePositionTransform(TransformedVector transformedVector) {
        super(1);
        this.vector = transformedVector;
    }

    @Override
    public final float[] invoke(float[] fArr) {
        // Copies the destination position into the given array before mapping it back
        float[] destination = this.vector.destinationPositionProp.value;
        // fArr needs at least destination.length slots, or copyInto throws.
        ArraysKt.copyInto(destination, fArr, 0, 0, destination.length);
        this.vector.inverseTransformation.mapPoints(fArr);
        return fArr;
    }
}
