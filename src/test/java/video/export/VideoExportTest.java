/*
 * Runs two Robolectric tests of the export code: one drives VideoExporter2's fast trim over a
 * shadowed extractor source and checks how many sample bytes reach the output file, the other
 * starts AudioExportTrack's input thread with an audio overlay and inspects the PCM that a
 * shadowed AAC encoder receives. TimedExtractor, registered for the whole class, gives the
 * extracted samples times, sync flags and seeking. resetExtractor clears the shadows' static
 * tracks and codecs after each test, so data added by one test cannot leak into the next.
 */
package video.export;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.net.Uri;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.Arrays;
import java.util.Collections;

import app.state2.StateHandler;
import app.state2.StateHandler2;
import asset.AudioItem;
import audio.AacEncoder;
import ly.img.android.EditorMode;
import ly.img.android.pesdk.backend.decoder.AudioSource;
import ly.img.android.pesdk.backend.decoder.VideoSource;
import ly.img.android.pesdk.backend.model.state.AudioOverlaySettings;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = VideoExportTest.TimedExtractor.class)
public class VideoExportTest {

  /**
   * Robolectric's extractor gives no sample times or flags and does not seek; here every sample is
   * a sync sample and the n-th one plays at n * 100 ms.
   */
  @Implements(MediaExtractor.class)
  public static class TimedExtractor extends ShadowMediaExtractor {
    /**
     * Number of advance calls, which getSampleTime turns into the current sample's time and seekTo
     * overwrites; it is one counter for the extractor, not one per track.
     */
    private int advanced;

    @Implementation
    @Override
    protected boolean advance() {
      advanced++;
      // Counted before super is asked, so it still grows when super reports the end of the track.
      return super.advance();
    }

    @Implementation
    protected long getSampleTime() {
      // Example: after three advances the sample time is 300_000 us, that is 300 ms.
      return advanced * 100_000L;
    }

    @Implementation
    protected int getSampleFlags() {
      return MediaExtractor.SAMPLE_FLAG_SYNC;
    }

    /** Goes to the sample at or before the time; samples are 10 bytes. */
    @Implementation
    protected void seekTo(long timeUs, int mode) {
      // selectedTrackIndex and trackSampleReadPositions are fields of ShadowMediaExtractor reached
      // by reflection, so renaming them there fails only at run time.
      int track = ReflectionHelpers.getField(this, "selectedTrackIndex");
      // Integer division rounds down, which gives the sample at or before the time:
      // seekTo(250_000) sets advanced to 2 and the read position to 20, the sample at 200 ms.
      advanced = (int) (timeUs / 100_000L);
      ((int[]) ReflectionHelpers.getField(this, "trackSampleReadPositions"))[track] = advanced * 10;
    }

    /** As on a device, selecting the selected track again changes nothing. */
    @Implementation
    @Override
    protected void selectTrack(int index) {
      if (index != (int) ReflectionHelpers.getField(this, "selectedTrackIndex")) {
        super.selectTrack(index);
      }
    }
  }

  @Rule
  public TemporaryFolder folder = new TemporaryFolder();

  @After
  public void resetExtractor() {
    ShadowMediaExtractor.reset();
    ShadowMediaCodec.clearCodecs();
  }

  /**
   * A source of five 10 byte video samples (0 to 400 ms) and three 10 byte audio samples.
   */
  private Uri source() throws Exception {
    Uri uri = Uri.fromFile(folder.newFile("source.mp4"));
    DataSource dataSource = DataSource.toDataSource(RuntimeEnvironment.getApplication(), uri, Collections.emptyMap());
    MediaFormat video = MediaFormat.createVideoFormat("video/avc", 320, 240);
    video.setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, 10);
    MediaFormat audio = MediaFormat.createAudioFormat("audio/mp4a-latm", 48000, 2);
    audio.setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, 10);
    // Track 0 is video and track 1 is audio; with KEY_MAX_INPUT_SIZE 10 the 50 and 30 byte arrays
    // read as five and three 10 byte samples, the size seekTo relies on.
    ShadowMediaExtractor.addTrack(dataSource, video, new byte[50]);
    ShadowMediaExtractor.addTrack(dataSource, audio, new byte[30]);
    return uri;
  }

  private long export(Uri source, File output, boolean muted) {
    VideoExporter2 exporter = new VideoExporter2(VideoSource.create(source), Uri.fromFile(output), 90, 320, 240, 30,
        1_000_000, "video/avc", MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4, 0L, 250_000_000L, 2, true, muted, false);
    // Fails early if the exporter would not take the fast-trim path that the loop below depends
    // on.
    assertTrue(exporter.supportsFastTrim());
    long progress;
    long last = 0;
    int calls = 0;
    // fastTrim is called until it returns a negative value; each non-negative return must not fall
    // below the previous one, and the cap of 100 calls turns a loop that never ends into a
    // failure.
    while ((progress = exporter.fastTrim()) >= 0) {
      assertTrue(progress >= last);
      last = progress;
      assertTrue(++calls < 100);
    }
    exporter.finishEncoding();
    return output.length();
  }

  @Test
  public void fastTrimCopiesTheSamplesUpToTheEndTimeThroughTheMuxer() throws Exception {
    Uri source = source();
    // Video samples at 0, 100 and 200 ms, and the one at 300 ms that ends the track; all audio.
    assertEquals(40 + 30, export(source, folder.newFile("out.mp4"), false));
    // Muted: the audio track is left out.
    assertEquals(40, export(source, folder.newFile("muted.mp4"), true));
  }

  /**
   * A rendered export of a source without sound encodes the audio overlay from its start on; at
   * level 0 the mix keeps it as it is.
   */
  @Test
  public void theAudioOverlayIsMixedIntoTheRenderedExportsAudio() throws Exception {
    ByteArrayOutputStream encoded = new ByteArrayOutputStream();
    // The fake encoder appends every input buffer it gets to encoded, so the test sees the raw PCM
    // fed to the AAC codec; the writes lock the stream because the input thread writes while the
    // test thread reads.
    ShadowMediaCodec.addEncoder("audio/mp4a-latm", new ShadowMediaCodec.CodecConfig(8192, 8192, (in, out) -> {
      byte[] pcm = new byte[in.remaining()];
      in.get(pcm);
      synchronized (encoded) {
        encoded.write(pcm, 0, pcm.length);
      }
    }));
    Uri track = Uri.fromFile(folder.newFile("track.m4a"));
    MediaFormat format = MediaFormat.createAudioFormat("audio/mp4a-latm", 48000, 2);
    format.setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, 10);
    byte[] samples = new byte[50];
    // Filling the overlay with 0x11 lets the first encoded byte show that overlay data, not
    // silence, reached the encoder.
    Arrays.fill(samples, (byte) 0x11);
    ShadowMediaExtractor.addTrack(DataSource.toDataSource(RuntimeEnvironment.getApplication(), track, Collections.emptyMap()), format, samples);
    StateHandler2 handler = new StateHandler2(RuntimeEnvironment.getApplication(), EditorMode.VESDK, new StateHandler(EditorMode.VESDK));
    handler.get(AudioOverlaySettings.class).setAudioOverlay(new AudioItem("track", AudioSource.create(track), "Track"));

    AudioExportTrack audio = new AudioExportTrack(handler, new MuxerWrapper(Uri.fromFile(folder.newFile("out.mp4")), MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4),
        new AacEncoder(MediaFormat.createAudioFormat("audio/mp4a-latm", 48000, 2)), 0L, 0L);
    // MediaCodec accepts input only once started, so this comes before the input thread is
    // started.
    audio.audioEncoder.codec.start();
    audio.currentTimeNs = 100_000_000L;
    audio.inputThread.getValue().start();
    // Polls every 20 ms, at most 100 times (2 s), until at least 4096 bytes have been encoded.
    for (int i = 0; i < 100 && encoded.size() < 4096; i++) {
      Thread.sleep(20);
    }
    audio.inputThread.reset(InputLoopStop.INSTANCE);
    byte[] pcm;
    synchronized (encoded) {
      pcm = encoded.toByteArray();
    }
    assertTrue(pcm.length >= 4096);
    // With a silent source and an overlay of all 0x11, a first byte of 0x11 shows the overlay went
    // through unchanged; 0x11 fits a signed byte, so the int comparison holds.
    assertEquals(0x11, pcm[0]);
  }
}
