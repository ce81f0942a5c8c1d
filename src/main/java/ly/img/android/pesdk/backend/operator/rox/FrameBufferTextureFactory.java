package ly.img.android.pesdk.backend.operator.rox;

import gltexture.GlFrameBufferTexture;
import app.gltexture.RenderContext;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Lambda;

public final class FrameBufferTextureFactory extends Lambda
implements Function0 {
    public static final FrameBufferTextureFactory INSTANCE = new FrameBufferTextureFactory();

    public FrameBufferTextureFactory() {
        super(0);
    }

    @Override
    public Object invoke() {
        // Created at 0x0. RoxFilterOperation sets it to the source size on every frame before it
        // starts recording.
        GlFrameBufferTexture glTexture = new GlFrameBufferTexture(0, 0, 3);
        RenderContext.setBehaviourWithDefaults(glTexture, 9729, 0, 2, null);
        return glTexture;
    }
}
