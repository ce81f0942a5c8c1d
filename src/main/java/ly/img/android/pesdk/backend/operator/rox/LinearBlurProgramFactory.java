package ly.img.android.pesdk.backend.operator.rox;

import filters.LinearGradientBlurProgram;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

/**
 * Stateless singleton factory. Each invoke builds a new linear blur program for its SetupBlock.
 */
public final class LinearBlurProgramFactory extends Lambda implements Function0 {
    public static final LinearBlurProgramFactory INSTANCE = new LinearBlurProgramFactory();

    public LinearBlurProgramFactory() {
        super(0);
    }

    @Override
    public Object invoke() {
        return new LinearGradientBlurProgram();
    }
}
