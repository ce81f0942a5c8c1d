/*
 * Animation listener that passes each animated value to FocusRectView.setFocusColor; the animator
 * must yield Integer values, or the cast throws ClassCastException.
 */
package app.camera;

import android.animation.ValueAnimator;

import ly.img.android.acs.FocusRectView;

public class FocusColorUpdater implements ValueAnimator.AnimatorUpdateListener {
    public final FocusRectView view;

    /**
     * @param view FocusRectView to update
     */
    public FocusColorUpdater(FocusRectView view) {
        this.view = view;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator valueAnimator) {
    	view.setFocusColor((Integer) valueAnimator.getAnimatedValue());
    }
}
