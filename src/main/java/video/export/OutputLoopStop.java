/*
 * A one-argument Kotlin function bound to a track. It joins the given output loop thread and then
 * stops and releases that track's encoder.
 */
package video.export;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;
import ly.img.android.pesdk.utils.LoopThread;

/**
 * Waits until the output loop of an audio export track has written what the encoder still had,
 * then stops and releases the encoder.
 */
public final class OutputLoopStop extends Lambda implements Function1 {
  public final AudioExportTrack track;

  public OutputLoopStop(AudioExportTrack track) {
    super(1);
    this.track = track;
  }

  @Override
  public Object invoke(Object thread) {
    try {
      // With stopRequested set the loop ends at its next empty dequeue, or at the end of stream.
      ((LoopThread) thread).join();
    } catch (InterruptedException e) {
      // If the join is interrupted, the interrupt flag is set again for the caller, and the
      // encoder is still stopped and released.
      Thread.currentThread().interrupt();
    }
    track.audioEncoder.codec.stop();
    track.audioEncoder.codec.release();
    return Unit.INSTANCE;
  }
}
