package ly.img.android.pesdk.backend.operator.rox;

import app.gltexture.MultiTexture;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

/**
 * Creates the empty multi-level texture that holds the first blur pass.
 */
public final class PreStepTextureFactory extends Lambda implements Function0 {
    public static final PreStepTextureFactory INSTANCE = new PreStepTextureFactory();

    public PreStepTextureFactory() {
        super(0);
    }

    @Override
    public Object invoke() {
        return new MultiTexture();
    }
}
