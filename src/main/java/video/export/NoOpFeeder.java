package video.export;

import core.Unit;
import functions.Function2;
import runtime.Lambda;

// Ignores every sample handed to it.
public final class NoOpFeeder extends Lambda implements Function2 {
   public static final NoOpFeeder INSTANCE;

   static {
      INSTANCE = new NoOpFeeder();
   }

   public NoOpFeeder() {
      super(2);
   }

   /**
    * Takes the same arguments as EncoderInputFeeder but reads and queues nothing.
    */
   @Override
   public Object invoke(Object sourceInfo, Object rawData) {
      return Unit.INSTANCE;
   }
}
