/*
 * Bridges a Kotlin one-argument function to Android's animator update listener: every animation
 * frame passes its ValueAnimator to the stored callback, and the callback's return value is
 * discarded.
 */
package app.editor.ui;

import android.animation.ValueAnimator;

import kotlin.jvm.functions.Function1;

public final class AnimatorUpdateAdapter implements ValueAnimator.AnimatorUpdateListener {
    public final Function1 callback;

    public AnimatorUpdateAdapter(Function1 callback) {
        this.callback = callback;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator valueAnimator) {
        this.callback.invoke(valueAnimator);
    }
}
