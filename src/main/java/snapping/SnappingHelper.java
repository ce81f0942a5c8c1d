/*
 * Between calls, only the snap state of the last move is kept: computeOffsetX, computeOffsetY and
 * computeGestureRotation set snappedX, snappedY and rotationSnapped, draw reads them, and finish
 * clears them. Positions share the pixel coordinates of the area and sprite bounds, and every call
 * turns the dp snap range into pixels with the display density. The one-element snapped array is
 * an out-parameter that each reporting call overwrites and reads back at once. With no rotation
 * snap points, both rotation methods return their input unchanged.
 */
package snapping;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import java.util.Arrays;

import ly.img.android.SdkCore;
import ly.img.android.pesdk.utils.SnapUtilsKt;
import ly.img.android.pesdk.utils.TransformedVector;

/**
 * Snaps a sprite that is moved and rotated by a gesture: its center to the center lines of an
 * area, its edges to the area's padding lines, its rotation to the snap angles. A gesture starts
 * by taking the sprite's values into the gesture space (computeX, computeY, computeRotation),
 * where every snap point is widened into a dead zone of the snap range; the moved values are taken
 * back (computeOffsetX, computeOffsetY, computeGestureRotation), so they rest on a snap point
 * while the finger moves inside its zone. The snap lines of the last move are drawn until finish.
 */
public class SnappingHelper {
    /**
     * Width of each dead zone in dp; multiplied by density it becomes pixels.
     */
    public final float snapRangeInDp;
    /**
     * Padding lines, as parts of the area's width (left, right) and height (top, bottom).
     */
    public final float paddingLeft;
    public final float paddingTop;
    public final float paddingRight;
    public final float paddingBottom;
    /**
     * Snap the sprite's center onto the horizontal center line of the area (its y).
     */
    public final boolean snapToHorizontalCenter;
    /**
     * Snap the sprite's center onto the vertical center line of the area (its x).
     */
    public final boolean snapToVerticalCenter;
    /**
     * Ascending angles in degrees, from 0 to 360.
     */
    public final float[] sortedRotationSnapPoints;

    /**
     * Shared by all snap lines: an anti-aliased, translucent white stroke one dp wide.
     */
    public final Paint paint = new Paint();
    private final float density;
    /**
     * NaN means no line on that axis; draw checks with Float.isNaN, and finish sets NaN again.
     */
    private float snappedX = Float.NaN;
    private float snappedY = Float.NaN;
    private boolean rotationSnapped;
    /**
     * Out-parameter of the reporting snap calls; it only ever holds the answer of the latest call.
     */
    private final boolean[] snapped = new boolean[1];

    public SnappingHelper(float snapRangeInDp, float paddingLeft, float paddingTop, float paddingRight,
                          float paddingBottom, boolean snapToHorizontalCenter, boolean snapToVerticalCenter,
                          float[] sortedRotationSnapPoints) {
        this.snapRangeInDp = snapRangeInDp;
        this.paddingLeft = paddingLeft;
        this.paddingTop = paddingTop;
        this.paddingRight = paddingRight;
        this.paddingBottom = paddingBottom;
        this.snapToHorizontalCenter = snapToHorizontalCenter;
        this.snapToVerticalCenter = snapToVerticalCenter;
        this.sortedRotationSnapPoints = sortedRotationSnapPoints;
        // Read once here; the stroke width and every snap range use this value.
        density = SdkCore.getResources().getDisplayMetrics().density;
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(0x99FFFFFF);
        paint.setStrokeWidth(density);
    }

    /**
     * A dp value in pixels, e.g. 8 dp at density 3 gives 24 px.
     */
    private float snapRange() {
        return snapRangeInDp * density;
    }

    /**
     * Center positions at which the sprite touches a snap line, ascending: its left (top) edge on
     * the first padding line, its center on the center line, its right (bottom) edge on the last.
     */
    private static float[] snapPoints(float areaStart, float areaEnd, float paddingStart, float paddingEnd,
                                      boolean toCenter, float spriteStart, float spriteCenter, float spriteEnd) {
        // E.g. area 0 to 1000, paddings 0.1, sprite 300 to 500 with center 400: the points are 0 +
        // 100 + 100 = 200, 500, and 1000 - 100 - 100 = 800.
        float size = areaEnd - areaStart;
        float[] points = {
                areaStart + paddingStart * size + (spriteCenter - spriteStart),
                toCenter ? (areaStart + areaEnd) / 2 : Float.NaN,
                areaEnd - paddingEnd * size - (spriteEnd - spriteCenter)
        };
        // The NaN is dropped before sorting, so the array holds only real points, and its length
        // tells snapLine whether a center point exists.
        if (!toCenter) {
            points = new float[]{points[0], points[2]};
        }
        // Sorting keeps the points ascending even when a sprite is wider than the gap between the
        // padding lines: a 900-wide sprite in the area above gives 100 + 450 = 550 and 900 - 450 =
        // 450.
        Arrays.sort(points);
        return points;
    }

    private float[] xPoints(RectF area, RectF spriteBounds) {
        // Horizontal positions use the left and right paddings and the vertical center line.
        return snapPoints(area.left, area.right, paddingLeft, paddingRight, snapToVerticalCenter,
                spriteBounds.left, spriteBounds.centerX(), spriteBounds.right);
    }

    private float[] yPoints(RectF area, RectF spriteBounds) {
        // Vertical positions use the top and bottom paddings and the horizontal center line.
        return snapPoints(area.top, area.bottom, paddingTop, paddingBottom, snapToHorizontalCenter,
                spriteBounds.top, spriteBounds.centerY(), spriteBounds.bottom);
    }

    /**
     * The sprite's center x at gesture start, taken into the gesture space.
     */
    public float computeX(float x, RectF area, RectF spriteBounds) {
        return SnapUtilsKt.snapToPoints(x, xPoints(area, spriteBounds), snapRange(), false);
    }

    public float computeY(float y, RectF area, RectF spriteBounds) {
        return SnapUtilsKt.snapToPoints(y, yPoints(area, spriteBounds), snapRange(), false);
    }

    /**
     * The moved center x, taken back from the gesture space: on a snap line while inside its zone.
     */
    public float computeOffsetX(float x, RectF area, RectF spriteBounds) {
        float[] points = xPoints(area, spriteBounds);
        // snapped[0] is read right after this call, before another reporting call overwrites it.
        float result = SnapUtilsKt.snapToPointsReportingSnap(x, points, snapRange(), false, snapped);
        snappedX = snapped[0] ? snapLine(result, points, area.left, area.right, paddingLeft, paddingRight) : Float.NaN;
        return result;
    }

    public float computeOffsetY(float y, RectF area, RectF spriteBounds) {
        float[] points = yPoints(area, spriteBounds);
        float result = SnapUtilsKt.snapToPointsReportingSnap(y, points, snapRange(), false, snapped);
        snappedY = snapped[0] ? snapLine(result, points, area.top, area.bottom, paddingTop, paddingBottom) : Float.NaN;
        return result;
    }

    /**
     * The line a snapped center position belongs to.
     */
    private static float snapLine(float center, float[] points, float areaStart, float areaEnd,
                                  float paddingStart, float paddingEnd) {
        float size = areaEnd - areaStart;
        // Exact equality, so a result names a line only when it is one of the points itself; of
        // three points the middle one is the center line, and otherwise the first is the start
        // padding line and any other the end padding line.
        if (points.length == 3 && center == points[1]) {
            return (areaStart + areaEnd) / 2;
        }
        return center == points[0] ? areaStart + paddingStart * size : areaEnd - paddingEnd * size;
    }

    /**
     * Length of the rotation's gesture space: the full turn plus a dead zone at each inner point.
     */
    private float rotationSpace(float range) {
        // E.g. snap points 0, 90, 180, 270, 360 with a 5-degree range give 360 + 4 × 10 = 400
        // degrees of gesture space.
        return 360 + (sortedRotationSnapPoints.length - 1) * 2 * range;
    }

    /**
     * The snap range as an angle at the distance of the rotating pointers.
     */
    private float rotationRange(float pointerDistance) {
        return SnapUtilsKt.arcLengthToDegrees(pointerDistance, snapRange());
    }

    /**
     * The sprite's rotation at gesture start, taken into the gesture space.
     */
    public float computeRotation(float rotation, float pointerDistance) {
        // With no snap angles there is nothing to widen, so the rotation is passed through
        // unchanged.
        if (sortedRotationSnapPoints.length == 0) {
            return rotation;
        }
        // Folds negatives into [0, 360) too: -30 % 360 is -30, plus 360 gives 330, and % 360
        // leaves 330.
        float normalized = ((rotation % 360) + 360) % 360;
        return SnapUtilsKt.snapToPoints(normalized, sortedRotationSnapPoints, rotationRange(pointerDistance), true);
    }

    /**
     * The rotated value, taken back from the gesture space. Only a rotating gesture shows its
     * snap.
     */
    public float computeGestureRotation(float rotation, float pointerDistance, boolean rotating) {
        if (sortedRotationSnapPoints.length == 0) {
            return rotation;
        }
        float range = rotationRange(pointerDistance);
        float space = rotationSpace(range);
        // Wraps the gesture value into [0, space) the same way, e.g. 410 in a 400 space becomes
        // 10.
        float wrapped = ((rotation % space) + space) % space;
        float result = SnapUtilsKt.snapToPointsReportingSnap(wrapped, sortedRotationSnapPoints, range, true, snapped);
        // A drag alone can snap the rotation without showing it; the axis is drawn only while
        // rotating is true.
        rotationSnapped = rotating && snapped[0];
        return result;
    }

    /**
     * The gesture ended: no snap line is shown anymore.
     */
    public void finish() {
        // All three back to their no-snap values, so the next draw shows no lines.
        snappedX = Float.NaN;
        snappedY = Float.NaN;
        rotationSnapped = false;
    }

    /**
     * Draws the snap lines of the last move: the center or padding line across the area, and
     * the sprite's axis through its center while its rotation snapped.
     */
    public void draw(Canvas canvas, TransformedVector spriteCenter, RectF spriteBounds, RectF rotatedSpriteBounds,
                     RectF area) {
        if (!Float.isNaN(snappedX)) {
            canvas.drawLine(snappedX, area.top, snappedX, area.bottom, paint);
        }
        if (!Float.isNaN(snappedY)) {
            canvas.drawLine(area.left, snappedY, area.right, snappedY, paint);
        }
        if (rotationSnapped) {
            float x = spriteCenter.getDestinationX();
            float y = spriteCenter.getDestinationY();
            double angle = Math.toRadians(spriteCenter.getDestinationRotation());
            float length = Math.max(rotatedSpriteBounds.width(), rotatedSpriteBounds.height());
            float dx = (float) Math.cos(angle) * length;
            float dy = (float) Math.sin(angle) * length;
            canvas.drawLine(x - dx, y - dy, x + dx, y + dy, paint);
        }
    }
}
