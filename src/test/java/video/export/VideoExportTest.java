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
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.util.Collections;

import ly.img.android.pesdk.backend.decoder.VideoSource;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = VideoExportTest.TimedExtractor.class)
public class VideoExportTest {

  /**
   * Robolectric's extractor gives no sample times or flags; here every sample is a sync sample and
   * the n-th one plays at n * 100 ms.
   */
  @Implements(MediaExtractor.class)
  public static class TimedExtractor extends ShadowMediaExtractor {
    private int advanced;

    @Implementation
    @Override
    protected boolean advance() {
      advanced++;
      return super.advance();
    }

    @Implementation
    protected long getSampleTime() {
      return advanced * 100_000L;
    }

    @Implementation
    protected int getSampleFlags() {
      return MediaExtractor.SAMPLE_FLAG_SYNC;
    }
  }

  @Rule
  public TemporaryFolder folder = new TemporaryFolder();

  @After
  public void resetExtractor() {
    ShadowMediaExtractor.reset();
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
    ShadowMediaExtractor.addTrack(dataSource, video, new byte[50]);
    ShadowMediaExtractor.addTrack(dataSource, audio, new byte[30]);
    return uri;
  }

  private long export(Uri source, File output, boolean muted) {
    VideoExporter2 exporter = new VideoExporter2(VideoSource.create(source), Uri.fromFile(output), 90, 320, 240, 30,
        1_000_000, "video/avc", MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4, 0L, 250_000_000L, 2, true, muted, false);
    assertTrue(exporter.supportsFastTrim());
    long progress;
    long last = 0;
    int calls = 0;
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
}
