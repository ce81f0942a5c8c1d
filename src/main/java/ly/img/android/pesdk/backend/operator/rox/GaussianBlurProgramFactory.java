package ly.img.android.pesdk.backend.operator.rox;

import filters.BlurProgram;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

/**
 * Stateless singleton factory. Each invoke builds a new Gaussian blur program for its SetupBlock.
 */
public final class GaussianBlurProgramFactory extends Lambda implements Function0 {
    public static final GaussianBlurProgramFactory INSTANCE = new GaussianBlurProgramFactory();

    public GaussianBlurProgramFactory() {
        super(0);
    }

    @Override
    public Object invoke() {
        return new BlurProgram();
    }
}
