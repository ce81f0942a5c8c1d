/*
 * Factory for the ScissorClear helper that RoxLayerCombineOperation sets up with the crop rect,
 * then applies and restores around its draws.
 */
package ly.img.android.pesdk.backend.operator.rox;

import app.gl.canvas.ScissorClear;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class GlScissorFactory extends Lambda implements Function0 {
   public static final GlScissorFactory INSTANCE = new GlScissorFactory();

   @Override
   public final Object invoke() {
      return new ScissorClear();
   }

   public GlScissorFactory() {
      super(0);
   }
}
