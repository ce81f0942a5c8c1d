package app.editor.ui;

import android.animation.ValueAnimator;

/**
 * Passes each animation frame's animator to the callback, which reads the animated value itself.
 */
public final class AnimatorUpdateAdapter implements ValueAnimator.AnimatorUpdateListener {
    public final q3.l_2 callback;

    public AnimatorUpdateAdapter(q3.l_2 callback) {
        this.callback = callback;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator valueAnimator) {
        this.callback.invoke(valueAnimator);
    }
}
