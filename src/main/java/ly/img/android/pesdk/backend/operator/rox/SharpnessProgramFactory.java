/*
 * Creates a new SharpnessProgram on every call; RoxSharpnessOperation passes the shared INSTANCE
 * to the setup block that provides its program.
 */
package ly.img.android.pesdk.backend.operator.rox;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import filters.SharpnessProgram;

public final class SharpnessProgramFactory extends Lambda<SharpnessProgram> implements Function0<SharpnessProgram> {
   public static final SharpnessProgramFactory INSTANCE = new SharpnessProgramFactory();

   @Override
   public SharpnessProgram invoke() {
      return new SharpnessProgram();
   }

   public SharpnessProgramFactory() {
      super(0);
   }
}
