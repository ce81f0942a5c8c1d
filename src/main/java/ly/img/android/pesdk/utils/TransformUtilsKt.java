package ly.img.android.pesdk.utils;

import app.geometry.MultiRect;
import app.geometry.PooledMatrix;

public final class TransformUtilsKt {
    /**
     * Updates the Rect by adapting the given scale and rotation
     *
     * @param scaleW the x scale factor
     * @param scaleH the y scale factor
     * @param mod by what degrees the rectangle should get rotated
     */
    public static final void mapRectWithRotation(MultiRect rect, float scaleW, float scaleH, int mod) {
        // Brings -359..-1 into 1..359, e.g. -90 becomes 270. Values below -360 stay negative and
        // end in the exception below.
        if (mod < 0) {
            mod += 360;
        }
        mod = mod % 360;
        PooledMatrix temp = PooledMatrix.obtain();
        {
            // The rect is first mapped into scale-divided space and rotated about (0.5, 0.5), then
            // scaled back up.
            temp.postScale(1 / scaleW, 1 / scaleH);
            temp.postRotate(mod, 0.5f, 0.5f);
            temp.mapRect(rect);
        }
        temp.recycle2();
        PooledMatrix transMatrix = PooledMatrix.obtain();
        // At 90 or 270 degrees width and height trade places. Example: scaleW 200 and scaleH 100
        // at 90 degrees scale back by 100 by 200.
        switch (mod % 180) {
            case 0:
                transMatrix.postScale(scaleW, scaleH);
                break;
            case 90:
                transMatrix.postScale(scaleH, scaleW);
                break;
            default:
                // Only multiples of 90 degrees are accepted.
                throw new IllegalStateException("Rotation must be multiple of 90");
        }
        {
            transMatrix.mapRect(rect);
        }
        transMatrix.recycle2();
    }


    /**
     * Returns the width the current {@code event} span is, by rotating it
     * around its start point.
     *
     * @param event the touch event
     */
    public static final float getRotatedWidth(TouchGesture.TransformDiff event, float x, float y) {
        // The angle comes from the direction between (x, y) and the start point, and the rotation
        // below is taken about the start point.
        float angleDeg = 180f - (float) Math.toDegrees(Math.atan2(
                event.startY - y, // Start y
                event.startX - x)); // Start x

        float[] points = new float[]{x, y, event.previousX, event.previousY};

        PooledMatrix matrix = PooledMatrix.obtain();
        {
            // For the rotation we include
            // the starting point and the
            // end point
            matrix.setRotate(
                    angleDeg,
                    event.startX, // Start x
                    event.startY); // Start y
            matrix.mapPoints(points);
        }
        matrix.recycle2();

        // The points are two mapped points. So get the vector
        // between them how long they are
        return points[2] - points[0];
    }

    /**
    * Returns {@code true} if this CharSequence is null or empty.
    */
    public static boolean isNullOrEmpty(CharSequence sequence) {
        return sequence == null || sequence.length() == 0;
    }
}
