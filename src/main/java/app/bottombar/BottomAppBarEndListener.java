/*
 * Animator listener bound to one BottomAppBar: when the animation starts it increments the bar's V
 * field, and when it ends it calls the static BottomAppBar.x on the bar and then sets the bar's Q
 * field to null.
 */
package app.bottombar;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import com.google.android.material.bottomappbar.BottomAppBar;

public class BottomAppBarEndListener extends AnimatorListenerAdapter {

    public final BottomAppBar bottomBar;

    public BottomAppBarEndListener(BottomAppBar bottomBar) {
        this.bottomBar = bottomBar;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        bottomBar.V++;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        BottomAppBar.x(bottomBar);
        bottomBar.Q = null;
    }


}
