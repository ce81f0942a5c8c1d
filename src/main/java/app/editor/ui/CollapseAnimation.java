/*
 * Animation that shrinks an ExpandableView's height linearly from targetHeight toward zero, then
 * hides the view.
 */
package app.editor.ui;

import android.view.animation.Animation;
import android.view.animation.Transformation;

import ly.img.android.pesdk.ui.widgets.ExpandableView;

public class CollapseAnimation extends Animation {
    public final ExpandableView view;
    public final int targetHeight;

    public CollapseAnimation(ExpandableView view1, int targetHeight1) {
        this.view = view1;
        this.targetHeight = targetHeight1;
    }

    // At the end the view is hidden (8 = GONE).
    @Override
    public void applyTransformation(float interpolatedTime, Transformation t) {
        if (interpolatedTime == 1.0F) {
            this.view.setVisibility(8);
        } else {
            // The height falls linearly with time: for targetHeight 200 at interpolatedTime 0.25
            // this sets 200 - 50 = 150, truncated to int.
            this.view.setHeight(this.targetHeight - (int) ((float) this.targetHeight * interpolatedTime));
        }
    }

    /**
     * Returning true tells the animation framework that the view's bounds change on each frame.
     */
    @Override
    public boolean willChangeBounds() {
        return true;
    }
}
