/*
 * Factory for the image shape: a BitmapSource built on GlBuffer.DEFAULT with flag false, which
 * RoxLayerCombineOperation repositions with setRect before each source draw.
 */
package ly.img.android.pesdk.backend.operator.rox;

import app.gl.canvas.GlBuffer;
import app.gl.canvas.BitmapSource;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class GlRectFactory extends Lambda implements Function0 {
   public static final GlRectFactory INSTANCE = new GlRectFactory();

   @Override
   public final Object invoke() {
      return new BitmapSource(GlBuffer.DEFAULT, false);
   }

   public GlRectFactory() {
      super(0);
   }
}
