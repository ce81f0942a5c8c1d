/*
 * A zero-argument Kotlin function object that returns a new HatchProgram on every invoke; its
 * single INSTANCE is the hatch-program source for RoxFilterOperation's SetupBlock.
 */
package ly.img.android.pesdk.backend.operator.rox;

import filters.HatchProgram;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Lambda;

public final class HatchProgramFactory extends Lambda
implements Function0 {
    public static final HatchProgramFactory INSTANCE = new HatchProgramFactory();

    public HatchProgramFactory() {
        super(0);
    }

    @Override
    public Object invoke() {
        return new HatchProgram();
    }
}
