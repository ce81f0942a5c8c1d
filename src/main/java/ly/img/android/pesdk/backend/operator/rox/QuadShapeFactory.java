/*
 * Factory for the stage shape: a BitmapSource built from two arrays of four coordinate pairs with
 * flag true, the first array spanning -1 to 1 on both axes.
 */
package ly.img.android.pesdk.backend.operator.rox;

import app.gl.canvas.BitmapSource;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class QuadShapeFactory extends Lambda implements Function0 {
   public static final QuadShapeFactory INSTANCE = new QuadShapeFactory();

   @Override
   public final Object invoke() {
      return new BitmapSource(new float[]{-1.0F, 1.0F, -1.0F, -1.0F, 1.0F, 1.0F, 1.0F, -1.0F}, new float[]{0.0F, 0.0F, 0.0F, 6.0F, 6.0F, 0.0F, 6.0F, 6.0F}, true);
   }

   public QuadShapeFactory() {
      super(0);
   }
}
