/*
 * Checks how SeekSlider maps the bar's integer progress to a float value on a -1..1 range in 100
 * steps, how it snaps, and which changes reach its listener. Every value the listener receives is
 * recorded in heard. The tests can then count the changes reported from user drags and see that
 * values set by code are not reported.
 */
package ly.img.android.pesdk.ui.widgets;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SeekSliderTest {

    private SeekSlider slider;
    /**
     * JUnit makes a new instance for each test, so this list starts empty every time.
     */
    private final List<Float> heard = new ArrayList<>();

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        slider = new SeekSlider(activity, null);
        // Its bar takes the values set by code once it is in a window.
        activity.setContentView(slider);
        slider.setMin(-1F);
        slider.setMax(1F);
        slider.setSteps(100);
        // The listener records every value it is given, in order.
        slider.setOnSeekBarChangeListener(new SeekSlider.SeekListener() {
            @Override
            public void onProgressChanged(SeekSlider seekSlider, float value) {
                heard.add(value);
            }
        });
        // Idling runs the work posted while the slider was attached before any test starts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void userDragsSnapNearTheSnapValueAndMapTheRange() {
        slider.setSnapValue(0F);
        // Progress 51 of 100 is 0.02 over the middle, inside the snap range.
        slider.onProgressChanged(slider.seekBar, 51, true);
        assertEquals(0F, slider.getValue(), 0F);
        // 75 of 100 gives -1 + 0.75 × 2 = 0.5.
        slider.onProgressChanged(slider.seekBar, 75, true);
        assertEquals(0.5F, slider.getValue(), 1e-6F);
        // null turns snapping off, so the same progress of 51 now gives 0.02 as it is.
        slider.setSnapValue(null);
        slider.onProgressChanged(slider.seekBar, 51, true);
        assertEquals(0.02F, slider.getValue(), 1e-6F);
        // Three user changes give three reports, and the first of them is the snapped 0.
        assertEquals(3, heard.size());
        assertEquals(0F, heard.get(0), 0F);
    }

    @Test
    public void valuesSetByCodeAreClampedOnTheBarAndNotReported() {
        // 3 is past the max of 1, so the bar is held at its full 100.
        slider.setValue(3F);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(100, slider.seekBar.getProgress());
        slider.setValue(-0.5F);
        shadowOf(Looper.getMainLooper()).idle();
        // -0.5 goes back to progress (−0.5 + 1) / 2 × 100 = 25.
        assertEquals(25, slider.seekBar.getProgress());
        assertEquals(0.25F, slider.getPercentageProgress(), 1e-6F);
        // Neither setValue call reached the listener.
        assertEquals(0, heard.size());
    }
}
