package ly.img.android.pesdk.utils;

import app.util.d_2;
import q3.l_2;
import r3.i_2;

public final class PointMapper extends i_2 implements l_2<float[], float[]> {
    public final PooledVector vector;

    public PointMapper(PooledVector pooledVector) {
        super(1);
        this.vector = pooledVector;
    }

    @Override
    public final float[] invoke(float[] fArr) {
        // Copies the source position into the given array before mapping it
        d_2.m(this.vector.sourcePositionProp.value, fArr, 0, 0, 0, 14);
        this.vector.transformation.mapPoints(fArr);
        return fArr;
    }
}
