/*
 * Shared singleton no-argument function whose invoke builds a new DefaultImageProgram on every
 * call, so each caller gets its own program.
 */
package video.export;

import kotlin.jvm.functions.Function0;
import app.render.program.DefaultImageProgram;
import kotlin.jvm.internal.Lambda;

public final class PreviewRendererFactory extends Lambda implements Function0 {
   public static final PreviewRendererFactory INSTANCE;

   static {
      INSTANCE = new PreviewRendererFactory();
   }

   public PreviewRendererFactory() {
      super(0);
   }

   @Override
   public Object invoke() {
      return new DefaultImageProgram();
   }
}
