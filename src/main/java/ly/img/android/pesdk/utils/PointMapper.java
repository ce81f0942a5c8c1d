package ly.img.android.pesdk.utils;

import kotlin.collections.ArraysKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class PointMapper extends Lambda implements Function1<float[], float[]> {
    public final PooledVector vector;

    public PointMapper(PooledVector pooledVector) {
        super(1);
        this.vector = pooledVector;
    }

    @Override
    public final float[] invoke(float[] fArr) {
        // Copies the source position into the given array before mapping it
        ArraysKt.copyInto$default(this.vector.sourcePositionProp.value, fArr, 0, 0, 0, 14, null);
        this.vector.transformation.mapPoints(fArr);
        return fArr;
    }
}
