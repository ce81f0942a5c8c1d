/*
 * Holds one muxer track's codec and timing state, and two ways samples reach the muxer. For an
 * encoded track, start runs the codec and lazily creates an output thread (EncoderWorkerProvider
 * running EncoderOutputLoop) that drains it; stop flags that thread, then stops and releases the
 * codec. For a track copied from a MediaSource, addSourceTrack registers the source format and
 * writeNextSourceSample writes samples directly. encodedTimeNs, written by the output loop, is
 * where copying resumes.
 */
package video.export;

import android.annotation.TargetApi;
import android.media.MediaCodec;

import java.nio.ByteBuffer;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import ly.img.android.pesdk.backend.decoder.MediaSource;
import ly.img.android.pesdk.backend.decoder.media.InputBufferCompat;
import ly.img.android.pesdk.backend.decoder.media.OutputBufferCompat;
import ly.img.android.pesdk.utils.LazyValue;
import ly.img.android.pesdk.utils.LoopThread;
import kotlin.jvm.internal.Lambda;

public final class TrackEncoder {
   /**
    * Created on the first writeNextSourceSample; while it is null, copying must begin at a key
    * frame.
    */
   public ByteBuffer sampleBuffer;
   public boolean endOfStream;
   public boolean stopRequested;
   public final MuxerWrapper muxer;
   public MediaCodec codec;
   public long startTime;
   public long endTime;
   public final MediaSource source;
   /**
    * -1 until a track is added to the muxer; addSourceTrack and the output loop both test it.
    */
   public int trackIndex;
   public MediaCodec.BufferInfo bufferInfo;
   public OutputBufferCompat outputBuffers;
   public final Lazy inputBuffers;
   /**
    * Starts at -1, which integer division turns into a minimum of 0 µs in writeNextSourceSample.
    */
   public long encodedTimeNs;
   public final LazyValue<LoopThread> outputLoop;

   public TrackEncoder(MuxerWrapper muxer, MediaCodec codec, long startTime, long endTime, MediaSource source) {
      this.muxer = muxer;
      this.codec = codec;
      this.startTime = startTime;
      this.endTime = endTime;
      this.source = source;
      this.trackIndex = -1;
      this.bufferInfo = new MediaCodec.BufferInfo();
      this.outputBuffers = new OutputBufferCompat(this.codec);
      final class InputBuffersInitializer extends Lambda implements Function0 {
         public InputBuffersInitializer() {
            super(0);
         }

         @Override
         public Object invoke() {
            return new InputBufferCompat(TrackEncoder.this.codec);
         }
      }
      // Input buffers are looked up only on first use, from whatever codec is set then.
      this.inputBuffers = LazyKt.lazy(new InputBuffersInitializer());
      this.encodedTimeNs = -1L;
      this.outputLoop = new LazyValue<>(null, null, new EncoderWorkerProvider(this));
      // The encoder registers itself with the muxer as soon as it is built.
      this.muxer.tracks.add(this);
   }

   // Copies the next sample of the source to the muxer; returns its time in ns, 0 while the muxer is not started, else -1.
   @TargetApi(18)
   public final long writeNextSourceSample(long limitNs) {
      MediaSource source = this.source;
      long noSample = -1L;
      // A null source, as for a surface-fed encoder, makes this return -1.
      if(source != null) {
         if(!this.muxer.started) {
            return 0L;
         }

         if(this.endOfStream) {
            return -1L;
         }

         ByteBuffer buffer = this.sampleBuffer;
         boolean inLimit = false;
         boolean needKeyFrame;
         if(buffer != null) {
            needKeyFrame = false;
         } else {
            buffer = source.createSampleBuffer();
            this.sampleBuffer = buffer;
            needKeyFrame = true;
         }

         long minTimeUs = this.encodedTimeNs / 1000L;
         MediaCodec.BufferInfo info;
         long presentationTimeUs;
         // skip samples already encoded and, on the first call, samples before the first key frame
         do {
            source.pullNextSampleData(buffer, this.bufferInfo);
            info = this.bufferInfo;
            presentationTimeUs = info.presentationTimeUs;
         } while(presentationTimeUs < minTimeUs && (info.flags & 4) == 0
                 || needKeyFrame && (info.flags & 1) == 0);

         // A sample at or past limitNs, or one already flagged end of stream, becomes the track's
         // last. With a limit of 5,000,000,000 ns, a sample at 4,999,000 µs returns 4,999,000,000;
         // one at 5,000,000 µs is written flagged and returns -1, and later calls return -1 early.
         long presentationTimeNs = presentationTimeUs * 1000L;
         boolean beforeLimit = presentationTimeNs < limitNs;
         if(beforeLimit && (info.flags & 4) == 0) {
            inLimit = beforeLimit;
         } else {
            info.flags |= 4;
            this.endOfStream = true;
         }

         try {
            // A muxer IllegalStateException is rethrown as a new IllegalStateException.
            this.muxer.writeSampleData(this.trackIndex, buffer, info);
            return inLimit ? presentationTimeNs : noSample;
         } catch (IllegalStateException e) {
            throw new IllegalStateException();
         }
      }

      return -1L;
   }

   public final void start() {
      // The codec has to be running before the thread starts dequeuing its output.
      this.codec.start();
      this.outputLoop.getValue().start();
   }

   public final void addSourceTrack() {
      try {
         // Adds the track only once, so later calls keep the first index; the source must be
         // non-null.
         if(this.trackIndex < 0) {
            MuxerWrapper muxer = this.muxer;
            MediaSource source = this.source;
            this.trackIndex = muxer.addTrack(source.getFormat());
         }

      } catch (IllegalStateException e) {
         throw new IllegalStateException();
      }
   }

   public final void stop() {
      // If the output thread was never created, nothing is flagged and the codec is left as it is.
      if(!this.outputLoop.isNotInitialized()) {
         // Makes the output loop end at its next empty poll.
         this.stopRequested = true;
         final class CodecShutdown extends Lambda implements Function1 {
            public CodecShutdown() {
               super(1);
            }

            @Override
            public Object invoke(Object thread) {
               ((LoopThread)thread).requestExit(false);
               MediaCodec codec = TrackEncoder.this.codec;
               // The codec is stopped and released only after the thread has been asked to exit.
               codec.stop();
               codec.release();
               return Unit.INSTANCE;
            }
         }
         this.outputLoop.reset(new CodecShutdown());
      }

   }

   // Creates the thread that drains the codec output into the muxer.
   public static final class EncoderWorkerProvider extends Lambda implements Function0 {
      public final TrackEncoder encoder;

      public EncoderWorkerProvider(TrackEncoder encoder) {
         super(0);
         this.encoder = encoder;
      }

      @Override
      public Object invoke() {
         // Each thread name carries System.nanoTime, which keeps encoder threads apart.
         return new LoopThread("Encoder " + System.nanoTime(), new EncoderOutputLoop(this));
      }
   }
}
