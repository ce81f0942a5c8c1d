/*
 * One-argument Kotlin function that writes the vector's source position into a caller-supplied
 * array and maps it through the vector's transformation in place.
 */
package ly.img.android.pesdk.utils;

import kotlin.collections.ArraysKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class PointMapper extends Lambda<float[]> implements Function1<float[], float[]> {
    public final TransformedVector vector;

    public PointMapper(TransformedVector transformedVector) {
        super(1);
        this.vector = transformedVector;
    }

    @Override
    public final float[] invoke(float[] fArr) {
        // Copies the source position into the given array before mapping it
        ArraysKt.copyInto(this.vector.sourcePositionProp.value, fArr, 0, 0, this.vector.sourcePositionProp.value.length);
        // The array is changed and returned itself, so it must hold at least as many floats as the
        // source position or the copy throws.
        this.vector.transformation.mapPoints(fArr);
        return fArr;
    }
}
