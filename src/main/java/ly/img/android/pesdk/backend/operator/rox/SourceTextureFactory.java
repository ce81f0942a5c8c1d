package ly.img.android.pesdk.backend.operator.rox;

import app.gltexture.MultiTexture;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

/**
 * Creates the empty multi-level texture that holds the padded source levels.
 */
public final class SourceTextureFactory extends Lambda implements Function0 {
    public static final SourceTextureFactory INSTANCE = new SourceTextureFactory();

    public SourceTextureFactory() {
        super(0);
    }

    @Override
    public Object invoke() {
        return new MultiTexture();
    }
}
