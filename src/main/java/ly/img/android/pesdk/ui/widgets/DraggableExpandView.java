/*
 * Grows a frame by changing its layout params. restingHeight is taken from the first laid out
 * height, and extraHeight is added on top, clamped between zero and the room left in the parent.
 * Touches that start in the top strip are intercepted and tracked as a drag. On release, the extra
 * height animates to the maximum or to zero. e and f collapse the box back to rest from outside,
 * with or without animation.
 */
package ly.img.android.pesdk.ui.widgets;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * A box at its laid out height that the user can drag taller by its top edge, up to its parent's
 * height. Let go past the middle it opens fully, else it falls back to its resting height.
 */
public class DraggableExpandView extends FrameLayout {
    /**
     * The height of the strip along the top edge that starts a drag, in dp.
     */
    public static final int HANDLE_HEIGHT = 24;

    /**
     * Stays -1 until the first setExtraHeight, which records the current height as the resting
     * height.
     */
    public int restingHeight = -1;
    public int extraHeight = 0;
    public float dragStartY;
    public int dragStartExtra;
    public boolean isDragging = false;
    public ValueAnimator heightAnimator;

    public DraggableExpandView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * How much taller than its resting height the box can get.
     */
    public int getMaxExtraHeight() {
        View parent = (View) getParent();
        // With a parent 1000 px tall and a resting height of 300 px, the box can grow by 700 px; a
        // parent shorter than the resting height gives 0.
        return parent != null ? Math.max(0, parent.getHeight() - restingHeight) : 0;
    }

    public void setExtraHeight(int height) {
        if (restingHeight < 0) {
            restingHeight = getHeight();
        }
        // Every change, from drags or animation frames, is clamped here, so the height never drops
        // below rest or goes past the parent.
        extraHeight = Math.max(0, Math.min(height, getMaxExtraHeight()));
        ViewGroup.LayoutParams params = getLayoutParams();
        if (params != null) {
            params.height = restingHeight + extraHeight;
            setLayoutParams(params);
        }
    }

    public void animateExtraHeight(int height) {
        if (heightAnimator != null) {
            // A running animation is cancelled first so two animators do not fight over the
            // height.
            heightAnimator.cancel();
        }
        heightAnimator = ValueAnimator.ofInt(extraHeight, height);
        // Each frame goes through setExtraHeight, so it is clamped and applied to the layout
        // params.
        heightAnimator.addUpdateListener(animation -> setExtraHeight((Integer) animation.getAnimatedValue()));
        heightAnimator.setDuration(300);
        heightAnimator.start();
    }

    /**
     * Falls back to the resting height.
     *
     * @param animated true to move there in an animation, false to jump.
     */
    public void e(boolean animated) {
        // Nothing to do if the box was never resized or is already at rest.
        if (restingHeight < 0 || extraHeight == 0) {
            return;
        }
        if (animated) {
            animateExtraHeight(0);
        } else {
            // Cancelled so a running animation does not move the box again after the jump.
            if (heightAnimator != null) {
                heightAnimator.cancel();
            }
            setExtraHeight(0);
        }
    }

    /**
     * Falls back to the resting height in an animation.
     */
    public void f() {
        e(true);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // A touch on the top strip drags the box, the rest reaches its content.
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN
                && event.getY() <= HANDLE_HEIGHT * getResources().getDisplayMetrics().density) {
            // Taking the down event sends it and the rest of the gesture to onTouchEvent; at
            // density 3 the strip is 72 px tall.
            return true;
        }
        return super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A down below the strip gets the default handling and starts no drag.
                if (event.getY() > HANDLE_HEIGHT * getResources().getDisplayMetrics().density) {
                    return super.onTouchEvent(event);
                }
                if (heightAnimator != null) {
                    heightAnimator.cancel();
                }
                isDragging = true;
                // Raw screen coordinates are used because the view's own top moves as it grows.
                dragStartY = event.getRawY();
                dragStartExtra = extraHeight;
                return true;
            case MotionEvent.ACTION_MOVE:
                // Starting at an extra height of 100 with dragStartY 800, a move to raw y 650 sets
                // the extra height to 250.
                if (isDragging) {
                    // Dragging up makes the box taller.
                    setExtraHeight(dragStartExtra + Math.round(dragStartY - event.getRawY()));
                }
                return isDragging;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (isDragging) {
                    isDragging = false;
                    int max = getMaxExtraHeight();
                    // Past half the maximum it opens fully: with a maximum of 700 px, a release at
                    // 400 px animates to 700, and one at 300 px animates back to 0.
                    animateExtraHeight(extraHeight > max / 2 ? max : 0);
                    return true;
                }
                return false;
            default:
                return super.onTouchEvent(event);
        }
    }
}
