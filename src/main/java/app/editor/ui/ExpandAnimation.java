/*
 * Animation that grows an ExpandableView's height linearly from 0 toward targetHeight, then hands
 * sizing back to the layout.
 */
package app.editor.ui;

import android.view.animation.Animation;
import android.view.animation.Transformation;

import ly.img.android.pesdk.ui.widgets.ExpandableView;

public class ExpandAnimation extends Animation {
    public final ExpandableView view;
    public final int targetHeight;

    public ExpandAnimation(ExpandableView view1, int targetHeight1) {
        this.view = view1;
        this.targetHeight = targetHeight1;
    }

    // At the end the height switches to wrap_content (-2).
    @Override
    public void applyTransformation(float interpolatedTime, Transformation t) {
        // For targetHeight 200 at interpolatedTime 0.25 the height is 50. The final frame uses
        // wrap_content instead of 200, so the view ends at its natural height.
        this.view.setHeight(interpolatedTime == 1.0F ? -2 : (int) ((float) this.targetHeight * interpolatedTime));
    }

    @Override
    public boolean willChangeBounds() {
        return true;
    }
}
