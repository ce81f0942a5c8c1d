/*
 * Encodes the export's audio on two loop threads while frames are rendered elsewhere. The exporter
 * raises currentTimeNs under lock as video frames are encoded, and the input loop queues PCM only
 * up to that time, so the audio never runs ahead of the video. Once inputFinished is set and the
 * audio has caught up, the input loop queues end of stream. The output loop adds the track to the
 * shared muxer when the encoder reports its format and writes samples only after the muxer has
 * started. Setting stopRequested lets the output loop end at its next empty dequeue.
 */
package video.export;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.net.Uri;
import android.util.Log;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import app.state2.StateHandler2;
import asset.AudioItem;
import audio.AacEncoder;
import audio.AudioMixer;
import kotlin.Unit;
import ly.img.android.pesdk.backend.decoder.AudioSource;
import ly.img.android.pesdk.backend.model.state.AudioOverlaySettings;
import ly.img.android.pesdk.backend.model.state.LoadSettings;
import ly.img.android.pesdk.utils.LazyValue;
import ly.img.android.pesdk.utils.LoopThread;
import ly.img.android.pesdk.utils.PcmAudioData;
import ly.img.android.pesdk.utils.ThreadControl;

/**
 * The audio track of a rendered video export. The input loop feeds the AAC encoder with the 16 bit
 * PCM of the loaded source, from startTime on and as far as the frames encoded so far reach
 * (currentTimeNs), with the audio overlay mixed in at its level from its start on; the output loop
 * writes the encoded audio into the muxer. Without audio in the source the track is silent but for
 * the overlay.
 */
public final class AudioExportTrack {

  private static final String TAG = "AudioExportTrack";
  /**
   * Each dequeue waits at most 10 ms, so both loops recheck their exit conditions often.
   */
  private static final long TIMEOUT_US = 10_000L;
  /**
   * Frames queued per input buffer.
   */
  private static final int FRAMES_PER_BUFFER = 1024;

  public final StateHandler2 stateHandler;
  public final MuxerWrapper muxer;
  public final AacEncoder audioEncoder;
  public final long startTime;
  public final long endTime;
  /**
   * Guards currentTimeNs and inputFinished between the exporter and the input loop.
   */
  public final Lock lock = new ReentrantLock();
  /**
   * Time of the last encoded video frame, in nanoseconds from the start of the export.
   */
  public long currentTimeNs;
  public volatile boolean inputFinished;
  public volatile boolean encoderDone;
  public volatile boolean stopRequested;
  /**
   * Stays -1 until the encoder reports its output format and the muxer assigns an index.
   */
  public int trackIndex = -1;
  /**
   * Lazy, so each loop thread is built only when it is first asked for.
   */
  public final LazyValue<LoopThread> inputThread;
  public final LazyValue<LoopThread> outputThread;

  private final int sampleRate;
  private final int channelCount;
  private final PcmAudioData pcmData;
  /**
   * The audio overlay, where its time at the start of the export is, and its level.
   */
  private final PcmAudioData overlayData;
  private final long overlayStartNs;
  private final float overlayLevel;
  private final MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
  /**
   * How far the queued audio reaches, in nanoseconds from the start of the export.
   */
  private long queuedTimeNs;

  public AudioExportTrack(StateHandler2 stateHandler, MuxerWrapper muxer, AacEncoder audioEncoder, long startTime, long endTime) {
    this.stateHandler = stateHandler;
    this.muxer = muxer;
    this.audioEncoder = audioEncoder;
    this.startTime = startTime;
    this.endTime = endTime;
    // The PCM is read at the encoder's sample rate and channel count, so the queued data matches
    // the encoder's configured input.
    this.sampleRate = audioEncoder.format.getInteger(MediaFormat.KEY_SAMPLE_RATE);
    this.channelCount = audioEncoder.format.getInteger(MediaFormat.KEY_CHANNEL_COUNT);
    this.pcmData = createPcmData(stateHandler);
    AudioOverlaySettings overlay = stateHandler.get(AudioOverlaySettings.class);
    AudioItem item = overlay.getAudioOverlay();
    // With no overlay item, overlayData stays null and the mixing step is skipped.
    this.overlayData = item != null ? new PcmAudioData(AudioSource.create(item.audioSource)) : null;
    this.overlayStartNs = overlay.getStartInNanoseconds();
    this.overlayLevel = overlay.getAudioLevelValue();
    this.inputThread = new LazyValue<>(null, null, () -> new LoopThread("Audio export input", control -> {
      feedInput(control);
      return Unit.INSTANCE;
    }));
    this.outputThread = new LazyValue<>(null, null, () -> new LoopThread("Audio export output", control -> {
      drainOutput(control);
      return Unit.INSTANCE;
    }));
    // The muxer starts once every track it knows has added its format.
    muxer.tracks.add(this);
  }

  /**
   * Returns null, which the input loop turns into silence, in three cases: no source is set, the
   * source has no audio, or opening it throws a RuntimeException.
   */
  private static PcmAudioData createPcmData(StateHandler2 stateHandler) {
    Uri source = stateHandler.get(LoadSettings.class).getSource();
    if (source == null) {
      return null;
    }
    try {
      AudioSource audioSource = AudioSource.create(source);
      return audioSource.hasAudio() ? new PcmAudioData(audioSource) : null;
    } catch (RuntimeException e) {
      Log.w(TAG, "The source has no readable audio, the export is silent", e);
      return null;
    }
  }

  private void feedInput(ThreadControl control) {
    MediaCodec codec = audioEncoder.codec;
    // Sized for a full buffer of interleaved channels, for example 1024 x 2 = 2048 shorts in
    // stereo. The array is reused on every iteration.
    short[] samples = new short[FRAMES_PER_BUFFER * channelCount];
    short[] overlaySamples = new short[samples.length];
    // A finished input is fed on, even when the loop is asked to stop, until it reaches the last
    // frame.
    while (control.running || inputFinished) {
      long targetNs;
      boolean finished;
      // Reads both values under one lock, so the end flag and the target time come from the same
      // update.
      lock.lock();
      try {
        finished = inputFinished;
        targetNs = currentTimeNs;
      } finally {
        lock.unlock();
      }
      // endTime is in source time, so the queued export time is shifted by startTime before the
      // comparison. An endTime of 0 or less sets no limit.
      boolean reachedEnd = endTime > 0 && startTime + queuedTimeNs >= endTime;
      // Audio is queued only while it has not passed the time of the last encoded frame.
      if (queuedTimeNs <= targetNs && !reachedEnd) {
        int index = codec.dequeueInputBuffer(TIMEOUT_US);
        if (index >= 0) {
          ByteBuffer buffer = codec.getInputBuffer(index);
          // The encoder's input buffer may hold fewer frames than FRAMES_PER_BUFFER.
          int frames = Math.min(FRAMES_PER_BUFFER, buffer.capacity() / 2 / channelCount);
          if (pcmData != null) {
            pcmData.readSamples(samples, startTime + queuedTimeNs, sampleRate, channelCount);
          } else {
            Arrays.fill(samples, (short) 0);
          }
          if (overlayData != null) {
            // The overlay is read on its own timeline, overlayStartNs plus the same offset, so it
            // stays aligned with the source audio.
            overlayData.readSamples(overlaySamples, overlayStartNs + queuedTimeNs, sampleRate, channelCount);
            AudioMixer.companion.mix(samples, overlaySamples, overlayLevel);
          }
          buffer.clear();
          // Writes only the first frames * channelCount samples, in the platform's native byte
          // order.
          buffer.order(ByteOrder.nativeOrder()).asShortBuffer().put(samples, 0, frames * channelCount);
          // The presentation time is the export-relative queued time in microseconds, so the first
          // buffer is stamped 0.
          codec.queueInputBuffer(index, 0, frames * channelCount * 2, queuedTimeNs / 1000L, 0);
          // Multiplying before dividing keeps precision. For example, 1024 frames at 44100 Hz add
          // 1_024_000_000_000 / 44100 = 23_219_954 ns, truncated.
          queuedTimeNs += 1_000_000_000L * frames / sampleRate;
        }
        // Loops back at once, even when no input buffer was free, so the dequeue is tried again.
        continue;
      }
      // End of stream is queued only after the audio has caught up with the last frame or reached
      // endTime. The loop then returns, so nothing is queued after it.
      if (finished) {
        int index = codec.dequeueInputBuffer(TIMEOUT_US);
        if (index < 0) {
          // No free buffer yet, so it retries; returning here would leave the encoder without an
          // end of stream.
          continue;
        }
        codec.queueInputBuffer(index, 0, 0, queuedTimeNs / 1000L, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
        return;
      }
      // Waits at most 100 ms, so the loop rechecks its state even if no wake-up arrives.
      synchronized (control.lock) {
        try {
          // encodeFrame wakes the loop when the frames have gone further.
          control.lock.wait(100);
        } catch (InterruptedException e) {
          // An interrupt ends the loop without queuing end of stream.
          return;
        }
      }
    }
  }

  private void drainOutput(ThreadControl control) {
    MediaCodec codec = audioEncoder.codec;
    while (control.running && !encoderDone) {
      // Once the track has an index, samples are held back until the muxer starts. Before that the
      // loop keeps dequeuing, so the format change can still arrive.
      if (trackIndex != -1 && !muxer.started) {
        try {
          Thread.sleep(1L);
        } catch (InterruptedException e) {
          return;
        }
        continue;
      }
      int index = codec.dequeueOutputBuffer(bufferInfo, TIMEOUT_US);
      if (index >= 0) {
        ByteBuffer buffer = codec.getOutputBuffer(index);
        // Codec config buffers and empty buffers, such as an end-of-stream buffer with no data,
        // are not written as samples.
        if (buffer != null && (bufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) == 0 && bufferInfo.size != 0) {
          buffer.position(bufferInfo.offset);
          buffer.limit(bufferInfo.offset + bufferInfo.size);
          muxer.writeSampleData(trackIndex, buffer, bufferInfo);
        }
        // The buffer is released in every case, so the encoder can reuse it.
        codec.releaseOutputBuffer(index, false);
        if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
          encoderDone = true;
        }
      } else if (index == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
        // Adds the track with the format the encoder reports; no sample is written before this has
        // happened.
        trackIndex = muxer.addTrack(codec.getOutputFormat());
      } else if (index == MediaCodec.INFO_TRY_AGAIN_LATER && stopRequested) {
        // An empty dequeue ends the loop only after a stop has been requested. Any other negative
        // result simply repeats the loop.
        return;
      }
    }
  }
}
