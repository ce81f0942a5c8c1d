package ly.img.android.pesdk.backend.operator.rox;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import ly.img.android.opengl.textures.GlFrameBufferTexture;

/**
 * Creates the sharpness output texture at 0 by 0 with linear filtering. It is built lazily through
 * the delegate on first access.
 */
public final class FrameBufferTextureFactory extends Lambda<GlFrameBufferTexture> implements Function0<GlFrameBufferTexture> {
   public static final FrameBufferTextureFactory INSTANCE = new FrameBufferTextureFactory();

   @Override
   public GlFrameBufferTexture invoke() {
      GlFrameBufferTexture texture = new GlFrameBufferTexture(0, 0, 3);
      // 9729 is GL_LINEAR
      g4.i_2.m(texture, 9729, 0, 2, null);
      return texture;
   }

   public FrameBufferTextureFactory() {
      super(0);
   }
}
