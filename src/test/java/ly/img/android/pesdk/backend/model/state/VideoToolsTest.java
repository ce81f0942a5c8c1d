package ly.img.android.pesdk.backend.model.state;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.state2.StateHandler;
import app.state2.StateHandler2;
import ly.img.android.EditorMode;
import ly.img.android.LicenseManager;
import ly.img.android.PartListUtils;
import ly.img.android.ToolType;

/**
 * The video tools' settings: trim, composition, audio overlay and playback.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoToolsTest {

    private static final long SECOND = 1_000_000_000L;

    private StateHandler2 handler;

    @Before
    public void setUp() {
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
        LicenseManager.pesdkActive = LicenseManager.pesdkLicense;
        LicenseManager.vesdkActive = LicenseManager.vesdkLicense;
    }

    private static List<String> events(ly.img.android.pesdk.backend.model.state.manager.StateHolder<?> model) {
        List<String> events = Collections.synchronizedList(new ArrayList<>());
        model.addCallback(events::add);
        return events;
    }

    @Test
    public void trimStartAndEndKeepTheMinimalLengthAndTheVideoCanBeMuted() {
        handler.getStateModel(VideoState.class).durationInNanoseconds = 10 * SECOND;
        TrimSettings trim = handler.getStateModel(TrimSettings.class);
        List<String> events = events(trim);

        // Without an end the video's end is the limit, so the start stays half a second before it.
        trim.setTrimStartTime(9_800_000_000L);
        assertEquals(9_500_000_000L, trim.getStartTimeLimit());

        trim.setTrimStartTime(2 * SECOND);
        trim.setTrimEndTime(2_100_000_000L);
        assertEquals(2_500_000_000L, trim.getClampedStartTime());
        assertEquals(500_000_000L, trim.getRemainingDuration());
        assertTrue(events.contains("TrimSettings.START_TIME"));
        assertTrue(events.contains("TrimSettings.END_TIME"));

        trim.setMuted(true);
        assertTrue(trim.isMuted());
        assertTrue(events.contains("TrimSettings.MUTE_STATE"));
    }
}
