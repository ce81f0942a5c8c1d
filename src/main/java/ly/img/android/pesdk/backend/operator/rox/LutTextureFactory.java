/*
 * A zero-argument function that creates the GlTexture2 into which RoxFilterOperation uploads a LUT
 * filter's bitmap, setting four texture parameters before returning it.
 */
package ly.img.android.pesdk.backend.operator.rox;

import app.gltexture.GlTexture2;
import app.gltexture.RenderContext;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Lambda;

public final class LutTextureFactory extends Lambda
implements Function0 {
    public static final LutTextureFactory INSTANCE = new LutTextureFactory();

    public LutTextureFactory() {
        super(0);
    }

    @Override
    public Object invoke() {
        // The texture is typed as RenderContext here, but RoxFilterOperation casts it back to
        // GlTexture2 when it reads it.
        RenderContext glImageTexture = new GlTexture2();
        glImageTexture.setParameters(9728, 9728, 33071, 33071);
        return glImageTexture;
    }
}
