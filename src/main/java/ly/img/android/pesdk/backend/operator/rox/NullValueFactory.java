/*
 * Always yields null; it is the starting value of RoxLoadOperation's static preview-texture
 * property, so that texture reads as null until glSetup stores one.
 */
package ly.img.android.pesdk.backend.operator.rox;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import app.gltexture.GlTexture;

public final class NullValueFactory extends Lambda<GlTexture> implements Function0<GlTexture> {
   public static final NullValueFactory INSTANCE = new NullValueFactory();

   public NullValueFactory() {
      super(0);
   }

   @Override
   public GlTexture invoke() {
      return null;
   }
}
