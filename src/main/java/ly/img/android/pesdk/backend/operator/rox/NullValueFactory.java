package ly.img.android.pesdk.backend.operator.rox;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import ly.img.android.opengl.textures.GlFrameBufferTexture;

/**
 * Initial value for the preview delegate, which stays null until glSetup stores a texture.
 */
public final class NullValueFactory extends Lambda<GlFrameBufferTexture> implements Function0<GlFrameBufferTexture> {
   public static final NullValueFactory INSTANCE = new NullValueFactory();

   public NullValueFactory() {
      super(0);
   }

   @Override
   public GlFrameBufferTexture invoke() {
      return null;
   }
}
