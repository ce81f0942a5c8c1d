/*
 * Shared singleton no-argument function whose invoke builds a new RenderBuffer on every call;
 * VideoExporter lazily wraps INSTANCE to get its single render buffer.
 */
package video.export;

import app.gl.canvas.RenderBuffer;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class OverlayRendererFactory extends Lambda implements Function0 {
   public static final OverlayRendererFactory INSTANCE;

   static {
      INSTANCE = new OverlayRendererFactory();
   }

   public OverlayRendererFactory() {
      super(0);
   }

   @Override
   public Object invoke() {
      return new RenderBuffer();
   }
}
