package ly.img.android.pesdk.backend.operator.rox;

import filters.RadialGradientBlurProgram;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

/**
 * Stateless singleton factory. Each invoke builds a new radial blur program for its SetupBlock.
 */
public final class RadialBlurProgramFactory extends Lambda implements Function0 {
    public static final RadialBlurProgramFactory INSTANCE = new RadialBlurProgramFactory();

    public RadialBlurProgramFactory() {
        super(0);
    }

    @Override
    public Object invoke() {
        return new RadialGradientBlurProgram();
    }
}
