/*
 * Grows or shrinks the frame's height by animation. expand measures the content at the parent's
 * exact width with no height limit, and passes that height to an ExpandAnimation as the target.
 * Before that it runs HeightResetRunnable and makes the view visible. collapse passes the last
 * measured height to a CollapseAnimation. Both animations run for ANIMATION_DURATION.
 */
package ly.img.android.pesdk.ui.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import app.editor.ui.CollapseAnimation;
import app.editor.ui.ExpandAnimation;
import app.editor.ui.HeightResetRunnable;

/**
 * A box that unfolds from nothing to the height of its content, and folds away again, in an
 * animation.
 */
public class ExpandableView extends FrameLayout {
    /**
     * How long one unfold or fold takes, in ms.
     */
    public static final int ANIMATION_DURATION = 300;

    public ExpandableView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Sets the laid out height, in pixels or as a layout constant such as WRAP_CONTENT.
     */
    public void setHeight(int height) {
        // Before the view is added to a parent it has no layout params, and the call then changes
        // nothing.
        ViewGroup.LayoutParams params = getLayoutParams();
        if (params != null) {
            params.height = height;
            setLayoutParams(params);
        }
    }

    /**
     * Shows the box and grows it to the height its content needs at its parent's width.
     */
    public void expand() {
        View parent = (View) getParent();
        // Without a parent the view's own width is used, which is 0 before its first layout, so
        // the content would then be measured at zero width.
        int width = parent != null ? parent.getWidth() : getWidth();
        // An EXACTLY width with an UNSPECIFIED height lets the content take all the height it
        // wants, and that height becomes the target.
        measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        int targetHeight = getMeasuredHeight();
        // It starts 1 pixel tall: a box of height 0 is not laid out, so its animation would not run.
        new HeightResetRunnable(this).run();
        setVisibility(VISIBLE);
        ExpandAnimation animation = new ExpandAnimation(this, targetHeight);
        animation.setDuration(ANIMATION_DURATION);
        startAnimation(animation);
    }

    /**
     * Shrinks the box from its current height to nothing and hides it.
     */
    public void collapse() {
        // getMeasuredHeight is whatever the last measure pass left, such as the target set by
        // expand, and can differ from the height on screen now.
        CollapseAnimation animation = new CollapseAnimation(this, getMeasuredHeight());
        animation.setDuration(ANIMATION_DURATION);
        startAnimation(animation);
    }
}
