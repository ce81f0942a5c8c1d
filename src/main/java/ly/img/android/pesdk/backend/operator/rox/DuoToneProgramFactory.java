package ly.img.android.pesdk.backend.operator.rox;

import programs.GlProgramDuoTone;

import q3.a_2;

import r3.i_2;

/**
 * A shared instance. Each invoke() builds a new duo-tone program.
 */
public final class DuoToneProgramFactory extends i_2
implements a_2 {
    public static final DuoToneProgramFactory INSTANCE = new DuoToneProgramFactory();

    public DuoToneProgramFactory() {
        super(0);
    }

    @Override
    public Object invoke() {
        return new GlProgramDuoTone();
    }
}
