/*
 * Body of an encoder's output thread: it polls the TrackEncoder's codec without blocking and moves
 * each encoded buffer into the shared muxer until the loop is stopped or end of stream is seen. It
 * adds the track when the codec reports its output format, idles until the muxer has started, and
 * records the latest output time in encodedTimeNs.
 */
package video.export;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.util.Log;

import java.nio.ByteBuffer;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import ly.img.android.pesdk.utils.ThreadControl;
import kotlin.jvm.internal.Lambda;

public final class EncoderOutputLoop extends Lambda implements Function1 {
   public final TrackEncoder.EncoderWorkerProvider provider;

   public EncoderOutputLoop(TrackEncoder.EncoderWorkerProvider provider) {
      super(1);
      this.provider = provider;
   }

   @Override
   public Object invoke(Object loopControl) {
      try {
         ThreadControl loop = (ThreadControl)loopControl;
         TrackEncoder encoder = this.provider.encoder;

         while(loop.running && !encoder.endOfStream) {
            // wait until the muxer is started once the track is added
            if(!encoder.muxer.started && encoder.trackIndex != -1) {
               Thread.sleep(1L);
               continue;
            }

            // A zero timeout returns at once, so the loop polls; negative results are MediaCodec
            // status codes handled below.
            int index = encoder.codec.dequeueOutputBuffer(encoder.bufferInfo, 0L);
            if(index >= 0) {
               ByteBuffer buffer = encoder.outputBuffers.get(index);
               if(buffer == null) {
                  throw new RuntimeException("EncoderOutputBuffer " + index + " was null.");
               }

               MediaCodec.BufferInfo info = encoder.bufferInfo;
               // Rounded up to the end of the microsecond: 1,500 µs gives 1,500,999 ns.
               encoder.encodedTimeNs = info.presentationTimeUs * 1000L + 999L;
               // codec config buffers and empty buffers are not written
               if((info.flags & 2) == 0 && info.size != 0) {
                  // Restricts the buffer to the valid bytes, from offset to offset plus size,
                  // before the muxer reads it.
                  buffer.position(info.offset);
                  MediaCodec.BufferInfo limitInfo = encoder.bufferInfo;
                  buffer.limit(limitInfo.offset + limitInfo.size);
                  encoder.muxer.writeSampleData(encoder.trackIndex, buffer, encoder.bufferInfo);
               }

               // Released even when nothing was written, so the codec can reuse the buffer.
               encoder.codec.releaseOutputBuffer(index, false);
               if((encoder.bufferInfo.flags & 4) != 0) {
                  encoder.endOfStream = true;
               }
               continue;
            }

            // Try again later: the loop ends here only when no output is pending and a stop was
            // requested.
            if(index == -1) {
               if(encoder.stopRequested) {
                  loop.running = false;
               }
               continue;
            }

            // Output buffers changed, so the cached array is refreshed before any further index is
            // used.
            if(index == -3) {
               encoder.outputBuffers.refresh();
               continue;
            }

            // Output format changed: the track is added with the codec's actual format, which sets
            // trackIndex and makes the wait above apply until the muxer starts.
            if(index == -2) {
               MuxerWrapper muxer = encoder.muxer;
               MediaFormat outputFormat = encoder.codec.getOutputFormat();
               encoder.trackIndex = muxer.addTrack(outputFormat);
               continue;
            }

            Log.w("Encoder", "unexpected result from audioEncoder.dequeueOutputBuffer: " + index);
         }

         return Unit.INSTANCE;
      } catch (InterruptedException e) {
         // Only Thread.sleep throws this; it escapes unwrapped.
         throw sneakyThrow(e);
      }
   }

   // Rethrows a checked exception without wrapping it.
   @SuppressWarnings("unchecked")
   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
      throw (T)thrown;
   }
}
