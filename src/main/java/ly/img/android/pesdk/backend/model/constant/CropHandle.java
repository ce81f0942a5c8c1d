/*
 * Maps each of eight handle positions to its coordinates on a RectF and to related corners. getX
 * and getY place a side at the rect's centre on its free axis, getOppositeHandle mirrors through
 * the centre, and getNextHandle and getPreviousHandle walk the corners clockwise and
 * counterclockwise, with a side stepping to the corner at that end.
 */
package ly.img.android.pesdk.backend.model.constant;

import android.graphics.RectF;

/**
 * A corner or side midpoint of a rect, as grabbed by a crop handle. The order of the constants is
 * the one MultiRect switches on.
 */
public enum CropHandle {
    TOP_LEFT,
    TOP,
    LEFT,
    RIGHT,
    BOTTOM,
    TOP_RIGHT,
    BOTTOM_RIGHT,
    BOTTOM_LEFT;

    /**
     * The four corners, clockwise from the top left.
     */
    public static final CropHandle[] ALL_HANDLES = {TOP_LEFT, TOP_RIGHT, BOTTOM_RIGHT, BOTTOM_LEFT};

    public float getX(RectF rect) {
        switch (this) {
            case TOP_LEFT:
            case LEFT:
            case BOTTOM_LEFT:
                return rect.left;
            case TOP_RIGHT:
            case RIGHT:
            case BOTTOM_RIGHT:
                return rect.right;
            default:
                // TOP and BOTTOM land here; e.g. for a rect from (0, 0) to (100, 50), TOP is at
                // (50, 0).
                return rect.centerX();
        }
    }

    public float getY(RectF rect) {
        switch (this) {
            case TOP_LEFT:
            case TOP:
            case TOP_RIGHT:
                return rect.top;
            case BOTTOM_LEFT:
            case BOTTOM:
            case BOTTOM_RIGHT:
                return rect.bottom;
            default:
                // LEFT and RIGHT land here, at the vertical centre.
                return rect.centerY();
        }
    }

    public CropHandle getOppositeHandle() {
        switch (this) {
            case TOP_LEFT:
                return BOTTOM_RIGHT;
            case TOP:
                return BOTTOM;
            case LEFT:
                return RIGHT;
            case RIGHT:
                return LEFT;
            case BOTTOM:
                return TOP;
            case TOP_RIGHT:
                return BOTTOM_LEFT;
            case BOTTOM_RIGHT:
                return TOP_LEFT;
            default:
                // Only BOTTOM_LEFT reaches here.
                return TOP_RIGHT;
        }
    }

    /**
     * The next corner clockwise; a side gives the corner at its clockwise end.
     */
    public CropHandle getNextHandle() {
        switch (this) {
            case TOP_LEFT:
            case TOP:
                return TOP_RIGHT;
            case TOP_RIGHT:
            case RIGHT:
                return BOTTOM_RIGHT;
            case BOTTOM_RIGHT:
            case BOTTOM:
                return BOTTOM_LEFT;
            default:
                // LEFT and BOTTOM_LEFT both go to TOP_LEFT.
                return TOP_LEFT;
        }
    }

    /**
     * The next corner counterclockwise; a side gives the corner at its counterclockwise end.
     */
    public CropHandle getPreviousHandle() {
        switch (this) {
            case TOP_LEFT:
            case LEFT:
                return BOTTOM_LEFT;
            case BOTTOM_LEFT:
            case BOTTOM:
                return BOTTOM_RIGHT;
            case BOTTOM_RIGHT:
            case RIGHT:
                return TOP_RIGHT;
            default:
                // TOP and TOP_RIGHT both go to TOP_LEFT.
                return TOP_LEFT;
        }
    }
}
