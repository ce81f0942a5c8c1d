/*
 * Tests SnappingHelper's snapping of movement and rotation. computeX and computeRotation record
 * where a gesture starts, and computeOffsetX and computeGestureRotation map later gesture values
 * to snapped results. The expected values show that a value sticks to a snap line or angle inside
 * the range. Once a value has passed a snap point, its result differs from the plain sum by the
 * skipped zone.
 */
package snapping;

import static org.junit.Assert.assertEquals;

import android.graphics.RectF;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import ly.img.android.SdkCore;

@RunWith(RobolectricTestRunner.class)
public class SnappingHelperTest {
    private SnappingHelper helper;

    @Before
    public void setUp() {
        // Set before the helper is built so that code reading SdkCore.appContext sees the test
        // application.
        SdkCore.appContext = RuntimeEnvironment.getApplication();
        // 10 px at density 1, padding lines at 5% of the area.
        helper = new SnappingHelper(10, .05f, .05f, .05f, .05f, true, true,
                new float[]{0, 45, 90, 135, 180, 225, 270, 315, 360});
    }

    @Test
    public void movedSpriteRestsOnTheCenterLineInsideTheSnapRange() {
        RectF area = new RectF(0, 0, 1000, 1000);
        RectF sprite = new RectF(250, 250, 350, 350);
        // The start is the sprite's center, 300, which is far from any snap line, so it comes back
        // unchanged.
        float start = helper.computeX(300, area, sprite);
        assertEquals(300, start, 0.001);

        // A move of 195 brings the center to 495, within 10 pixels of the middle line at 500, so
        // it snaps there.
        assertEquals(500, helper.computeOffsetX(start + 195, area, sprite), 0);
        assertEquals(494.7, helper.computeOffsetX(start + 185, area, sprite), 0.1);
        // The left edge snaps onto the padding line at 50.
        assertEquals(100, helper.computeOffsetX(start - 195, area, sprite), 0);
    }

    @Test
    public void rotationSnapsToTheNearestStepOnlyWithinTheArcOfTheRange() {
        // At 100 px from the center, 10 px of arc are 5.73 degrees.
        float start = helper.computeRotation(30, 100);
        assertEquals(42, helper.computeGestureRotation(start + 12, 100, true), 0.01);
        // A turn of 16 from 30 lands close to the 45 step and snaps onto it exactly.
        assertEquals(45, helper.computeGestureRotation(start + 16, 100, true), 0);
        // Past 360 the angle starts again at 0; passing a snap point costs its zone of 2 * 5.73.
        float turn = helper.computeRotation(350, 100);
        // From 350, a turn of 15 is expected to rest on the 360 step.
        assertEquals(360, helper.computeGestureRotation(turn + 15, 100, true), 0);
        assertEquals(25 - 2 * 5.73, helper.computeGestureRotation(turn + 25, 100, true) + 10, 0.01);
    }
}
