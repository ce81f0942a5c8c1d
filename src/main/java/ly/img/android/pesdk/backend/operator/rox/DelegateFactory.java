package ly.img.android.pesdk.backend.operator.rox;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import app.gl.canvas.BitmapSource;

/**
 * Creates a new BitmapSource each time it is called; the operation's constructor uses it for its shape
 * delegate.
 */
public final class DelegateFactory extends Lambda<BitmapSource> implements Function0<BitmapSource> {
   public static final DelegateFactory INSTANCE = new DelegateFactory();

   @Override
   public BitmapSource invoke() {
      return new BitmapSource();
   }

   public DelegateFactory() {
      super(0);
   }
}
