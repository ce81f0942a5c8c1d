package video.export;

import functions.Action;
import app.render.program.DefaultImageProgram;
import runtime.Lambda;

/**
 * Makes a new DefaultImageProgram per call; VideoExporter uses it for imageProgram.
 */
public final class EglRendererFactory extends Lambda implements Action {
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
