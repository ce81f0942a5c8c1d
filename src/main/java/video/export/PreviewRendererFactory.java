package video.export;

import functions.Action;
import app.render.program.DefaultImageProgram;
import runtime.Lambda;

/**
 * Makes a new DefaultImageProgram on every call; INSTANCE is the one shared factory.
 */
public final class PreviewRendererFactory extends Lambda implements Action {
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
