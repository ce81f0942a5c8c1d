/*
 * Runnable that turns an expand toggle button to match its checked state, with a 500 ms bounce.
 */
package app.ui.buttons;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.animation.BounceInterpolator;
import android.widget.ToggleButton;

import ly.img.android.pesdk.ui.activity.widgets.buttons.ExpandToggleButton;

public class ExpandToggleAnimator implements Runnable {

    public final ExpandToggleButton toggleButton;

    public ExpandToggleAnimator(final ExpandToggleButton toggleButton) {
        this.toggleButton = toggleButton;
    }

    @Override
    public void run() {
        ToggleButton button = toggleButton;
        boolean checked = button.isChecked();
        // Rotates back to 0° when checked, to 180° otherwise
        AnimatorSet animatorSet = new AnimatorSet();
        // Starting from the current rotation lets a run that cuts into an earlier one continue
        // from where the button is; for example, unchecked at 0° goes to 180°.
        animatorSet.play(ObjectAnimator.ofFloat(button, "rotation", new float[]{button.getRotation(), checked ? 0f : 180f}));
        animatorSet.setDuration(500L);
        animatorSet.setInterpolator(new BounceInterpolator());
        animatorSet.start();
    }
}
