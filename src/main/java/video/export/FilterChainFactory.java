/*
 * Shared singleton no-argument function whose invoke builds a new BitmapSource on every call.
 */
package video.export;

import app.gl.canvas.BitmapSource;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class FilterChainFactory extends Lambda implements Function0 {
   public static final FilterChainFactory INSTANCE;

   static {
      INSTANCE = new FilterChainFactory();
   }

   public FilterChainFactory() {
      super(0);
   }

   @Override
   public Object invoke() {
      return new BitmapSource();
   }
}
