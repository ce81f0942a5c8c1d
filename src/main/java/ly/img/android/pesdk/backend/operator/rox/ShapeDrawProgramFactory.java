/*
 * Factory for the DefaultImageProgram that RoxLayerCombineOperation binds to both its stage and
 * image shapes before drawing each with a texture.
 */
package ly.img.android.pesdk.backend.operator.rox;

import app.render.program.DefaultImageProgram;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class ShapeDrawProgramFactory extends Lambda implements Function0 {
   public static final ShapeDrawProgramFactory INSTANCE = new ShapeDrawProgramFactory();

   @Override
   public final Object invoke() {
      return new DefaultImageProgram();
   }

   public ShapeDrawProgramFactory() {
      super(0);
   }
}
