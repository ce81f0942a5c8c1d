package ly.img.android.pesdk.backend.operator.rox;

import android.opengl.GLES20;

import app.gltexture.GlTexture;
import app.gltexture.RenderContext;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

/**
 * Creates the output texture at zero size. doOperation sets it to the source width and height
 * before drawing.
 */
public final class FrameBufferTextureFactory extends Lambda implements Function0 {
    public static final FrameBufferTextureFactory INSTANCE = new FrameBufferTextureFactory();

    public FrameBufferTextureFactory() {
        super(0);
    }

    @Override
    public Object invoke() {
        GlTexture texture = new GlTexture(0, 0, 3);
        RenderContext.setTextureFilter(texture, GLES20.GL_LINEAR, 0, 2, null);
        return texture;
    }
}
