/*
 * A zero-argument Kotlin function object whose invoke builds a new DuoToneProgram on every call;
 * RoxFilterOperation hands its shared INSTANCE to a SetupBlock.
 */
package ly.img.android.pesdk.backend.operator.rox;

import filters.DuoToneProgram;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Lambda;

public final class DuoToneProgramFactory extends Lambda
implements Function0 {
    public static final DuoToneProgramFactory INSTANCE = new DuoToneProgramFactory();

    public DuoToneProgramFactory() {
        super(0);
    }

    @Override
    public Object invoke() {
        return new DuoToneProgram();
    }
}
