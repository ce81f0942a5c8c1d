package ly.img.android.pesdk.backend.operator.rox;

import programs.GlProgramHatch;

import q3.a_2;

import r3.i_2;

/**
 * A shared instance. Each invoke() builds a new hatch program.
 */
public final class HatchProgramFactory extends i_2
implements a_2 {
    public static final HatchProgramFactory INSTANCE = new HatchProgramFactory();

    public HatchProgramFactory() {
        super(0);
    }

    @Override
    public Object invoke() {
        return new GlProgramHatch();
    }
}
