/*
 * Shared singleton no-argument function whose invoke builds a new RenderBuffer from the arguments
 * null and 1 on every call.
 */
package video.export;

import app.gl.canvas.RenderBuffer;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class OverlayLayerFactory extends Lambda implements Function0 {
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
