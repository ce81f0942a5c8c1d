/*
 * Shared singleton no-argument function whose invoke builds a new BitmapSource on every call;
 * VideoExporter lazily wraps INSTANCE to get the source used for rotated frames.
 */
package video.export;

import app.gl.canvas.BitmapSource;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class FilterPipelineFactory extends Lambda implements Function0 {
   public static final FilterPipelineFactory INSTANCE;

   static {
      INSTANCE = new FilterPipelineFactory();
   }

   public FilterPipelineFactory() {
      super(0);
   }

   @Override
   public Object invoke() {
      return new BitmapSource();
   }
}
