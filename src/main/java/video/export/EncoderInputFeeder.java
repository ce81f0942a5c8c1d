/*
 * Copies one raw sample into a free input buffer of a TrackEncoder's codec and queues it, with its
 * time made relative to the encoder's start time. The caller passes a MediaCodec.BufferInfo and a
 * byte array, and the shared LongRef receives how far past the start the sample lies, in
 * nanoseconds.
 */
package video.export;

import android.media.MediaCodec;

import java.nio.ByteBuffer;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import ly.img.android.pesdk.backend.decoder.media.InputBufferCompat;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Ref;

public final class EncoderInputFeeder extends Lambda implements Function2 {
   public final TrackEncoder encoder;
   public final Ref.LongRef encodedTime;

   public EncoderInputFeeder(TrackEncoder encoder, Ref.LongRef encodedTime) {
      super(2);
      this.encoder = encoder;
      this.encodedTime = encodedTime;
   }

   @Override
   public Object invoke(Object sourceInfo, Object rawData) {
      MediaCodec.BufferInfo info = (MediaCodec.BufferInfo)sourceInfo;
      byte[] data = (byte[])rawData;
      try {
         // Waits up to 500,000 µs for an input buffer; on timeout the index is negative and the
         // sample is dropped.
         int index = this.encoder.codec.dequeueInputBuffer(500000L);
         if(index >= 0) {
            ByteBuffer buffer = ((InputBufferCompat)this.encoder.inputBuffers.getValue()).get(index);
            if(buffer != null) {
               buffer.clear();
               buffer.put(data);
               long presentationTimeUs = info.presentationTimeUs;
               long startTime = this.encoder.startTime;
               // startTime is in ns and presentationTimeUs in µs, so startTime is scaled first: a
               // start of 2,000,000,000 ns and a sample at 2,500,000 µs give 500,000 µs.
               long sampleTimeUs = presentationTimeUs - startTime / 1000L;
               long presentationTimeNs = presentationTimeUs * 1000L;
               this.encodedTime.element = presentationTimeNs - startTime;
               // samples before the start time are not queued
               if(sampleTimeUs >= 0L) {
                  // endTime is compared in ns; a sample at or past it is flagged as the last one.
                  if(presentationTimeNs >= this.encoder.endTime) {
                     // end of stream
                     info.flags |= 4;
                  }

                  this.encoder.codec.queueInputBuffer(index, 0, data.length, sampleTimeUs, info.flags);
               } else {
                  // A dequeued buffer must still go back to the codec, so it is queued empty here.
                  this.encoder.codec.queueInputBuffer(index, 0, 0, 0L, 0);
               }
            } else {
               this.encoder.codec.queueInputBuffer(index, 0, 0, 0L, 0);
            }
         }
      } catch (Exception e) {
         // a sample that fails to be queued is skipped
      }

      return Unit.INSTANCE;
   }
}
