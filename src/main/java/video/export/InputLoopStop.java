/*
 * A stateless Kotlin function of one argument that asks the given LoopThread to exit, passing
 * true. One shared instance serves every track.
 */
package video.export;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;
import ly.img.android.pesdk.utils.LoopThread;

/**
 * Stops the input loop of an audio export track and waits until it has ended, so nothing is queued
 * into the encoder after its end of stream.
 */
public final class InputLoopStop extends Lambda implements Function1 {
  public static final InputLoopStop INSTANCE = new InputLoopStop();

  public InputLoopStop() {
    // Declares an arity of 1, matching Function1.
    super(1);
  }

  @Override
  public Object invoke(Object thread) {
    ((LoopThread) thread).requestExit(true);
    return Unit.INSTANCE;
  }
}
