/*
 * Factory that returns a new list of two 0x0 textures set to nearest filtering and edge clamping.
 * RoxLayerCombineOperation uses it as its buffer setup block, resizes the textures for each
 * request and alternates between them in nextBuffer.
 */
package ly.img.android.pesdk.backend.operator.rox;

import app.gltexture.GlTexture;

import java.util.ArrayList;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class BufferListFactory extends Lambda implements Function0 {
   public static final BufferListFactory INSTANCE = new BufferListFactory();

   @Override
   public final Object invoke() {
      ArrayList<GlTexture> list = new ArrayList<>(2);

      for(int i = 0; i < 2; ++i) {
         GlTexture texture = new GlTexture(0, 0);
         // GL_NEAREST filtering, GL_CLAMP_TO_EDGE wrapping
         texture.setParameters(9728, 9728, 33071, 33071);
         list.add(texture);
      }

      return list;
   }

   public BufferListFactory() {
      super(0);
   }
}
