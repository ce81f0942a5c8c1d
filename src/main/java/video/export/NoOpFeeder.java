/*
 * A two-argument function with the same shape as EncoderInputFeeder; its single INSTANCE returns
 * Unit without reading or queuing anything.
 */
package video.export;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;

// Ignores every sample handed to it.
public final class NoOpFeeder extends Lambda implements Function2 {
   public static final NoOpFeeder INSTANCE;

   static {
      INSTANCE = new NoOpFeeder();
   }

   public NoOpFeeder() {
      super(2);
   }

   @Override
   public Object invoke(Object sourceInfo, Object rawData) {
      return Unit.INSTANCE;
   }
}
