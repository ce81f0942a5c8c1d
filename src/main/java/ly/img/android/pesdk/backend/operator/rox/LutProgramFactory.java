/*
 * A zero-argument Kotlin function object that returns a new Lut3dProgram on every invoke; its
 * single INSTANCE feeds the LUT-program SetupBlock in RoxFilterOperation.
 */
package ly.img.android.pesdk.backend.operator.rox;

import filters.Lut3dProgram;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Lambda;

public final class LutProgramFactory extends Lambda
implements Function0 {
    public static final LutProgramFactory INSTANCE = new LutProgramFactory();

    public LutProgramFactory() {
        super(0);
    }

    @Override
    public Object invoke() {
        return new Lut3dProgram();
    }
}
