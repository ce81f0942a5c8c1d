/*
 * Wraps a function as an animator listener. Only the end callback runs it, and Android also calls
 * that callback after a cancel.
 */
package ly.img.android.pesdk.utils

import android.animation.Animator
import android.animation.AnimatorListenerAdapter

/**
 * Runs [onEnd] when an animation ends.
 */
class AnimatorListener(private val onEnd: () -> Unit) : AnimatorListenerAdapter() {
    override fun onAnimationEnd(animation: Animator) {
        onEnd()
    }
}
