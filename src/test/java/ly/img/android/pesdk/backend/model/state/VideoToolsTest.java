/*
 * Exercises the video tools' settings with a VESDK handler licensed for trim, composition and
 * audio. Clips are only tracks registered with Robolectric's media extractor under empty temporary
 * files, so loading reads their format and duration. Playback tests build a
 * RoxVideoCompositionOperation on the handler. They change VideoState, call the matching method of
 * VideoCompositionOperationSync, then render and read the presentation time or the audio mixer's
 * sources. The extractor's tracks and the static licences are reset after each test.
 */
package ly.img.android.pesdk.backend.model.state;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.util.DataSource;

import android.media.MediaFormat;
import android.net.Uri;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.editor.operationsync.VideoCompositionOperationSync;
import app.state2.StateHandler;
import app.state2.StateHandler2;
import asset.AudioItem;
import audio.AudioMixer;
import ly.img.android.EditorMode;
import ly.img.android.LicenseManager;
import ly.img.android.PartListUtils;
import ly.img.android.ToolType;
import ly.img.android.pesdk.backend.decoder.AudioSource;
import ly.img.android.pesdk.backend.decoder.VideoSource;
import ly.img.android.pesdk.backend.operator.rox.RoxVideoCompositionOperation;

/**
 * The video tools' settings: trim, composition, audio overlay and playback.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoToolsTest {

    /**
     * State times are in nanoseconds, while MediaFormat durations are in microseconds.
     */
    private static final long SECOND = 1_000_000_000L;

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private StateHandler2 handler;

    @Before
    public void setUp() {
        // The active VESDK licence gets the three features the tests use before the handler is
        // built.
        PartListUtils licence = new PartListUtils(EditorMode.VESDK);
        licence.licensed = true;
        licence.features.add(ToolType.TRIM.name());
        licence.features.add(ToolType.COMPOSITION.name());
        licence.features.add(ToolType.AUDIO.name());
        LicenseManager.vesdkActive = licence;
        handler = new StateHandler2(RuntimeEnvironment.getApplication(), EditorMode.VESDK, new StateHandler(EditorMode.VESDK));
    }

    @After
    public void restoreLicence() {
        // Tracks added to the extractor are static, so they are cleared along with the licences.
        ShadowMediaExtractor.reset();
        LicenseManager.pesdkActive = LicenseManager.pesdkLicense;
        LicenseManager.vesdkActive = LicenseManager.vesdkLicense;
    }

    private static List<String> events(ly.img.android.pesdk.backend.model.state.manager.StateHolder<?> model) {
        List<String> events = Collections.synchronizedList(new ArrayList<>());
        model.addCallback(events::add);
        return events;
    }

    /**
     * A video file of the given seconds, as the platform's extractor reads it.
     */
    private Uri clip(String name, int seconds) throws Exception {
        Uri uri = Uri.fromFile(folder.newFile(name));
        // The file stays empty; its data source gets a 320 x 240 AVC track of the given length.
        MediaFormat video = MediaFormat.createVideoFormat("video/avc", 320, 240);
        // The duration is in microseconds: 10 s is 10_000_000.
        video.setLong(MediaFormat.KEY_DURATION, seconds * 1_000_000L);
        video.setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, 10);
        // Thirty bytes of samples, read at most 10 at a time.
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(RuntimeEnvironment.getApplication(), uri, Collections.emptyMap()), video, new byte[30]);
        return uri;
    }

    @Test
    public void theTrimStartStaysTheMinimalLengthBeforeTheVideoEndAndTheVideoCanBeMuted() {
        // The duration is written straight into the VideoState, with no source loaded.
        handler.getStateModel(VideoState.class).durationInNanoseconds = 10 * SECOND;
        TrimSettings trim = handler.getStateModel(TrimSettings.class);
        List<String> events = events(trim);

        // Without an end the video's end is the limit, so the start stays half a second before it.
        trim.setTrimStartTime(9_800_000_000L);
        assertEquals(9_500_000_000L, trim.getStartTimeLimit());

        // Remaining time is the 10 s end less the clamped 9.5 s start, 0.5 s, not the 0.2 s the
        // requested start would leave.
        assertEquals(500_000_000L, trim.getRemainingDuration());
        assertTrue(events.contains("TrimSettings.START_TIME"));

        trim.setMuted(true);
        assertTrue(trim.isMuted());
        assertTrue(events.contains("TrimSettings.MUTE_STATE"));
    }

    @Test
    public void playPauseAndSeekMoveTheVideoTime() throws Exception {
        VideoCompositionSettings composition = handler.getStateModel(VideoCompositionSettings.class);
        composition.addVideoPart(new VideoCompositionSettings.VideoPart(clip("a.mp4", 10)));
        // The part is added before loading, so the load reads the composition.
        handler.getStateModel(LoadState.class).loadSource();
        VideoState videoState = handler.getStateModel(VideoState.class);
        RoxVideoCompositionOperation operation = new RoxVideoCompositionOperation();
        // The operation gets its handler before any sync call is made on it.
        operation.setStateHandler(handler);
        // The accessor the event registry hands the operation's events to.
        VideoCompositionOperationSync sync = new VideoCompositionOperationSync();

        videoState.stopPlayback();
        sync.a0(operation, false);
        videoState.requestSeek(2 * SECOND);
        sync.N0(operation, false);
        operation.render(true);
        // While stopped, a single render after the seek puts presentation time exactly on the 2 s
        // target.
        assertEquals(2 * SECOND, videoState.presentationTime);

        videoState.startPlayback();
        sync.H(operation, false);
        // Fifty ms of real time pass while playing, so the next render moves time at least
        // 50_000_000 ns beyond 2 s.
        Thread.sleep(50);
        operation.render(true);
        long played = videoState.presentationTime;
        assertTrue(played >= 2 * SECOND + 50_000_000L);

        videoState.stopPlayback();
        sync.j1(operation, false);
        operation.render(true);
        long paused = videoState.presentationTime;
        Thread.sleep(20);
        operation.render(true);
        // Once stopped, time stays where the last render left it, even after 20 ms more.
        assertEquals(paused, videoState.presentationTime);
    }

    /**
     * While the video plays, the audio overlay plays in the mixer from its start on, at its level;
     * stopping the video takes it out.
     */
    @Test
    public void theAudioOverlayPlaysInTheMixerWhileTheVideoPlays() throws Exception {
        VideoCompositionSettings composition = handler.getStateModel(VideoCompositionSettings.class);
        composition.addVideoPart(new VideoCompositionSettings.VideoPart(clip("a.mp4", 10)));
        handler.getStateModel(LoadState.class).loadSource();
        AudioOverlaySettings overlay = handler.getStateModel(AudioOverlaySettings.class);
        Uri track = Uri.fromFile(folder.newFile("track.m4a"));
        MediaFormat audio = MediaFormat.createAudioFormat("audio/mp4a-latm", 48000, 2);
        // 20_000_000 microseconds gives a 20 s track.
        audio.setLong(MediaFormat.KEY_DURATION, 20_000_000L);
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(RuntimeEnvironment.getApplication(), track, Collections.emptyMap()), audio, new byte[30]);
        overlay.setAudioOverlay(new AudioItem("track", AudioSource.create(track), "Track"));
        // The start is written through the property's delegate with its PROPERTIES entry: 3 s into
        // the overlay.
        overlay.startInNanoseconds.setValue(overlay, AudioOverlaySettings.PROPERTIES[1], 3 * SECOND);
        overlay.setAudioLevelValue(0.5f);
        VideoState videoState = handler.getStateModel(VideoState.class);
        RoxVideoCompositionOperation operation = new RoxVideoCompositionOperation();
        operation.setStateHandler(handler);
        VideoCompositionOperationSync sync = new VideoCompositionOperationSync();

        videoState.stopPlayback();
        sync.a0(operation, false);
        // While the video is stopped the mixer holds no sources.
        assertTrue(AudioMixer.instance.sources.isEmpty());
        videoState.requestSeek(SECOND);
        sync.N0(operation, false);

        videoState.startPlayback();
        sync.H(operation, false);
        // overlaySource is the mixer source the operation holds for the overlay once playback
        // starts.
        AudioMixer.Source source = operation.overlaySource;
        assertTrue(AudioMixer.instance.sources.contains(source));
        // The 0.5 level reaches the mixer source unchanged.
        assertEquals(0.5f, source.level, 0f);
        // A second into the video is four seconds into the overlay, which starts three seconds in.
        assertTrue(source.timeInNanoseconds >= 4 * SECOND);

        videoState.stopPlayback();
        sync.j1(operation, false);
        assertFalse(AudioMixer.instance.sources.contains(source));
        // Stopping removes the overlay source, which leaves the mixer empty.
        assertTrue(AudioMixer.instance.sources.isEmpty());
    }
}
