/*
 * Shared singleton no-argument function whose invoke builds a new DefaultImageProgram on every
 * call; VideoExporter wraps INSTANCE in LazyKt.lazy, so its image program is created once, on
 * first use.
 */
package video.export;

import kotlin.jvm.functions.Function0;
import app.render.program.DefaultImageProgram;
import kotlin.jvm.internal.Lambda;

public final class EglRendererFactory extends Lambda implements Function0 {
   public static final EglRendererFactory INSTANCE;

   static {
      INSTANCE = new EglRendererFactory();
   }

   public EglRendererFactory() {
      super(0);
   }

   @Override
   public Object invoke() {
      return new DefaultImageProgram();
   }
}
