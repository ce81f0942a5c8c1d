package ly.img.android.pesdk.backend.operator.rox;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import ly.img.android.opengl.canvas.GlRect;

/**
 * Creates a new GlRect each time it is called; the operation's constructor uses it for its shape
 * delegate.
 */
public final class DelegateFactory extends Lambda<GlRect> implements Function0<GlRect> {
   public static final DelegateFactory INSTANCE = new DelegateFactory();

   @Override
   public GlRect invoke() {
      return new GlRect();
   }

   public DelegateFactory() {
      super(0);
   }
}
