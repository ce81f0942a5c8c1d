/*
 * Factory for the backdrop texture that RoxLayerCombineOperation draws under PNG sources in crop
 * requests. It is a GlTexture2 with linear filtering and repeat wrapping, filled from a bundled
 * drawable decoded through ImageSource.
 */
package ly.img.android.pesdk.backend.operator.rox;

import android.graphics.Bitmap;

import app.gltexture.GlTexture2;

import ly.img.android.pesdk.backend.decoder.ImageSource;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import kotlin.jvm.internal.Intrinsics;

public final class TransparentIdentityFactory extends Lambda implements Function0 {
   public static final TransparentIdentityFactory INSTANCE = new TransparentIdentityFactory();

   @Override
   public final Object invoke() {
      GlTexture2 texture = new GlTexture2();
      // GL_LINEAR filtering, GL_REPEAT wrapping
      texture.setParameters(9729, 9729, 10497, 10497);
      ImageSource source = ImageSource.create(com.viddy_videoeditor.R.drawable.imgly_transparent_identity);
      Intrinsics.checkExpressionValueIsNotNull(source, "ImageSource.create(R.dra\u2026gly_transparent_identity)");
      Bitmap bitmap = source.getBitmap();
      // Throws if the drawable decodes to a null bitmap, so a failed decode stops the setup
      // instead of uploading nothing.
      Intrinsics.checkNotNull(bitmap);
      texture.uploadBitmap(bitmap);
      return texture;
   }

   public TransparentIdentityFactory() {
      super(0);
   }
}
