/*
 * Exercises the pooled geometry helpers: MultiRect with its aspect ratio, limit rectangle and
 * minimum side; TransformedVector mapping values between source and destination through a matrix;
 * and the pools with their recycle scopes. Every object taken from a pool is handed back with
 * recycle2 or the pool's recycle before its test ends.
 */
package app.geometry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.RectF;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ly.img.android.pesdk.backend.model.constant.CropHandle;
import ly.img.android.pesdk.utils.TransformedVector;

@RunWith(RobolectricTestRunner.class)
public class GeometryTest {

    @Test
    public void multiRectKeepsAspectAroundItsCenterAndAnchor() {
        MultiRect rect = MultiRect.obtain(0, 0, 100, 100);
        rect.aspectRatio = 2.0;
        rect.set(0, 0, 100, 100);
        // With aspect 2, the 100 by 100 square is refitted around its center (50,50) to 100 wide
        // and 50 high, giving top 25 and bottom 75.
        assertEquals(new RectF(0, 25, 100, 75), new RectF(rect));

        // Dragging the bottom right corner keeps the top left corner in place.
        rect.setEdgeTo(CropHandle.BOTTOM_RIGHT, 60, 90);
        // Width 60 fixes the height at 60 / 2 = 30, so the bottom lands at 25 + 30 = 55 instead of
        // the dragged 90.
        assertEquals(new RectF(0, 25, 60, 55), new RectF(rect));
        rect.recycle2();
    }

    @Test
    public void multiRectStaysInsideItsLimitAndAboveItsMinimum() {
        MultiRect rect = MultiRect.obtain(0, 0, 100, 100);
        rect.setLimitRect(new RectF(0, 0, 50, 40));
        // Setting the limit shrinks the existing 100 by 100 rect to fit the 50 by 40 limit.
        assertEquals(50, rect.width(), 0);
        assertEquals(40, rect.height(), 0);
        assertTrue(new RectF(0, 0, 50, 40).contains(rect));

        rect.setMinimumSide(20);
        rect.set(10, 10, 15, 12);
        // The requested 5 by 2 rect is grown to the 20 minimum on both sides.
        assertEquals(20, rect.width(), 0);
        assertEquals(20, rect.height(), 0);

        // Moving past the limit is stopped at its edge.
        rect.offsetTo(45, 30);
        // The 20 by 20 rect moved to (45,30) would reach (65,50). It is pushed back so its right
        // and bottom edges sit on the limit's 50 and 40.
        assertEquals(new RectF(30, 20, 50, 40), new RectF(rect));
        rect.recycle2();
    }

    @Test
    public void transformedVectorMapsBothWays() {
        TransformedVector vector = TransformedVector.pool.obtain();
        PooledMatrix matrix = PooledMatrix.obtain();
        matrix.setScale(2, 2);
        matrix.postTranslate(10, 0);
        vector.setTransform(matrix, 100, 100);
        matrix.recycle2();

        // Source (5,5) scaled by 2 gives (10,10), and the x shift of 10 gives (20,10). Radius 3
        // scales to 6, and rotation 30 is unchanged under a scale and a shift.
        vector.setSourceRaw(5, 5, 3, Float.NaN, 30);
        assertEquals(20, vector.getDestinationX(), 0.001);
        assertEquals(10, vector.getDestinationY(), 0.001);
        assertEquals(6, vector.getDestinationRadius(), 0.001);
        assertEquals(30, vector.getDestinationRotation(), 0.001);

        // Mapping back: (30,40) minus the shift is (20,40), halved to (10,20). Radius 8 halves to
        // 4.
        vector.setDestinationRaw(30, 40, 8, Float.NaN, Float.NaN);
        assertEquals(10, vector.getSourceX(), 0.001);
        assertEquals(20, vector.getSourceY(), 0.001);
        assertEquals(4, vector.getSourceRadius(), 0.001);
        TransformedVector.pool.recycle(vector);
    }

    @Test
    public void poolsHandOutRecycledObjectsResetAndRecycleScopes() {
        MultiRect rect = MultiRect.obtain(1, 2, 3, 4);
        rect.aspectRatio = 1.5;
        rect.recycle2();
        // A second recycle is refused, so the rect is in the pool only once.
        rect.recycle2();
        MultiRect again = MultiRect.obtainEmpty();
        // The pool returns the rect just recycled, reset so that its aspect ratio is null again.
        assertSame(rect, again);
        assertNull(again.aspectRatio);
        // A second obtainEmpty gives a different object, which holds only if the refused second
        // recycle left the rect in the pool once.
        assertNotSame(again, MultiRect.obtainEmpty());

        PooledNode scope = PooledNode.POOL.obtain();
        MultiRect inScope = MultiRect.obtainEdgeRect(scope);
        PooledMatrix matrixInScope = PooledMatrix.POOL.obtain(scope);
        // Recycling the scope node also recycles every object obtained with that node as its
        // scope.
        scope.recycle2();
        assertTrue(inScope.recycled);
        assertTrue(matrixInScope.recycled);
    }
}
