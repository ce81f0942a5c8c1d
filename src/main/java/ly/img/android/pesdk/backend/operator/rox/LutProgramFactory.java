package ly.img.android.pesdk.backend.operator.rox;

import programs.GlProgram3DLut;

import q3.a_2;

import r3.i_2;

/**
 * A shared instance. Each invoke() builds a new 3D LUT program.
 */
public final class LutProgramFactory extends i_2
implements a_2 {
    public static final LutProgramFactory INSTANCE = new LutProgramFactory();

    public LutProgramFactory() {
        super(0);
    }

    @Override
    public Object invoke() {
        return new GlProgram3DLut();
    }
}
