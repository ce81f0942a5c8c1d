/*
 * Drives an AudioSourcePlayer through the generated event accessor of AudioSourceMixPlayer. The
 * mute and shutdown event calls are invoked on the accessor directly, with no editor around it.
 */
package ly.img.android.pesdk.backend.decoder.sound;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashSet;

import ly.img.android.events.$EventCall_EditorShowState_SHUTDOWN;
import ly.img.android.events.$EventCall_TrimSettings_MUTE_STATE;

@RunWith(RobolectricTestRunner.class)
public class AudioSourceMixPlayerTest {

    /**
     * The editor's events reach the player through its accessor: muting the video leaves it
     * playing, the editor's shutdown stops it.
     */
    @Test
    public void editorShutdownStopsThePlayer() throws InterruptedException {
        $AudioSourceMixPlayer_EventAccessor accessor = new $AudioSourceMixPlayer_EventAccessor();
        accessor.setHandler(null, new HashSet<>());
        AudioSourcePlayer player = new AudioSourcePlayer(false);
        // The player is added to the accessor so that events reaching the accessor can act on it.
        accessor.add(player);
        player.play();

        new $EventCall_TrimSettings_MUTE_STATE().onStateChanged(accessor, false);
        assertTrue(player.isPlaying());

        new $EventCall_EditorShowState_SHUTDOWN().onStateChanged(accessor, false);
        // The stop doesn't take effect at once, so isPlaying is polled up to 100 times at 20 ms,
        // about 2 seconds, before the assertion.
        for (int i = 0; i < 100 && player.isPlaying(); i++) {
            Thread.sleep(20);
        }
        assertFalse(player.isPlaying());
    }
}
