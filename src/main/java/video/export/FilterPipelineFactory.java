package video.export;

import app.gl.canvas.BitmapSource;
import functions.Action;
import runtime.Lambda;

/**
 * Makes a new BitmapSource per call; VideoExporter uses it for bitmapSource.
 */
public final class FilterPipelineFactory extends Lambda implements Action {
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
