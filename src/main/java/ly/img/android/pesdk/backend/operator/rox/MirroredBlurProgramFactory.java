package ly.img.android.pesdk.backend.operator.rox;

import filters.LineGradientBlurProgram;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

/**
 * Stateless singleton factory. Each invoke builds a new mirrored blur program for its SetupBlock.
 */
public final class MirroredBlurProgramFactory extends Lambda implements Function0 {
    public static final MirroredBlurProgramFactory INSTANCE = new MirroredBlurProgramFactory();

    public MirroredBlurProgramFactory() {
        super(0);
    }

    @Override
    public Object invoke() {
        return new LineGradientBlurProgram();
    }
}
