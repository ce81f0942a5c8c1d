/*
 * Exports rendered frames to a video file: the constructor opens a muxer, sets up a video codec
 * whose input surface becomes an EGL window surface, creates an optional AAC audio track, and
 * starts them all. Rendering code then calls prepareRendering on its GL thread, encodeFrame once
 * per frame to draw a texture with a timestamp and pass that time to the audio track,
 * releaseGlResources afterwards, and finishEncoding to end both inputs, stop the encoder threads
 * and close the muxer. Video reaches the codec only through the surface, and fast trim is not
 * supported.
 */
package video.export;

import android.annotation.TargetApi;
import android.graphics.Matrix;
import android.media.MediaCodec;
import android.media.MediaFormat;
import android.net.Uri;
import android.opengl.EGL14;
import android.opengl.EGLExt;
import android.opengl.GLES20;
import android.view.Surface;

import java.io.IOException;
import java.util.concurrent.locks.Lock;

import audio.AacEncoder;
import app.gl.canvas.BitmapSource;
import app.gl.canvas.RenderBuffer;
import kotlin.Lazy;
import kotlin.LazyKt;
import encoding.VideoEncoderSetup;
import app.geometry.MultiRect;
import app.gltexture.RenderContext;
import ly.img.android.pesdk.utils.LoopThread;
import kotlin.math.MathKt;
import app.render.program.DefaultImageProgram;
import app.state2.StateHandler2;

@TargetApi(18)
public final class VideoExporter implements ExportTarget {
   /**
    * Time in ns of the frame last passed to encodeFrame.
    */
   public long frameTimeNs;
   /**
    * Frames encoded so far; it sets the derived time when encodeFrame gets no time.
    */
   public int frameCount;
   public StateHandler2 stateHandler;
   public Uri outputUri;
   public int width;
   public int height;
   public int frameRate;
   public int bitRate;
   public String mimeType;
   public int muxerFormat;
   public long startTime;
   public long endTime;
   public int keyFrameInterval;
   public boolean withoutAudio;
   public boolean allowSizeAdjust;
   /**
    * Each is created on first use by its factory.
    */
   public final Lazy imageProgram;
   public final Lazy renderBuffer;
   public final Lazy bitmapSource;
   public MuxerWrapper muxer;
   public EglWindowSurface windowSurface;
   public TrackEncoder videoEncoder;
   public AudioExportTrack audioTrack;
   /**
    * Rotation returned by the encoder setup, used both as the muxer hint and to rotate drawn
    * frames.
    */
   public int orientation;

   // Each set bit of defaultsMask makes the matching argument take its default value.
   public VideoExporter(StateHandler2 stateHandler, Uri outputUri, int width, int height, int frameRate, int bitRate, String mimeType, int muxerFormat, long startTime, long endTime, int keyFrameInterval, boolean withoutAudio, boolean allowSizeAdjust, int defaultsMask) {
      String mime;
      // Bits 0x4, 0x8, 0x10, 0x20, 0x40, 0x80, 0x400, 0x800 and 0x1000 select defaults;
      // stateHandler, outputUri, startTime and endTime are always taken as passed. A mask of 0x0C,
      // for example, gives 1280 by 720 and keeps every other argument.
      if((defaultsMask & 0x40) != 0) {
         mime = "video/avc";
      } else {
         mime = mimeType;
      }

      int widthValue = (defaultsMask & 4) != 0 ? 1280 : width;
      int heightValue = (defaultsMask & 8) != 0 ? 720 : height;
      int frameRateValue = (defaultsMask & 0x10) != 0 ? 30 : frameRate;
      int bitRateValue = (defaultsMask & 0x20) != 0 ? 10485760 : bitRate;
      int muxerFormatValue = (defaultsMask & 0x80) != 0 ? 0 : muxerFormat;
      int keyFrameIntervalValue = (defaultsMask & 0x400) != 0 ? 2 : keyFrameInterval;
      boolean withoutAudioValue = (defaultsMask & 0x800) != 0 ? false : withoutAudio;
      boolean allowSizeAdjustValue = (defaultsMask & 0x1000) != 0 ? true : allowSizeAdjust;
      this.stateHandler = stateHandler;
      this.outputUri = outputUri;
      this.width = widthValue;
      this.height = heightValue;
      this.frameRate = frameRateValue;
      this.bitRate = bitRateValue;
      this.mimeType = mime;
      this.muxerFormat = muxerFormatValue;
      this.startTime = startTime;
      this.endTime = endTime;
      this.keyFrameInterval = keyFrameIntervalValue;
      this.withoutAudio = withoutAudioValue;
      this.allowSizeAdjust = allowSizeAdjustValue;
      this.imageProgram = LazyKt.lazy(EglRendererFactory.INSTANCE);
      this.renderBuffer = LazyKt.lazy(OverlayRendererFactory.INSTANCE);
      this.bitmapSource = LazyKt.lazy(FilterPipelineFactory.INSTANCE);
      // AAC audio at 48 kHz, two channels and 128,000 bit/s, used only if audio is exported.
      MediaFormat audioFormat = new MediaFormat();
      audioFormat.setString("mime", "audio/mp4a-latm");
      audioFormat.setInteger("sample-rate", 48000);
      audioFormat.setInteger("channel-count", 2);
      audioFormat.setInteger("channel-mask", 12);
      audioFormat.setInteger("bitrate", 128000);

      try {
         // A muxer failure ends construction before any codec is set up.
         this.muxer = new MuxerWrapper(this.outputUri, this.muxerFormat);
      } catch (IOException e) {
         throw new RuntimeException("MediaMuxer creation failed", e);
      }

      // Width and height are read back from the setup result rather than kept as requested, and
      // the render buffer is sized to match.
      VideoEncoderSetup.EncoderConfig setup = VideoEncoderSetup.DEFAULT.create(this.width, this.height, this.bitRate, this.frameRate, this.keyFrameInterval, this.mimeType, this.allowSizeAdjust);
      MediaCodec videoCodec = setup.codec;
      this.width = setup.width;
      this.height = setup.height;
      this.getRenderBuffer().setSize(0, 0, setup.width, setup.height);
      // Frames drawn to this surface are the video codec's input.
      Surface surface = videoCodec.createInputSurface();
      this.windowSurface = new EglWindowSurface(surface);
      // No source is given: this track is fed through the surface, not by writeNextSourceSample.
      this.videoEncoder = new TrackEncoder(this.muxer, videoCodec, this.startTime, this.endTime, null);
      AudioExportTrack audio;
      if(!this.withoutAudio) {
         audio = new AudioExportTrack(this.stateHandler, this.muxer, new AacEncoder(audioFormat), this.startTime, this.endTime);
      } else {
         audio = null;
      }

      this.audioTrack = audio;
      this.orientation = setup.orientation;
      // Set before any encoder starts, as MediaMuxer accepts the orientation hint only before it
      // starts.
      this.muxer.muxer.setOrientationHint(this.orientation);
      this.videoEncoder.start();
      AudioExportTrack audioTrack = this.audioTrack;
      // The audio codec starts before its input and output threads.
      if(audioTrack != null) {
         audioTrack.audioEncoder.codec.start();
         audioTrack.inputThread.getValue().start();
         audioTrack.outputThread.getValue().start();
      }

   }

   @Override
   public void prepareRendering() {
      EglWindowSurface window = this.windowSurface;
      // Pending GL work is finished before the encoder surface's context is made current; swap
      // interval 0 keeps swaps from waiting on the display.
      GLES20.glFinish();
      window.core.makeCurrent();
      EGL14.eglSwapInterval(window.display, 0);
      this.getRenderBuffer().setActive(true);
   }

   @Override
   public long fastTrim() {
      // Always throws the checked IllegalAccessException unwrapped; supportsFastTrim reports
      // false.
      throw sneakyThrow(new IllegalAccessException("Video Composition do not support fast trim."));
   }

   @Override
   public void finishEncoding() {
      TrackEncoder encoder = this.videoEncoder;
      // Skipped once the output loop has seen end of stream; a failure is printed and shutdown
      // goes on.
      if(!encoder.endOfStream) {
         try {
            encoder.codec.signalEndOfInputStream();
         } catch (Exception e) {
            e.printStackTrace();
         }
      }

      AudioExportTrack audio = this.audioTrack;
      if(audio != null) {
         // inputFinished is set under the same lock that encodeFrame uses for currentTimeNs.
         Lock lock = audio.lock;
         lock.lock();
         try {
            audio.inputFinished = true;
         } finally {
            lock.unlock();
         }

         // The audio input thread is stopped before the audio codec is told its input has ended.
         audio.inputThread.reset(InputLoopStop.INSTANCE);
         if(!audio.encoderDone) {
            try {
               audio.audioEncoder.codec.signalEndOfInputStream();
            } catch (Exception e) {
               e.printStackTrace();
            }
         }
      }

      // Both inputs are ended first, then the output threads are stopped, and only then are the
      // muxer finished and the surface released.
      this.videoEncoder.stop();
      AudioExportTrack audioOutput = this.audioTrack;
      // As in TrackEncoder.stop, this only happens if the output thread was created.
      if(audioOutput != null && !audioOutput.outputThread.isNotInitialized()) {
         audioOutput.stopRequested = true;
         audioOutput.outputThread.reset(new OutputLoopStop(audioOutput));
      }

      this.muxer.finishOutput();
      this.windowSurface.release();
   }

   @Override
   public void releaseGlResources() {
      // Undoes the makeCurrent from prepareRendering and frees the render buffer.
      this.windowSurface.core.releaseCurrent();
      this.getRenderBuffer().release();
   }

   @Override
   public void encodeFrame(RenderContext texture, long presentationTimeNs) {
      GLES20.glClearColor(0.0F, 0.0F, 0.0F, 1.0F);
      GLES20.glClear(16640);
      // without a given time the frame time follows from the frame rate
      if(presentationTimeNs < 0L) {
         // Uses float arithmetic: at 30 fps, frame 3 gives about 100,000,000 ns.
         presentationTimeNs = MathKt.roundToLong((float)1000000000L / this.frameRate * this.frameCount);
      }

      this.frameTimeNs = presentationTimeNs;
      // The frame time goes to the audio track under its lock, and its input thread is woken if
      // one exists.
      AudioExportTrack audio = this.audioTrack;
      if(audio != null) {
         Lock lock = audio.lock;
         lock.lock();
         try {
            audio.currentTimeNs = presentationTimeNs;
            LoopThread thread = audio.inputThread.getOrNull();
            if(thread != null) {
               thread.wakeUp();
            }
         } finally {
            lock.unlock();
         }
      }

      // Without rotation the texture is drawn straight onto the surface.
      if(this.orientation == 0) {
         DefaultImageProgram program = (DefaultImageProgram)this.imageProgram.getValue();
         program.use();
         program.bindTexture(texture);
         program.draw();
      } else {
         Matrix turn = new Matrix();
         // Rotates the unit rectangle by the negative orientation around its centre, so 90 gives
         // -90 degrees; the MultiRect is recycled once setRect has used it.
         turn.setRotate(-(float)this.orientation, 0.5F, 0.5F);
         MultiRect unit = MultiRect.obtainFromInts(0, 0, 1, 1);
         ((BitmapSource)this.bitmapSource.getValue()).setRect(unit, turn, unit);
         unit.recycle2();
         BitmapSource source = (BitmapSource)this.bitmapSource.getValue();
         DefaultImageProgram program = (DefaultImageProgram)this.imageProgram.getValue();
         source.bind(program);
         program.bindTexture(texture);
         source.draw();
         source.unbind();
      }

      EglWindowSurface window = this.windowSurface;
      long timeNs = this.frameTimeNs;
      // The presentation time is set before the swap so the encoder stamps this frame with it, and
      // EGL errors are checked right after.
      EGLExt.eglPresentationTimeANDROID(window.display, window.surface, timeNs);
      window.checkEglError("eglPresentationTimeANDROID");
      ++this.frameCount;
      EglWindowSurface swapWindow = this.windowSurface;
      // glFinish makes sure drawing is complete before eglSwapBuffers submits the frame to the
      // codec.
      GLES20.glFinish();
      EGL14.eglSwapBuffers(swapWindow.display, swapWindow.surface);
      swapWindow.checkEglError("eglSwapBuffers");
   }

   @Override
   public boolean supportsFastTrim() {
      return false;
   }

   public final RenderBuffer getRenderBuffer() {
      return (RenderBuffer)this.renderBuffer.getValue();
   }

   // Rethrows a checked exception without wrapping it.
   @SuppressWarnings("unchecked")
   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
      throw (T)thrown;
   }
}
