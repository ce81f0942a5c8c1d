/*
 * Matrix subclass handed out from a shared pool, with helpers that read a rotation angle and
 * mirroring from the mapped axes, animate between two matrices and map ovals. obtain and
 * obtainPermanent take instances from POOL, and recycle2 returns one, guarded by the recycled flag
 * that reset clears. computeRotation and isSkewed each map the same two axis vectors into the
 * shared points array, and adjustAngle runs both. MatrixEvaluator keeps one permanent matrix and
 * returns it from every evaluate call.
 */
package app.geometry;

import android.animation.TypeEvaluator;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.util.Log;

import androidx.appcompat.widget.m_2;

import java.util.Objects;

import math.Interpolation;
import trace.CallTrace;

public class PooledMatrix extends Matrix implements Recyclable, Resettable {

    /**
     * Shared pool built with a reference to the no-argument constructor; obtain, obtainPermanent
     * and invertedCopy all draw from it.
     */
    public static final m_2<PooledMatrix> POOL = new m_2<>(1000, PooledMatrix::new);

    /**
     * Scratch buffer for getValues; MatrixEvaluator reads both matrices' entries through it, and
     * evaluate leaves blended data in the end matrix's copy.
     */
    public float[] values = new float[9];

    /**
     * Scratch space for the four mapped points (two axis vectors) used by computeRotation and
     * isSkewed.
     */
    public final float[] points = new float[8];

    /**
     * Link read and written through getOwner and setOwner.
     */
    public Recyclable next;

    public float[] pivot = {0, 0};

    /**
     * Created on the first applyTransform and reset on later calls.
     */
    public Matrix tmpMatrix;

    public synchronized float getRotationAngle() {
        return computeRotation(false);
    }

    /**
     * Unmirrored, the offset adds, so rotation 30 and angle 10 give 40; mirrored, the angle runs
     * the other way, so rotation 30 and angle 10 give 360 - 10 - 30 = 320.
     */
    public synchronized float adjustAngle(float angle) {
        if (isSkewed()) {
            return 360 - angle - getRotationAngle();
        }
        return getRotationAngle() + angle;
    }

    public static PooledMatrix obtain() {
        return POOL.obtain();
    }
    public volatile boolean recycled = false;

    @Override
    public void recycle2() {
        // A permanent matrix is logged as an error here but still goes on to the pool below.
        if (permanent)
            Log.e("IllegalState", "recycle of a permanent Transformation is not allowed with recycle() use forcedRecycle() instead, " + CallTrace.callerInfo());
        // The flag keeps a second recycle from putting the same instance into the pool twice;
        // reset clears it again.
        if (!recycled) {
            recycled = true;
            POOL.recycle(this);
        } else
            Log.e("IllegalState", "recycle twice " + CallTrace.callerInfo());
    }

    @Override
    public Recyclable getOwner() {
        return next;
    }

    @Override
    public void setOwner(Recyclable next) {
        this.next = next;
    }

    /**
     * Two vectors of length 1000 from the origin, one along x and one along y; mapping them shows
     * where each axis points under this matrix.
     */
    public static final float[] UNIT_SQUARE_POINTS = {0, 0, 1000, 0, 0, 0, 0, 1000};

    public final synchronized float computeRotation(boolean shouldInvert) {
        System.arraycopy(UNIT_SQUARE_POINTS, 0, points, 0, 8);
        mapPoints(points);

        float a1 = points[2] - points[0];
        float b1 = points[3] - points[1];

        float a2 = points[6] - points[4];
        float b2 = points[7] - points[5];

        // atan2 gives the direction of each mapped axis; the y angle is shifted by 90 so both read
        // 0 for the identity, and negative angles are moved into 0..360.
        float xAxisRotationAngle = (float) Math.toDegrees(Math.atan2(b1, a1));
        float yAxisRotationAngle = (float) Math.toDegrees(Math.atan2(b2, a2)) - 90;

        if (xAxisRotationAngle < 0)
            xAxisRotationAngle += 360;

        if (yAxisRotationAngle < 0)
            yAxisRotationAngle += 360;

        // axes that disagree by more than 45 degrees mean the matrix mirrors
        boolean skewed = Math.abs(yAxisRotationAngle - xAxisRotationAngle) > 45;
        // Traced: the identity gives x 0 and y 0, so it returns 0; a mirror scale(-1, 1) gives x
        // 180 and y 0, which counts as skewed, so it returns 180 without invert and (540 - 180) %
        // 360 = 0 with it.
        if (!skewed) {
            return xAxisRotationAngle;
        }

        if (shouldInvert) {
            return (540.0f - xAxisRotationAngle) % 360;
        }

        return (360.0f - xAxisRotationAngle) % 360;
    }


    /**
     * Runs the same axis test as computeRotation but returns only the mirror flag; adjustAngle
     * calls it while holding this object's lock.
     */
    public boolean isSkewed() {
        System.arraycopy(UNIT_SQUARE_POINTS, 0, points, 0, 8);
        mapPoints(points);

        float a1 = points[2] - points[0];
        float b1 = points[3] - points[1];

        float a2 = points[6] - points[4];
        float b2 = points[7] - points[5];

        float xAxisRotationAngle = (float) Math.toDegrees(Math.atan2(b1, a1));
        float yAxisRotationAngle = (float) Math.toDegrees(Math.atan2(b2, a2)) - 90;

        if (xAxisRotationAngle < 0)
            xAxisRotationAngle += 360;

        if (yAxisRotationAngle < 0)
            yAxisRotationAngle += 360;

        return Math.abs(yAxisRotationAngle - xAxisRotationAngle) > 45;
    }


    @Override
    public void onDetached() {}



    public static final MatrixEvaluator EVALUATOR = new MatrixEvaluator();

    public void setPoints(float[] initial, float[] target) {
        // The point count is half of target's length, and Android accepts at most four points, so
        // target holds 2 to 8 floats and initial needs at least as many.
        setPolyToPoly(initial, 0, target, 0, target.length / 2);
    }

    public boolean permanent = false;

    @Override
    public void finalize() throws Throwable {
        super.finalize();
        Objects.requireNonNull(POOL);
    }

    public static PooledMatrix  obtainPermanent() {
        PooledMatrix matrix = obtain();
        // Marks the matrix so that recycle2 logs an error if it is recycled.
        matrix.permanent = true;
        return matrix;
    }
    public static class MatrixEvaluator implements TypeEvaluator {

        public PooledMatrix matrixTemp;
        public MatrixEvaluator() {
            matrixTemp = obtainPermanent();  //keep it around
        }

        @Override
        public Object evaluate(float v, Object o, Object o2) {
            // Every call writes into and returns this same matrix, so a caller must use the result
            // before the next evaluate.
            PooledMatrix retval = matrixTemp;

            PooledMatrix m1 = (PooledMatrix) o;
            m1.getValues(m1.values);
            float[] v1 = m1.values;

            PooledMatrix m2 = (PooledMatrix) o2;
            m2.getValues(m2.values);
            float[] v2 = m2.values;

            // Scales the end matrix's entries by the fraction in place, then combines them with
            // the start entries through Interpolation.lerp; afterwards m2.values no longer holds
            // m2's own entries.
            for (int i = 0; i < v2.length; i++)
                v2[i] *= v;

            for (int i = 0; i < v1.length; i++)
                v2[i] =  Interpolation.lerp(1f, v, v1[i], v2[i]);
            retval.setValues(v2);
            return retval;
        }
    }

    public void mapOval(RectF oval, boolean invert) {
        float[] pts  = new float[] { oval.centerX(), oval.centerY()};
        float xRadius, yRadius;

        // With invert, the height sets the x radius and the width sets the y radius. The oval
        // stays axis-aligned around the mapped center: with scale 2, an oval 100 wide and 50 tall
        // gets radii 100 and 50.
        if (invert) {
            xRadius = mapRadius(oval.height()) / 2;
            yRadius =  mapRadius(oval.width()) / 2;
        } else {
            xRadius = mapRadius(oval.width()) / 2;
            yRadius =  mapRadius(oval.height()) / 2;
        }
        mapPoints(pts);
        oval.set(pts[0] - xRadius, pts[1] - yRadius, pts[0] + xRadius, pts[1] + yRadius);
    }

    @Override
    public void reset() {
        // Clearing the flag lets a matrix that has been through the pool be recycled again.
        recycled = false;
        super.reset();
    }

    public PooledMatrix invertedCopy() {
        PooledMatrix inverse = obtain();
        // If the pool hands back this very instance, this matrix is already in the pool while a
        // caller still uses it, so the error is thrown before invert would write into itself.
        if (inverse == this)
            throw new RuntimeException("Transformation recycle error here: "  + CallTrace.callerInfo() + "\n" + CallTrace.stackInfo());
        invert(inverse);
        return inverse;
    }

    /**
     * The pivot parameter hides the field of the same name. One-point setPolyToPoly translates
     * needle onto pivot, then scale and rotation act about pivot; a flip negates the x scale and
     * turns r into 360 - r, so s 2 and r 90 flipped give scale (-2, 2) and rotation 270.
     */
    public void applyTransform(float s, float r, boolean isFlipped, float[] needle, float[] pivot) {
        if (tmpMatrix == null)
            tmpMatrix = new Matrix();
        else
            tmpMatrix.reset();
        tmpMatrix.setPolyToPoly(needle, 0, pivot, 0, 1);
        tmpMatrix.postScale(isFlipped ? -s : s, s, pivot[0], pivot[1]);
        tmpMatrix.postRotate(isFlipped ? 360.0f - r : r, pivot[0], pivot[1]);
        set(tmpMatrix);
    }
}
