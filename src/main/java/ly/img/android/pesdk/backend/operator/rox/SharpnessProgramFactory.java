package ly.img.android.pesdk.backend.operator.rox;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import ly.img.android.pesdk.backend.opengl.programs.GlProgramSharpness;

/**
 * Creates the sharpness shader program; the delegate calls it lazily when the program is first
 * needed.
 */
public final class SharpnessProgramFactory extends Lambda<GlProgramSharpness> implements Function0<GlProgramSharpness> {
   public static final SharpnessProgramFactory INSTANCE = new SharpnessProgramFactory();

   @Override
   public GlProgramSharpness invoke() {
      return new GlProgramSharpness();
   }

   public SharpnessProgramFactory() {
      super(0);
   }
}
