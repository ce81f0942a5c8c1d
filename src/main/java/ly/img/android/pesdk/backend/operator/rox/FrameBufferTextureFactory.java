package ly.img.android.pesdk.backend.operator.rox;

import app.gltexture.GlTexture;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Lambda;

/**
 * Creates the output texture of the filter, focus and sharpness operations at 0 by 0 with linear
 * filtering. It is built lazily through the delegate on first access.
 */
public final class FrameBufferTextureFactory extends Lambda
implements Function0 {
    public static final FrameBufferTextureFactory INSTANCE = new FrameBufferTextureFactory();

    public FrameBufferTextureFactory() {
        super(0);
    }

    @Override
    public Object invoke() {
        // Created at 0x0. The operations set it to the source size on every frame before they
        // start recording.
        GlTexture glTexture = new GlTexture(0, 0);
        // 9729 is GL_LINEAR
        glTexture.setParameters(9729, 33071);
        return glTexture;
    }
}
