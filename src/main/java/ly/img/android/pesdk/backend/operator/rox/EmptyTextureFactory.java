/*
 * Builds a fresh 0-by-0 GlTexture with linear filtering on every call; RoxLoadOperation uses it
 * for its requested texture and resizes that texture to each draw request.
 */
package ly.img.android.pesdk.backend.operator.rox;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import app.gltexture.GlTexture;

public final class EmptyTextureFactory extends Lambda<GlTexture> implements Function0<GlTexture> {
   public static final EmptyTextureFactory INSTANCE = new EmptyTextureFactory();

   @Override
   public GlTexture invoke() {
      GlTexture texture = new GlTexture(0, 0);
      // 9729 is GL_LINEAR
      texture.setParameters(9729, 33071);
      return texture;
   }

   public EmptyTextureFactory() {
      super(0);
   }
}
