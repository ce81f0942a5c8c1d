/*
 * Exercises PcmAudioData.PcmCache and AudioMixer's companion mix. PcmCache stores blocks of
 * interleaved PCM samples and fills output buffers at a requested frame count per second,
 * interpolating between cached samples. The mix merges one short buffer into another according to
 * a level. Each cache test stores one block starting at time 0 and reads it back at a higher frame
 * count, so the expected arrays show the interpolated curve.
 */
package ly.img.android.pesdk.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import audio.AudioMixer;

/**
 * The rules the audio rests on: resampling of cached PCM blocks, the monotone smoothing of their
 * curve and the mixing of two tracks.
 */
@RunWith(RobolectricTestRunner.class)
public class PcmAudioRulesTest {

    /**
     * One second in nanoseconds; fillFromBlocks takes its start time in these units.
     */
    private static final long SECOND = 1_000_000_000L;

    @Test
    public void upsamplingARampKeepsItsLineAndLeavesUncachedTimeSilent() {
        PcmAudioData.PcmCache cache = new PcmAudioData.PcmCache(1, 50);
        cache.putBlock(new short[]{0, 100, 200, 300}, null, 4, 1, 0);

        // Twice the rate: every second output frame falls between two samples of the ramp.
        short[] out = new short[8];
        // Eight frames cover the same second as four samples, so output frame n sits at input
        // position n/2. For example, frame 3 falls midway between 100 and 200 and gets 150; the
        // last frame lies past the final sample and holds 300.
        cache.fillFromBlocks(out, 0, 8, 1);
        assertArrayEquals(new short[]{0, 50, 100, 150, 200, 250, 300, 300}, out);

        // Behind the cached second nothing is known.
        cache.fillFromBlocks(out, 2 * SECOND, 8, 1);
        // A fresh array is all zeros, so this asserts that the fill wrote silence over every
        // frame.
        assertArrayEquals(new short[8], out);
    }

    @Test
    public void eachChannelIsInterpolatedOnItsOwnCurve() {
        PcmAudioData.PcmCache cache = new PcmAudioData.PcmCache(2, 50);
        // Left rises on a line, right stays flat.
        cache.putBlock(new short[]{0, 7, 100, 7, 200, 7, 300, 7}, null, 4, 2, 0);

        // Sixteen frames against four samples give four output frames per input step, so the left
        // channel rises by 100 / 4 = 25 per frame. Frames 13 to 15 lie past the last sample and
        // are not checked.
        short[] out = new short[32];
        cache.fillFromBlocks(out, 0, 16, 2);
        for (int frame = 0; frame < 13; frame++) {
            assertEquals(frame * 25, out[frame * 2]);
            assertEquals(7, out[frame * 2 + 1]);
        }
    }

    @Test
    public void aSteepRiseIsSmoothedWithoutDipping() {
        PcmAudioData.PcmCache cache = new PcmAudioData.PcmCache(1, 50);
        // The rise from 0 to 10 is followed by a step nine times larger; the test expects the
        // smoothed curve between the first two samples never to fall.
        cache.putBlock(new short[]{0, 10, 100}, null, 3, 1, 0);

        // Ten output frames between the first two samples.
        short[] out = new short[30];
        cache.fillFromBlocks(out, 0, 30, 1);
        for (int i = 1; i <= 10; i++) {
            assertTrue("frame " + i + ": " + out[i - 1] + " > " + out[i], out[i] >= out[i - 1]);
        }
        // Frame 10 falls exactly on the second sample, so it must equal 10.
        assertEquals(10, out[10]);
    }

    @Test
    public void mixingAddsSilenceUnchangedSoftensPeaksAndWeighsByLevel() {
        short[] result = {0, 16384, 16384, -8000};
        // At level 0, the expected values show that silence plus 1200 gives 1200 and that adding 0
        // leaves 16384. They also show that 16384 plus 16384 gives 24576 instead of 32768, so loud
        // sums are softened.
        AudioMixer.companion.mix(result, new short[]{1200, 0, 16384, 0}, 0f);
        assertArrayEquals(new short[]{1200, 16384, 24576, -8000}, result);

        // A level of 1 leaves only the added track, -1 only the one mixed into.
        short[] mixed = {500, -500};
        AudioMixer.companion.mix(mixed, new short[]{-300, 300}, 1f);
        assertArrayEquals(new short[]{-300, 300}, mixed);
        // mix writes into its first argument, so the next case needs a fresh buffer.
        mixed = new short[]{500, -500};
        AudioMixer.companion.mix(mixed, new short[]{-300, 300}, -1f);
        assertArrayEquals(new short[]{500, -500}, mixed);
    }
}
