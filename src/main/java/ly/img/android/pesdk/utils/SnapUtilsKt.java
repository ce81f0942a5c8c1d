package ly.img.android.pesdk.utils;

import android.graphics.Rect;

import java.util.NoSuchElementException;

import kotlin.collections.ArraysKt;

public final class SnapUtilsKt {

    /**
     * Returns snapped value
     *
     * @param value             the value
     * @param sortedSnapPoints  sorted snap points that contain the value
     * @param snapTargetSize    the snapping zone/range
     * @param isCircular        mapping to a circular space
     */
    public static final float snapToPoints(float value, float[] sortedSnapPoints, float snapTargetSize, boolean isCircular) {

        // Init
        float snapPushLength = 0f;
        float snapTargetStart;
        float snapTargetEnd;

        // Checked before indexing [0], so an empty array raises NoSuchElementException rather than
        // an index error.
        if (sortedSnapPoints.length == 0) {
            throw new NoSuchElementException("Array is empty.");
        }

        // Calc snapping
        if (sortedSnapPoints[0] > value) {
            // Values before the first point are moved down by one zone width;
            // snapToPointsReportingSnap moves them up by the same amount.
            return value - snapTargetSize;
        }

        // Iterate through the snapping points. Each iteration will contain
        // two of them, the first and the second. Values on the snapping points
        // stay on them, values between them are remapped into the target zone.
        for (int i = 0, l = sortedSnapPoints.length - 1; i < l; i++) {
            // Previous snapping value
            float snapFrom = sortedSnapPoints[i];

            // Next snapping value
            float snapTo = sortedSnapPoints[i + 1];

            // Starting point of the target zone. Calculated through the
            // previous snapping point + the snapping zone/range
            snapTargetStart = snapFrom + snapTargetSize;

            // End point of the target zone. Calculated through the
            // next snapping point - the snapping zone/range
            snapTargetEnd = snapTo - snapTargetSize;

            // Push length. The snapping points need to be pushed each time
            // a new snapping point is checked, since when executing the snapping,
            // they are moved apart to enable a correct interpolation
            if (isCircular) {
                // Zone i starts i * 2 * snapTargetSize further along because each earlier zone
                // grew by 2 * snapTargetSize. Example: size 5 and i = 2 give a push of 20.
                snapPushLength = i * snapTargetSize * 2;
                snapTargetStart += snapPushLength;
                // The end also gets this zone's own 2 * snapTargetSize growth on top of the push.
                snapTargetEnd += snapTargetSize * 2 + snapPushLength;
            }

            // Check if the value is within the current zone
            if (value >= snapFrom && value <= snapTo) {

                // If outside of target, snap to one of the points
                if (value <= snapFrom + 0.00001f) {
                    return snapFrom + snapPushLength;
                } else if (value >= snapTo - 0.00001f) {
                    // In circular mode the upper point gets the extra 2 * snapTargetSize that this
                    // zone's end was given.
                    return snapTo + snapPushLength + (isCircular ? snapTargetSize * 2 : 0f);
                } else {
                    // Else (within the source), remap from the source to the target
                    return MathUtils.remapFloat(value, snapFrom, snapTo, snapTargetStart, snapTargetEnd);
                }
            }
        }

        // Value is after the last snapping point
        return isCircular
                ? value + snapTargetSize *
                ((sortedSnapPoints.length - 1) * 2) + snapTargetSize
                : value;
    }

    public static final float arcLengthToDegrees(float radius, float arcLength) {
        // A zero radius returns 0 instead of dividing by zero. Example: radius 10 with arc length
        // 10π gives 180 degrees.
        if (radius == 0F) return 0F;
        return (float) (arcLength * 360.0 / (radius * Math.PI * 2f));
    }

    /**
     * If the rect contains one of the two values, moves its top or bottom edge
     * onto one of them, depending on which side of the rect center
     * their midpoint lies.
     */
    public static final void adjustRectEdges(Rect rect, float snapValue, float distanceToSnap) {
        int centerY = rect.centerY();
        float baseLine = (snapValue + distanceToSnap) / 2;

        // Both values are rounded to whole rows and tested at column rect.left. Rect.contains is
        // half-open, so a value equal to rect.bottom, or any value in a rect of zero width, does
        // not count as inside.
        boolean inSnapTarget = rect.contains(rect.left, Math.round(snapValue))
                || rect.contains(rect.left, Math.round(distanceToSnap));

        if (inSnapTarget) {
            // A midpoint above the center moves the top onto distanceToSnap; otherwise the bottom
            // moves onto snapValue.
            if (baseLine < centerY) {
                rect.top = Math.round(distanceToSnap);
            } else {
                rect.bottom = Math.round(snapValue);
            }
        }
    }

    /**
     * Returns the distance between the two points
     * (given by their coordinates).
     */
    public static final float distance(float x1, float y1, float x2, float y2) {
        return (float) Math.sqrt(((x1 - x2) * (x1 - x2)) + (y1 - y2) * (y1 - y2));
    }

    /**
     * Returns snapped value, and optionally reports
     * if snapping was needed.
     *
     * @param  value             the value
     * @param  sortedSnapPoints  sorted snap points that contain the value
     * @param  snapTargetSize    the snapping zone/range
     * @param  isCircular        mapping to a circular space
     * @param  outIsSnapped      flag to report whether or not snapping was executed
     */
    public static final float snapToPointsReportingSnap(float value, float[] sortedSnapPoints,
                                           float snapTargetSize,
                                           boolean isCircular,
                                           boolean[] outIsSnapped) {

        // The flag is cleared first so every return path leaves a valid result; a null array skips
        // all reporting. An empty sortedSnapPoints throws ArrayIndexOutOfBoundsException at index
        // 0 below.
        if (outIsSnapped != null) {
            outIsSnapped[0] = false;
        }

        // Calc snapping
        float snap;

        if (sortedSnapPoints[0] > value) {
            // Within one zone width before the first point, the value snaps onto it. Further away,
            // the value is moved up by one zone width.
            if (value >= sortedSnapPoints[0] - snapTargetSize) {
                if (outIsSnapped != null) {
                    outIsSnapped[0] = true;
                }
                snap = sortedSnapPoints[0];
            } else {
                snap = value + snapTargetSize;
            }
            return snap;
        }

        // Value, offset back when mapping from a circular space
        float mappedValue = value;

        for (int i = 0, l = sortedSnapPoints.length - 1; i < l; i++) {

            // Init
            float snapTargetStart;
            float snapTargetEnd;
            float zoneEnd;

            // Previous snapping value
            float snapFrom = sortedSnapPoints[i];

            // Next snapping value
            float snapTo = sortedSnapPoints[i + 1];

            // Starting point of the target zone. Calculated through the
            // previous snapping point + the snapping zone/range
            snapTargetStart = snapFrom + snapTargetSize;

            // End point of the target zone. Calculated through the
            // next snapping point - the snapping zone/range
            snapTargetEnd = snapTo - snapTargetSize;

            // In a circular space every zone is 2x the snapping zone/range longer,
            // and the value is offset by the push of the previous zones
            if (isCircular) {
                snapTargetEnd += snapTargetSize * 2;
                zoneEnd = snapTargetSize * 2 + snapTo;
                // Removes the push of the earlier zones so the value can be compared with the
                // unpushed points.
                mappedValue = value - i * snapTargetSize * 2;
            } else {
                zoneEnd = snapTo;
            }

            // Check if the value is within the current zone
            if (mappedValue >= snapFrom && mappedValue <= zoneEnd) {

                // Within the target, remap from the target to the points,
                // else snap to one of the points
                if (mappedValue >= snapTargetStart && mappedValue <= snapTargetEnd) {
                    // This is the inverse of snapToPoints. Example, points {0, 100}, size 10: 30
                    // maps from [10, 90] back onto [0, 100], giving 25.
                    snap =
                            MathUtils.remapFloat(mappedValue, snapTargetStart, snapTargetEnd, snapFrom, snapTo);
                } else if (mappedValue <= snapTargetStart) {
                    snap = snapFrom;
                    if (outIsSnapped != null) {
                        outIsSnapped[0] = true;
                    }
                } else {
                    snap = snapTo;
                    if (outIsSnapped != null) {
                        outIsSnapped[0] = true;
                    }
                }
                return snap;
            }
        }

        // Example, circular, 3 points, size 5: mappedValue is value - 10, so snap becomes value -
        // 25, undoing the 25 that snapToPoints adds.
        snap = mappedValue - snapTargetSize * 3;
        // Results on or before the last point are clamped onto it and reported as snapped.
        if (snap <= ArraysKt.last(sortedSnapPoints)) {
            if (outIsSnapped != null) {
                outIsSnapped[0] = true;
            }
            snap = ArraysKt.last(sortedSnapPoints);
        }

        return snap;
    }
}
