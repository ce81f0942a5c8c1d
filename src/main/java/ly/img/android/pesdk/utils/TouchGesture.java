/*
 * Turns Android touch events into translation, scale, rotation and tap information for single- and
 * multi-touch gestures. A gesture is taken from a small static pool through obtain or obtainWith,
 * and init copies the view transform, compares the event against a static PointerHistory, and
 * updates static tap and double-tap flags. Each PointerHistory keeps the points captured at the
 * last recordHistory call plus a linked history refreshed on every event; computeDiff compares the
 * two and returns a pooled TransformDiff. Single-touch and multi-touch gestures use separate
 * histories and smoothing buffers. A gesture must be recycled to return to the pool.
 */
package ly.img.android.pesdk.utils;

import android.graphics.Matrix;
import android.view.MotionEvent;

import app.geometry.MultiRect;
import app.geometry.PooledMatrix;
import app.geometry.Recyclable;

@SuppressWarnings({"WeakerAccess", "unused", "UnusedReturnValue"})
public class TouchGesture implements Recyclable {
    // Reusable gestures; obtainWith takes from here and recycle2 puts back into the first empty
    // slot.
    public static final TouchGesture[] pool = new TouchGesture[6];
    public static final Matrix identityMatrix = new Matrix();

    public static long lastTapTime = 0L;
    public static final PointerHistory multiHistory = new PointerHistory();
    public static final PointerHistory singleHistory = new PointerHistory();
    public static boolean tapCandidate = false;
    public static boolean wasTapCandidate = false;
    public static boolean doubleTapCandidate = false;
    public boolean multiTouch = false;

    public boolean recycled;
    public boolean ready;

    public Recyclable parent = null;
    public MotionEvent event;
    /**
     * Transform applied to the pointer positions
     */
    public PooledMatrix transform;
    public float[] localPoint;

    public TouchGesture rootGesture;

    // Moves each old value 10% toward the new one in place and returns the old array, e.g. old 10
    // and new 20 give 11. If there is no old array or the lengths differ, the new array is
    // returned unchanged and becomes the next smoothing base.
    public static float[] lerpPoints(float[] newPoints, float[] oldPoints) {
        if (oldPoints != null && oldPoints.length == newPoints.length) {
            // do smooth
            for (int i = 0; i < newPoints.length; i++) {
                float old = oldPoints[i];
                float diff = newPoints[i] - old;
                oldPoints[i] = old + diff * 0.1f;
            }
            newPoints = oldPoints;
        }
        return newPoints;
    }

    // Resets the gesture for reuse. A non-multi-touch gesture also obtains a multi-touch root
    // gesture on the raw event, so tap detection and isActive always run on the multi-touch
    // history.
    public final void init(MotionEvent event,
                      Matrix transform,
                      boolean multiTouch) {

        this.recycled = false;
        this.ready = false;
        this.localPoint = null;
        this.multiTouch = multiTouch;
        if (multiTouch) {
            this.rootGesture = this;
        } else {
            rootGesture = obtainWith(event, identityMatrix, true);
        }

        // Store internal values
        this.event = event;

        // The matrix is allocated once per instance and kept across recycles; only its values are
        // replaced.
        if (this.transform == null) {
            this.transform = PooledMatrix.obtainPermanent();
        }
        this.transform.set(transform);

        // Called before any history is recorded for this event, so the diff reflects movement
        // since the last recordHistory call.
        TransformDiff tmpDiff = computeDiff();

        // Time since the last tap
        long diff = (System.currentTimeMillis() - lastTapTime);

        switch (getActionMasked()) {
            // A down becomes a double-tap candidate only if the last up was a tap, that tap was
            // not itself the end of a double tap, the down came less than 200 ms after the
            // previous down, and the centre moved less than 15.
            case MotionEvent.ACTION_DOWN: {
                if (multiTouch) {
                    boolean doubleTapHasDown = tapCandidate;
                    doubleTapCandidate = doubleTapHasDown && !wasTapCandidate && (diff < 200) && (tmpDiff.centerDiff < 15);
                }
                wasTapCandidate = false;
                tapCandidate = false;
                recordHistory();
                // Every down restarts the tap timer that the next up and down compare against.
                lastTapTime = System.currentTimeMillis();
                break;
            }
            case MotionEvent.ACTION_UP: {
                // An up within 200 ms of the down with little movement counts as a tap;
                // wasTapCandidate remembers whether it finished a double tap.
                if (multiTouch && (diff < 200) && tmpDiff.centerDiff < 15) {
                    tapCandidate = true;
                    wasTapCandidate = doubleTapCandidate;
                }
                break;
            }
        }

        tmpDiff.recycle2();

        // Any event with more or fewer than one pointer clears the timer, so the next down or up
        // is at least 200 ms from it.
        if (getPointerCount() != 1) {
            lastTapTime = 0;
        }

        // Record if other pointer index has changed
        PointerHistory pointerHistory = multiTouch ? multiHistory : singleHistory;
        // A local point counts as one real pointer, so the stored count matches what
        // getPointerCount reports for that event.
        int historyCount = pointerHistory.hasSecondPointer ? 1 : pointerHistory.points.length;
        // A finger added or removed re-records the history, so later diffs do not jump between
        // pointer layouts; an up is excluded.
        if (historyCount != getPointerCount() && !isActionUp()) {
            recordHistory();
        }
    }

    // Maps the screen-space point back through the inverse transform into raw event coordinates,
    // so it can sit beside event points as a virtual second pointer.
    public void setLocalPoint(float x, float y) {
        localPoint = new float[] {x, y};
        PooledMatrix inverted = transform.invertedCopy();
        inverted.mapPoints(localPoint);
        inverted.recycle2();

        // If history is already recorded, it is recorded again so the virtual pointer is part of
        // it.
        if (ready) recordHistory();
    }

    public float[] getPointerPosition(int pointer) {
        float[] pts = {event.getX(pointer), event.getY(pointer)};
        transform.mapPoints(pts);
        return pts;
    }

    // Maps the raw pointer position back through the given matrix and tests the resulting source
    // point; the finally block returns the vector to its pool even when a call throws.
    public boolean isPointerInside(int pointerIndex, MultiRect rect, PooledMatrix matrix) {
        TransformedVector.TransformedVectorPool vectorPool = TransformedVector.pool;
        TransformedVector vector = vectorPool.obtain();
        try {
            vector.setTransform(matrix, 1d, 1d);
            vector.setDestinationRawRadius(event.getX(pointerIndex), event.getY(pointerIndex), 0f, 0f);
            return rect.contains(vector.getSourceX(), vector.getSourceY());
        } finally {
            vectorPool.recycle(vector);
        }
    }

    public TouchGesture(MotionEvent event, Matrix transform, boolean multiTouch) {
        init(event, transform, multiTouch);
    }

    /**
     * Obtain a single gesture recognizer from a touch point.
     * <p>
     * A gesture that is create with this method uses the original untransformed touch positions.
     *
     * @param event The MotionEvent which represents the current gesture
     * @return A gesture that recognizes translation, scale, and rotation
     */
    public static TouchGesture obtain(MotionEvent event) {
        return obtainWith(event, identityMatrix, false);
    }

    /**
     * Obtain a gesture recognizer from a touch event and a pre-captured transformation.
     *
     * @param event     The MotionEvent which represents the current gesture
     * @param transform A global transformation matrix (will be copied)
     * @param multiTouch Set to true if you want to track a multi touch gesture
     * @return A gesture that recognizes translation, scale, and rotation
     */
    public static TouchGesture obtainWith(MotionEvent event, Matrix transform, boolean multiTouch) {
        synchronized (pool) {
            // Every non-null slot passed is cleared, whether or not that gesture is recycled; only
            // a recycled one is re-initialised and returned.
            for (int i = 0; i < pool.length; i++) {
                TouchGesture g = pool[i];
                if (g != null) {
                    pool[i] = null;
                    if (g.recycled) {
                        g.init(event, transform, multiTouch);
                        return g;
                    }
                }
            }
        }
        // Used when the pool holds no recycled gesture.
        return new TouchGesture(event, transform, multiTouch);
    }

    public TransformDiff computeDiff() {
        PointerHistory pointerHistory = multiTouch ? multiHistory : singleHistory;
        return pointerHistory.computeDiff(this);
    }

    public final void recordHistory() {
        PointerHistory pointerHistory;
        if (multiTouch) {
            // Clearing the smoothing buffer makes the first diff after a new baseline start from
            // unsmoothed values.
            PointerHistory.multiSmoothed = null;
            pointerHistory = multiHistory;
        } else {
            PointerHistory.singleSmoothed = null;
            pointerHistory = singleHistory;
        }
        pointerHistory.updatePoints(this);
        ready = true;
    }


    public static class PointerHistory {
        public PointerHistory previous;
        public boolean hasSecondPointer = false;
        public float[][] points;
        public PooledMatrix matrix;

        /**
         * Starts with one pointer at (0, 0) and a matrix kept for the object's lifetime.
         */
        public PointerHistory() {
            points = new float[1][2];
            matrix = PooledMatrix.obtainPermanent();
        }

        public static float[] multiSmoothed;
        public static float[] singleSmoothed;

        public TransformDiff computeDiff(TouchGesture test) {
            PointerHistory previous = this.previous;

            // The linked history is created on first use and then refreshed on each call while the
            // pointer count matches, so it holds the latest event while this object holds the
            // recorded baseline.
            if (previous == null) {
                previous = new PointerHistory();
                previous.updatePoints(test);
                this.previous = previous;
            } else {
                int historyCount = previous.hasSecondPointer ? 1 : previous.points.length;
                if (test.getPointerCount() == historyCount) {
                    previous.updatePoints(test);
                }
            }

            matrix.set(test.transform);

            // c1 is the baseline centre and c2 the latest centre; xDiff and yDiff are therefore
            // latest minus baseline, in transformed coordinates.
            float[] c1 = getCenter();
            float[] c2 = previous.getCenter();
            float centerDiff = previous.getDistance() - getDistance();
            float angleDiff = previous.getAngle(matrix) - getAngle(matrix);
            matrix.mapPoints(c2);
            matrix.mapPoints(c1);
            matrix.mapRadius(centerDiff);

            // Compute the scale
            float scale = previous.getDistance() / getDistance();
            // Scale is latest distance over baseline distance, e.g. 150 over 100 gives 1.5; one
            // pointer gives 1 over 1.
            float[] vector = {previous.getDistance(), centerDiff, scale};
            // Only real two-finger or one-finger input is smoothed; with a virtual second pointer
            // the raw values are used.
            if (!hasSecondPointer) {
                if (test.multiTouch) {
                    vector = lerpPoints(vector, multiSmoothed);
                    multiSmoothed = vector;
                } else {
                    vector = lerpPoints(vector, singleSmoothed);
                    singleSmoothed = vector;
                }
            }

            float previousPointX = Float.NaN;
            float previousPointY = Float.NaN;

            // The second pointer of the latest event is reported, or NaN when it has just one
            // point; with a virtual pointer index 0 is the real finger.
            if (previous.points.length > 1) {
                int pointerId = previous.hasSecondPointer ? 0 : 1;
                previousPointX = previous.points[pointerId][0];
                previousPointY = previous.points[pointerId][1];
            }

            // Reuse a recycled diff if one is available
            synchronized (TransformDiff.pool) {
                for (int i = 0; i < TransformDiff.pool.length; i++) {
                    TransformDiff g = TransformDiff.pool[i];
                    if (g != null) {
                        TransformDiff.pool[i] = null;
                        // As in obtainWith, each non-null slot visited is cleared; only recycled
                        // entries are reused.
                        if (g.recycled) {
                            g.recycled = false;
                            return g.set(
                                    vector[0],
                                    vector[1],
                                    angleDiff,
                                    c2[0] - c1[0],
                                    c2[1] - c1[1],
                                    vector[2],
                                    c2[0],
                                    c2[1],
                                    c1[0],
                                    c1[1],
                                    previousPointX,
                                    previousPointY
                            );
                        }
                    }
                }
            }

            return new TransformDiff().set(
                    vector[0],
                    vector[1],
                    angleDiff,
                    c2[0] - c1[0],
                    c2[1] - c1[1],
                    vector[2],
                    c2[0],
                    c2[1],
                    c1[0],
                    c1[1],
                    previousPointX,
                    previousPointY
            );
        }

        /**
         * Updates the linked history first, so after recordHistory the baseline and the latest
         * history hold the same points.
         */
        public void updatePoints(TouchGesture test) {
            if (previous != null) {
                previous.updatePoints(test);
            }

            hasSecondPointer = (test.localPoint != null);
            // With a virtual pointer, slot 0 gets the first event point and slot 1 the local
            // point.
            points = new float[hasSecondPointer ? 2 : test.getPointerCount()][];
            int i = Math.min(test.getPointerCount(), points.length);
            while (i-- > 0) {
                float[] currentPoints = points[i];
                if (currentPoints == null) {
                    currentPoints = new float[2];
                    points[i] = currentPoints;
                }
                currentPoints[0] = test.event.getX(i);
                currentPoints[1] = test.event.getY(i);
            }

            if (hasSecondPointer) {
                float[] currentPoints = new float[2];
                currentPoints[0] = test.localPoint[0];
                currentPoints[1] = test.localPoint[1];
                points[1] = currentPoints;
            }
        }

        /**
         * Returns the direction from the second point to the first, in degrees from 0 to 360,
         * after mapping through the transform; e.g. first (0, 0) and second (0, 10) give
         * atan2(-10, 0) = -90, stored as 270. With one point it is 0.
         */
        public float getAngle(Matrix transform) {
            float angle = 0.f;

            // Check if gesture has points on both pointerIDs
            if (points.length == 2) {
                float[] c1 = {0f, 0f, 0f, 0f};
                c1[0] = points[0][0];
                c1[1] = points[0][1];
                c1[2] = points[1][0];
                c1[3] = points[1][1];
                transform.mapPoints(c1);
                angle = (float) Math.toDegrees(Math.atan2(c1[1] - c1[3], c1[0] - c1[2]));
                angle = angle < 0 ? 360 + angle : angle;
            }

            return angle;
        }

        /**
         * The virtual pointer, when present, is the centre; two real pointers give their midpoint,
         * one pointer its own position.
         */
        public float[] getCenter() {
            if (hasSecondPointer) {
                return new float[]{points[1][0], points[1][1]};
            } else if (points.length == 2) {
                return new float[]{0.5f * (points[0][0] + points[1][0]),
                        0.5f * (points[0][1] + points[1][1])};
            } else {
                return new float[]{points[0][0], points[0][1]};
            }
        }

        /**
         * Never below 1, so the scale division in computeDiff cannot divide by zero; a single
         * pointer always yields 1.
         */
        public float getDistance() {
            float distance = 1.f;
            if (points.length == 2) {
                float x = points[0][0] - points[1][0];
                float y = points[0][1] - points[1][1];
                distance = (float) Math.sqrt((x * x) + (y * y));
                distance = Math.max(distance, 1.f);
            }
            return distance;
        }
    }

    public static class TransformDiff implements Recyclable {
        /**
         * Holds up to 20 recycled items ready to be reused.
         * Its separate to other pools so it won't interfere others.
         */
        public static final TransformDiff[] pool = new TransformDiff[20];

        @Override
        public void recycle2() {
            // The flag stops a second recycle from adding the same object twice; if all 20 slots
            // are full the diff is not stored.
            if (!recycled) {
                recycled = true;

                synchronized (pool) {
                    for (int i = 0; i < pool.length; i++) {
                        if (pool[i] == null) {
                            pool[i] = this;
                            return;
                        }
                    }
                }
            }
        }

        /**
         * Holds the distance between the pointers of the previous gesture
         */
        public float distance;
        /**
         * Holds the angle difference between two gestures
         */
        public float angle;
        /**
         * Holds the x difference between two gestures
         */
        public float xDiff;
        /**
         * Holds the y difference between two gestures
         */
        public float yDiff;
        /**
         * Holds the scale between two gestures
         */
        public float scale;
        /**
         * Holds the distance difference between two gestures
         */
        public float centerDiff;

        public float currentX;
        public float currentY;

        public float startX;
        public float startY;

        public float previousX;
        public float previousY;

        public volatile boolean recycled = false;
        public Recyclable parent = null;

        @Override
        public Recyclable getOwner() {
            return parent;
        }

        @Override
        public void setOwner(Recyclable newOwner) {
            this.parent = newOwner;
        }

        @Override
        public void onDetached() {

        }

        /**
         * Argument order differs from field order: centerDiff is second, distance first.
         */
        public final TransformDiff set(float distance, float centerDiff, float angle,
                                 float xDiff, float yDiff, float scale,
                                 float currentX, float currentY,
                                 float startX, float startY,
                                 float previousPointerX, float previousPointerY) {
            // Store internal values
            this.centerDiff = centerDiff;
            this.distance = distance;
            this.angle = angle;
            this.xDiff = xDiff;
            this.yDiff = yDiff;
            this.scale = scale;
            this.currentX = currentX;
            this.currentY = currentY;
            this.startX = startX;
            this.startY = startY;
            this.previousX = previousPointerX;
            this.previousY = previousPointerY;
            return this;
        }

        @Override
        public String toString() {
            return "TransformDiff{" +
                    "isRecycled=" + recycled +
                    ", distanceDiff=" + centerDiff +
                    ", angleDiff=" + angle +
                    ", xDiff=" + xDiff +
                    ", yDiff=" + yDiff +
                    ", scale=" + scale +
                    ", currentX=" + currentX +
                    ", currentY=" + currentY +
                    ", startX=" + startX +
                    ", startY=" + startY +
                    '}';
        }
    }

    // A non-multi-touch gesture asks its multi-touch root, whose answer is the shared tap flag.
    public boolean isActive() {
        return multiTouch ? tapCandidate : rootGesture.isActive();
    }

    public int getPointerCount() {
        return event.getPointerCount();
    }

    /**
     * This checks whether the current event is an action up
     *
     * @return true if the masked action is an action up
     */
    public boolean isActionUp() {
        return getActionMasked() == MotionEvent.ACTION_UP;
    }

    // Masking drops the pointer index bits, so secondary-pointer downs and ups do not match
    // ACTION_DOWN or ACTION_UP.
    public int getActionMasked() {
        return event.getAction() & MotionEvent.ACTION_MASK;
    }

    @Override
    public void recycle2() {
        // The flag is set before the root is recycled; for a multi-touch gesture the root is
        // itself, so the nested call returns at once. If the pool is full the gesture is simply
        // not stored.
        if (!recycled) {
            recycled = true;
            TouchGesture root = this.rootGesture;
            if (root != null) {
                root.recycle2();
            }
            synchronized (pool) {
                for (int i = 0; i < pool.length; i++) {
                    if (pool[i] == null) {
                        pool[i] = this;
                        return;
                    }
                }
            }
        }
    }

    @Override
    public Recyclable getOwner() {
        return parent;
    }

    @Override
    public void setOwner(Recyclable newOwner) {
        this.parent = newOwner;
    }

    @Override
    public void onDetached() {

    }
}
