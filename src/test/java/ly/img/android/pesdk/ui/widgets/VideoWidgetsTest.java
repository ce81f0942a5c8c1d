/*
 * Tests the video editor's audio window slider, trim slider, clip composition, audio level slider,
 * waveform drawing and gallery pick handling against a StateHandler2 in VESDK mode. setUp installs
 * a licensed part list with the trim, composition and audio features as the static active licence.
 * It also wraps the application in EditorContext so that views built with it can reach the
 * handler. Media files are empty temporary files whose single track is registered with
 * ShadowMediaExtractor, so their durations come from the given format. restore clears those tracks
 * and the licence after each test. Touches go straight to onTouchEvent, with x positions worked
 * out from each view's laid-out width.
 */
package ly.img.android.pesdk.ui.widgets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.MediaFormat;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.state2.HasStateHandler;
import app.state2.StateHandler;
import app.state2.StateHandler2;
import asset.AudioItem;
import ly.img.android.EditorMode;
import ly.img.android.LicenseManager;
import ly.img.android.PartListUtils;
import ly.img.android.ToolType;
import ly.img.android.pesdk.backend.decoder.AudioSource;
import ly.img.android.pesdk.backend.model.state.AudioOverlaySettings;
import ly.img.android.pesdk.backend.model.state.TrimSettings;
import ly.img.android.pesdk.backend.model.state.VideoCompositionSettings;
import ly.img.android.pesdk.ui.panels.AudioOverlayOptionsToolPanel;
import ly.img.android.pesdk.ui.panels.VideoCompositionTrimToolPanel;
import app.crop.items.GenericOption;
import app.editor.ui.VideoPickResultListener;
import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.webkit.MimeTypeMap;
import static org.robolectric.Shadows.shadowOf;
import listitem.AudioListAdapter;
import listitem.ListItem;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import com.viddy_videoeditor.R;
import ly.img.android.pesdk.backend.model.state.VideoState;

/**
 * The video editor's own widgets and panels, in an editor context.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoWidgetsTest {

    /**
     * One second in nanoseconds, the unit of the time values the settings models hold.
     */
    private static final long SECOND = 1_000_000_000L;

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private StateHandler2 handler;
    private Context context;

    /**
     * The editor's context, which hands its views the state handler.
     */
    static class EditorContext extends ContextWrapper implements HasStateHandler {
        final StateHandler2 handler;

        EditorContext(Context base, StateHandler2 handler) {
            super(base);
            this.handler = handler;
        }

        @Override
        public StateHandler2 getStateHandler() {
            return handler;
        }
    }

    @Before
    public void setUp() {
        // Only these three tool features are licensed, and the licence is set before the handler
        // is created below.
        PartListUtils licence = new PartListUtils(EditorMode.VESDK);
        licence.licensed = true;
        licence.features.add(ToolType.TRIM.name());
        licence.features.add(ToolType.COMPOSITION.name());
        licence.features.add(ToolType.AUDIO.name());
        LicenseManager.vesdkActive = licence;
        // Built directly over a fresh StateHandler of the same mode, without an editor.
        handler = new StateHandler2(RuntimeEnvironment.getApplication(), EditorMode.VESDK, new StateHandler(EditorMode.VESDK));
        context = new EditorContext(RuntimeEnvironment.getApplication(), handler);
    }

    @After
    public void restore() {
        // Tracks added through media stay registered in the shadow until reset, so clearing them
        // keeps one test's files from answering in the next.
        ShadowMediaExtractor.reset();
        LicenseManager.vesdkActive = LicenseManager.vesdkLicense;
    }

    /**
     * A media file with one track of the given format and seconds.
     */
    private Uri media(String name, MediaFormat format, int seconds) throws Exception {
        // The file stays empty; only its uri is used as the key for the shadow track.
        Uri uri = Uri.fromFile(folder.newFile(name));
        // MediaFormat keeps durations in microseconds, so 20 seconds is 20,000,000.
        format.setLong(MediaFormat.KEY_DURATION, seconds * 1_000_000L);
        format.setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, 10);
        // The track's data is a 30-byte array of zeros.
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(RuntimeEnvironment.getApplication(), uri, Collections.emptyMap()), format, new byte[30]);
        return uri;
    }

    private static void touch(android.view.View view, int action, float x) {
        // y is fixed at 100 and only x varies; down time and event time are both the current
        // uptime.
        MotionEvent event = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, x, 100, 0);
        view.onTouchEvent(event);
        // recycle hands the event back to the pool once it has been delivered.
        event.recycle();
    }

    @Test
    public void draggingTheAudioWindowMovesTheOverlayStartWithinTheVideoAndTheTrack() throws Exception {
        // The duration is set directly, so no video needs decoding.
        handler.getStateModel(VideoState.class).durationInNanoseconds = 10 * SECOND;
        AudioOverlaySettings overlay = handler.getStateModel(AudioOverlaySettings.class);
        Uri track = media("track.m4a", MediaFormat.createAudioFormat("audio/mp4a-latm", 48000, 2), 20);
        overlay.setAudioOverlay(new AudioItem("track", AudioSource.create(track), "Track"));
        List<String> events = new ArrayList<>();
        // Every event name the overlay settings raise is collected for the asserts.
        overlay.addCallback(events::add);

        AudioPlayWindowSliderView slider = new AudioPlayWindowSliderView(context, null);
        // The window (two thirds of 900 pixels) shows the 10 seconds of video.
        slider.layout(0, 0, 900, 200);

        // Dragged to the left by a tenth of the window, the track starts a second later.
        touch(slider, MotionEvent.ACTION_DOWN, 450);
        // A 600 px window for 10 s is 60 px per second, so the 60 px move from 450 to 390 is one
        // second.
        touch(slider, MotionEvent.ACTION_MOVE, 390);
        // The allowed error is 50 ms.
        assertEquals(SECOND, overlay.getStartInNanoseconds(), SECOND / 20);
        assertTrue(events.contains("AudioOverlaySettings.START_TIME"));
        touch(slider, MotionEvent.ACTION_UP, 390);

        // The track can start before the video by at most the video's length.
        touch(slider, MotionEvent.ACTION_DOWN, 0);
        // The 900 px move is 15 seconds, more than the 10 allowed, so the start is clamped at
        // exactly −10 s.
        touch(slider, MotionEvent.ACTION_MOVE, 900);
        assertEquals(-10 * SECOND, overlay.getStartInNanoseconds());
        touch(slider, MotionEvent.ACTION_UP, 900);

        // And end behind it, at most its own length late.
        for (int drag = 0; drag < 3; drag++) {
            touch(slider, MotionEvent.ACTION_DOWN, 900);
            touch(slider, MotionEvent.ACTION_MOVE, 0);
            touch(slider, MotionEvent.ACTION_UP, 0);
        }
        assertEquals(20 * SECOND, overlay.getStartInNanoseconds());
    }

    @Test
    public void theTrimSliderTrimsWithItsHandlesKeepingTheMinimalLengthAndSeeksBetweenThem() {
        VideoState videoState = handler.getStateModel(VideoState.class);
        videoState.durationInNanoseconds = 10 * SECOND;
        TrimSettings trim = handler.getStateModel(TrimSettings.class);
        // Built on the editor context so it can reach the handler.
        TrimSlider slider = new TrimSlider(context, null);
        // Between the 16 pixel handles a pixel is 10 ms.
        slider.layout(0, 0, 1032, 64);

        // x 8 is the middle of the 16 px left handle; the 300 px move to 308 is 3 s at 10 ms per
        // pixel.
        touch(slider, MotionEvent.ACTION_DOWN, 8);
        touch(slider, MotionEvent.ACTION_MOVE, 308);
        touch(slider, MotionEvent.ACTION_UP, 308);
        assertEquals(3 * SECOND, trim.getStartTimeLimit(), 1e6);

        // The end handle can't come closer to the start than half a second.
        touch(slider, MotionEvent.ACTION_DOWN, 1024);
        // Moving the end handle from 1024 to 344 is 680 px, or 6.8 s, which would put the end at
        // 3.2 s; the half-second minimum holds it at 3.5 s.
        touch(slider, MotionEvent.ACTION_MOVE, 344);
        touch(slider, MotionEvent.ACTION_UP, 344);
        assertEquals(3_500_000_000L, trim.getClampedEndTime(), 1e6);

        // A touch between the handles seeks there, one outside seeks to the nearest end.
        touch(slider, MotionEvent.ACTION_DOWN, 341);
        // (341 − 16) × 10 ms = 3.25 s, within 1 ms.
        assertEquals(3_250_000_000L, videoState.seekRequestTime, 1e6);
        touch(slider, MotionEvent.ACTION_MOVE, 900);
        // 900 lies beyond the end handle, so the seek is held at the 3.5 s end.
        assertEquals(3_500_000_000L, videoState.seekRequestTime, 1e6);
        touch(slider, MotionEvent.ACTION_UP, 900);
    }

    /** With end frame shifting, an unset end falls back to the video length, cut to the maximum. */
    @Test
    public void anUnsetEndWithEndFrameShiftingIsTheVideoLengthCutToTheMaximum() {
        handler.getStateModel(VideoState.class).durationInNanoseconds = 10 * SECOND;
        TrimSettings trim = handler.getStateModel(TrimSettings.class);
        // A 5 s maximum on a 10 s video: the unset end falls back to min(10, 5) = 5 s.
        trim.maximumVideoLengthInNanoseconds.writeValue(trim, TrimSettings.properties10[6], 5 * SECOND);
        trim.allowEndFrameShifting.writeValue(trim, TrimSettings.properties10[2], true);
        assertEquals(5 * SECOND, trim.getClampedEndTime());
        // The start stays at 0.
        assertEquals(0, trim.getStartTimeLimit());
    }

    @Test
    public void anAddedClipExtendsTheVideoAndCanBeMovedAndDeleted() throws Exception {
        VideoState videoState = handler.getStateModel(VideoState.class);
        VideoCompositionSettings composition = handler.getStateModel(VideoCompositionSettings.class);
        // The first 10 s clip is added before the callback is registered, so only the second
        // addition's events are recorded.
        composition.addVideoPart(new VideoCompositionSettings.VideoPart(media("a.mp4", MediaFormat.createVideoFormat("video/avc", 320, 240), 10)));
        List<String> events = new ArrayList<>();
        composition.addCallback(events::add);

        composition.addVideoPart(new VideoCompositionSettings.VideoPart(media("b.mp4", MediaFormat.createVideoFormat("video/avc", 320, 240), 4)));
        // 10 s + 4 s.
        assertEquals(14 * SECOND, videoState.getVideoDuration());
        // The trim end follows the new length.
        assertEquals(14 * SECOND, handler.getStateModel(TrimSettings.class).getClampedEndTime());
        assertTrue(events.contains("VideoCompositionSettings.VIDEO_ADDED"));

        VideoCompositionSettings.VideoPartNode clip = composition.getParts().get(1);
        // Moving the 4 s clip to the front makes the 10 s clip start at 4 s.
        composition.movePart(clip, 0);
        assertEquals(0, clip.getStartTime());
        assertEquals(4 * SECOND, composition.getParts().get(1).getStartTime());

        // The trim tool of the selected clip deletes it with its quick option.
        composition.setFirstPart(clip);
        // The tool registry the ui module loads at start.
        Class.forName("ui.maintool.MainMenuToolRegistrar");
        VideoCompositionTrimToolPanel panel = new VideoCompositionTrimToolPanel(handler);
        View view = LayoutInflater.from(context).inflate(R.layout.imgly_panel_tool_video_composition_trim, null);
        // preAttach is called before onAttached, as the tool container calls them.
        panel.preAttach(context, view);
        panel.onAttached(context, view);
        AudioListAdapter options = (AudioListAdapter) ((HorizontalListView) view.findViewById(R.id.quickOptionList)).getAdapter();
        for (ListItem option : options.getData()) {
            // The quick option with id 3 is clicked; afterwards only the 10 s clip is left,
            // starting at 0.
            if (option instanceof GenericOption && ((GenericOption) option).id == 3) {
                options.dispatchItemClick(option);
            }
        }
        assertEquals(1, composition.getParts().size());
        assertEquals(0, composition.getParts().get(0).getStartTime());
        assertEquals(10 * SECOND, videoState.getVideoDuration());
        assertTrue(events.contains("VideoCompositionSettings.VIDEO_REMOVED"));
    }

    @Test
    public void theAudioToolsLevelSliderBalancesTheOverlayAgainstTheVideo() throws Exception {
        AudioOverlaySettings overlay = handler.getStateModel(AudioOverlaySettings.class);
        List<String> events = new ArrayList<>();
        overlay.addCallback(events::add);
        // Class.forName runs the registrar's static initialisers before the panel is built.
        Class.forName("ui.maintool.MainMenuToolRegistrar");
        AudioOverlayOptionsToolPanel panel = new AudioOverlayOptionsToolPanel(handler);
        View view = LayoutInflater.from(context).inflate(R.layout.imgly_panel_tool_audio_composition, null);
        // Only preAttach is called; the slider read below is already wired to the settings after
        // it.
        panel.preAttach(context, view);

        // Three quarters along the slider from -1 (video) to 1 (overlay).
        SeekSlider slider = view.findViewById(R.id.seekBar);
        // 750 of a 1000-step bar gives −1 + 0.75 × 2 = 0.5.
        slider.onProgressChanged(slider.seekBar, 750, true);
        assertEquals(0.5F, overlay.getAudioLevelValue(), 1e-3F);
        assertTrue(events.contains("AudioOverlaySettings.AUDIO_LEVEL"));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theAudioToolsPanelDrawsTheOverlaysWaveform() throws Exception {
        handler.getStateModel(VideoState.class).durationInNanoseconds = 10 * SECOND;
        Uri track = media("track.m4a", MediaFormat.createAudioFormat("audio/mp4a-latm", 48000, 2), 20);
        handler.getStateModel(AudioOverlaySettings.class).setAudioOverlay(new AudioItem("track", AudioSource.create(track), "Track"));
        View view = LayoutInflater.from(context).inflate(R.layout.imgly_panel_tool_audio_composition, null);
        new AudioOverlayOptionsToolPanel(handler).preAttach(context, view);
        // The view is measured and laid out at 900 × 300 by hand, because it is not in a window.
        view.measure(View.MeasureSpec.makeMeasureSpec(900, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 900, 300);

        // The play window's selection takes its rect from the pool without an owner.
        AudioPlayWindowSliderView slider = (AudioPlayWindowSliderView) ((ViewGroup) view).getChildAt(1);
        // The slider draws into a bitmap of its own size so its pixels can be read back.
        Bitmap drawn = Bitmap.createBitmap(slider.getWidth(), slider.getHeight(), Bitmap.Config.ARGB_8888);
        slider.draw(new Canvas(drawn));
        int coloured = 0;
        // Only the middle row is scanned, and any non-transparent pixel counts.
        for (int x = 0; x < drawn.getWidth(); x++) {
            coloured += drawn.getPixel(x, drawn.getHeight() / 2) != 0 ? 1 : 0;
        }
        assertTrue(coloured > 0);
    }

    @Test
    public void videosPickedInTheGalleryAreAddedToTheCompositionAndOtherFilesSkipped() throws Exception {
        // The extension mappings give the files their MIME types, so the listener can tell the mp4
        // files from the png.
        shadowOf(MimeTypeMap.getSingleton()).addExtensionMimeTypeMapping("mp4", "video/mp4");
        shadowOf(MimeTypeMap.getSingleton()).addExtensionMimeTypeMapping("png", "image/png");
        VideoCompositionSettings composition = handler.getStateModel(VideoCompositionSettings.class);
        Uri first = media("first.mp4", MediaFormat.createVideoFormat("video/avc", 320, 240), 3);
        Uri second = media("second.mp4", MediaFormat.createVideoFormat("video/avc", 320, 240), 2);
        Uri picture = Uri.fromFile(folder.newFile("picture.png"));
        // The pick mixes a video, a picture and another video, in that order.
        ClipData picked = ClipData.newRawUri("", first);
        picked.addItem(new ClipData.Item(picture));
        picked.addItem(new ClipData.Item(second));
        Intent result = new Intent();
        result.setClipData(picked);

        // The listener gets a composer view built on the editor context, along with RESULT_OK and
        // the clip data.
        new VideoPickResultListener(new VideoComposerView(context)).onResult(Activity.RESULT_OK, result);
        // The png is skipped, and the two videos become parts in the order they were picked.
        assertEquals(2, composition.getParts().size());
        // The second part starts where the 3 s first part ends, and 3 s + 2 s gives the 5 s total.
        assertEquals(3 * SECOND, composition.getParts().get(1).getStartTime());
        assertEquals(5 * SECOND, handler.getStateModel(VideoState.class).getVideoDuration());
    }
}
