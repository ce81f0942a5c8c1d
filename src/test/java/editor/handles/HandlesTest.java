/*
 * Checks how the crop frame's handles take touches: which corner a point near the frame picks, the
 * radius at which one corner handle stops reacting, and how an edge line measures a touch along
 * its span and past it. Touch points are pooled TransformedVector objects, and each test returns
 * them to the pool when it ends.
 */
package editor.handles;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import ly.img.android.SdkCore;
import ly.img.android.pesdk.utils.TransformedVector;

@RunWith(RobolectricTestRunner.class)
public class HandlesTest {

    @Before
    public void setUp() {
        // Runs before each test, so SdkCore.appContext already holds the Robolectric application
        // when the handles are built.
        SdkCore.appContext = RuntimeEnvironment.getApplication();
    }

    @Test
    public void frameHitsTheNearestCornerAndMissesItsMiddle() {
        EdgeFrame frame = new EdgeFrame();
        frame.setPosition(200, 150);
        frame.setSize(300, 200);
        // The frame is 8dp wider than its size on every side, centred on its position.
        float left = 200 - frame.getScaledWidth() / 2;
        float top = 150 - frame.getTouchRadius() / 2;
        float right = left + frame.getScaledWidth();
        float bottom = top + frame.getTouchRadius();

        // A point 5 px outside a corner, diagonally away from the frame, still picks that corner,
        // while the frame's centre picks none.
        assertSame(frame.cornerTopRight, frame.findNearest(new float[]{right + 5, top - 5}));
        assertSame(frame.cornerBottomLeft, frame.findNearest(new float[]{left - 5, bottom + 5}));
        assertNull(frame.findNearest(new float[]{200, 150}));
        // The edge lines are drawn only; a touch on them hits nothing.
        assertNull(frame.findNearest(new float[]{200, top}));
    }

    @Test
    public void handleHitsWithin20dpOfItsShape() {
        CornerEdge corner = new CornerEdge(CornerEdge.Corner.TOP_LEFT);
        corner.setPosition(100, 100);
        TransformedVector touch = TransformedVector.pool.obtain();
        // A touch exactly 20 dp left of the handle's position counts as a hit and one at 21 dp
        // does not; with density 1 that is x = 80 hitting and x = 79 missing.
        touch.setDestinationPosition(100 - 20 * corner.density, 100);
        assertTrue(corner.hitTest(touch));
        touch.setDestinationPosition(100 - 21 * corner.density, 100);
        assertFalse(corner.hitTest(touch));
        TransformedVector.pool.recycle(touch);
    }

    @Test
    public void edgeLineCountsOnlyTouchesAlongItsSpan() {
        EdgeLine line = new EdgeLine(0, 2.0F, 0);
        line.setLine(0, 0, 100, 0, EdgeLine.LineAlignment.TOP);
        TransformedVector touch = TransformedVector.pool.obtain();
        touch.setDestinationPosition(50, 1);
        // A touch 1 px off the line gives 0, and at 11 px the distance is counted from the edge of
        // the line's size, not from its centre. At x = 120, beyond the 0..100 span, the line
        // reports Float.MAX_VALUE, so it can never be the nearest.
        assertEquals(0, line.distanceTo(touch), 0);
        touch.setDestinationPosition(50, 11);
        assertEquals(11 - line.getSize(), line.distanceTo(touch), 0.001);
        touch.setDestinationPosition(120, 0);
        assertEquals(Float.MAX_VALUE, line.distanceTo(touch), 0);
        TransformedVector.pool.recycle(touch);
    }
}
