package video.export;

import app.gl.canvas.RenderBuffer;
import functions.Action;
import runtime.Lambda;

/**
 * Makes a new RenderBuffer on every call; INSTANCE is the one shared factory.
 */
public final class OverlayLayerFactory extends Lambda implements Action {
   public static final OverlayLayerFactory INSTANCE;

   static {
      INSTANCE = new OverlayLayerFactory();
   }

   public OverlayLayerFactory() {
      super(0);
   }

   @Override
   public Object invoke() {
      return new RenderBuffer(null, 1);
   }
}
