/*
 * Builds a muxer on outputUri and fresh extractor copies of the source, seeks them to the sync
 * sample at or before startTime, and registers a video track. An audio track is added too when
 * audio is wanted and present. fastTrim is then called repeatedly, each call copying one sample
 * from the lagging track, until it returns -1. finishEncoding then completes the muxer and
 * releases the extractors. The frame methods throw.
 */
package video.export;

import android.media.MediaExtractor;
import android.net.Uri;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import app.gltexture.RenderContext;
import ly.img.android.pesdk.backend.decoder.AudioSource;
import ly.img.android.pesdk.backend.decoder.VideoSource;

/**
 * Exports one video by fast trim: the encoded samples of the source between startTime and endTime
 * are copied into the output unchanged, without decoding and encoding them again. Its rotation
 * goes into the output as orientation hint. Frames can't be drawn into this target.
 */
public final class VideoExporter2 implements ExportTarget {
   public final VideoSource source;
   public final Uri outputUri;
   public final int rotation;
   public final int width;
   public final int height;
   public final int frameRate;
   public final int bitRate;
   public final String mimeType;
   public final long startTime;
   public final long endTime;
   public final int keyFrameInterval;
   public final boolean useFastTrim;
   public final boolean withoutAudio;
   public final boolean allowOrientationMatrixMetadata;
   public final MuxerWrapper muxer;
   public final TrackEncoder videoTrack;
   public final TrackEncoder audioTrack;
   public final AudioSource audioSource;
   public final VideoSource videoSource;
   /**
    * Times of the last samples copied per track, in nanoseconds.
    */
   private long videoTimeNs;
   /**
    * Both times start at 0, and with equal times video is copied first.
    */
   private long audioTimeNs;

   /**
    * Times are in nanoseconds; endTime 0 or less copies to the end of the source.
    */
   public VideoExporter2(VideoSource source, Uri outputUri, int rotation, int width, int height, int frameRate, int bitRate,
                         String mimeType, int muxerFormat, long startTime, long endTime, int keyFrameInterval,
                         boolean useFastTrim, boolean withoutAudio, boolean allowOrientationMatrixMetadata) {
      this.source = source;
      this.outputUri = outputUri;
      this.rotation = rotation;
      this.width = width;
      this.height = height;
      this.frameRate = frameRate;
      this.bitRate = bitRate;
      this.mimeType = mimeType;
      this.startTime = startTime;
      // An endTime of 0 or less becomes Long.MAX_VALUE, so the copy runs to the end of the source.
      this.endTime = endTime > 0 ? endTime : Long.MAX_VALUE;
      this.keyFrameInterval = keyFrameInterval;
      this.useFastTrim = useFastTrim;
      this.withoutAudio = withoutAudio;
      this.allowOrientationMatrixMetadata = allowOrientationMatrixMetadata;
      try {
         this.muxer = new MuxerWrapper(outputUri, muxerFormat);
      } catch (IOException e) {
         // Wraps the checked IOException, so the constructor declares none.
         throw new IllegalStateException("MediaMuxer creation failed", e);
      }
      // A copy of the source has its own extractor, so the read position of the editor's source is
      // not moved.
      this.videoSource = VideoSource.create(source);
      // Extractor seeks take microseconds, so 2_500_000_000 ns becomes 2_500_000 us.
      long startTimeUs = TimeUnit.NANOSECONDS.toMicros(startTime);
      // Seeking to the previous sync sample starts the copy at a sample that can be decoded
      // without earlier ones.
      this.videoSource.seekTo(startTimeUs, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
      this.videoTrack = new TrackEncoder(this.muxer, null, startTime, this.endTime, this.videoSource);

      // withoutAudio skips opening audio altogether. A source without an audio track has its
      // extractor released at once and gets no audio track.
      AudioSource audio = withoutAudio ? null : AudioSource.create(source.getSourceAsUri());
      if (audio != null && audio.hasAudio()) {
         audio.seekTo(startTimeUs, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
         this.audioSource = audio;
         this.audioTrack = new TrackEncoder(this.muxer, null, startTime, this.endTime, audio);
      } else {
         if (audio != null) {
            audio.release();
         }
         this.audioSource = null;
         this.audioTrack = null;
      }

      // The orientation hint is only taken before the muxer starts, which it does once every track
      // is added.
      this.muxer.muxer.setOrientationHint(rotation);
      this.videoTrack.addSourceTrack();
      if (this.audioTrack != null) {
         this.audioTrack.addSourceTrack();
      }
   }

   /**
    * Copies the next sample of the track that is further behind; returns how far the video has
    * come, in nanoseconds from the start, or -1 once both tracks are done.
    */
   @Override
   public long fastTrim() {
      TrackEncoder audio = this.audioTrack;
      // Audio goes next when it still has samples and either video has ended or audio's last time
      // is earlier. For example, with video at 40 ms and audio at 23 ms, audio is copied next.
      boolean audioBehind = audio != null && !audio.endOfStream
              && (this.videoTrack.endOfStream || this.audioTimeNs < this.videoTimeNs);
      // endTime is passed down as the limit for the copied samples.
      long timeNs = (audioBehind ? audio : this.videoTrack).writeNextSourceSample(this.endTime);
      // A result of 0 or less leaves both times unchanged.
      if (timeNs > 0) {
         if (audioBehind) {
            this.audioTimeNs = timeNs;
         } else {
            // Taking the maximum keeps the video progress from moving backwards when a sample
            // carries an earlier time.
            this.videoTimeNs = Math.max(this.videoTimeNs, timeNs);
         }
      }
      // Returns -1 only once every present track has reached end of stream.
      if (this.videoTrack.endOfStream && (audio == null || audio.endOfStream)) {
         return -1L;
      }
      // Clamped at 0: before any video sample, videoTimeNs is 0, and subtracting a startTime of 2
      // s would give a negative value.
      return Math.max(this.videoTimeNs - this.startTime, 0L);
   }

   @Override
   public boolean supportsFastTrim() {
      return true;
   }

   @Override
   public void finishEncoding() {
      // Completes the output before releasing the extractors it copied from.
      this.muxer.finishOutput();
      this.videoSource.release();
      if (this.audioSource != null) {
         this.audioSource.release();
      }
   }

   @Override
   public void prepareRendering() {
      throw new IllegalStateException("A fast trim export takes no frames.");
   }

   /**
    * Nothing to release, since this target never uses a GL context.
    */
   @Override
   public void releaseGlResources() {
   }

   @Override
   public void encodeFrame(RenderContext texture, long presentationTimeNs) {
      throw new IllegalStateException("A fast trim export takes no frames.");
   }
}
