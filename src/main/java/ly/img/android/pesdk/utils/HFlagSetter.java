package ly.img.android.pesdk.utils;

import j3.k_2;
import q3.a_2;
import r3.i_2;

public final class HFlagSetter extends i_2 implements a_2 {
    public final PooledVector vector;

    public HFlagSetter(PooledVector pooledVector) {
        super(0);
        this.vector = pooledVector;
    }

    @Override
    public final k_2 invoke() {
        // Only sets the dirty flag on the parent's sourceRotationProp.
        this.vector.sourceRotationProp.dirty = true;
        return k_2.a;
    }
}
