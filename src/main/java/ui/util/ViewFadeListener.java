/*
 * Ties view visibility to a fade animation: every view is shown when the animation starts, and
 * after it ends, any view left almost transparent is hidden.
 */
package ui.util;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

public class ViewFadeListener extends AnimatorListenerAdapter {

  public View[] views;

  public ViewFadeListener(View... views) {
    this.views = views;
  }

  @Override
  public void onAnimationCancel(Animator animation) {
    super.onAnimationCancel(animation);
  }

  @Override
  public void onAnimationEnd(Animator animation) {
    super.onAnimationEnd(animation);

    for (View view : views) {
      // An alpha below 0.01 counts as faded out; INVISIBLE still keeps the view's layout space.
      if (view.getAlpha() < 0.01f) {
        view.setVisibility(View.INVISIBLE);
      }
    }
  }

  @Override
  public void onAnimationStart(Animator animation) {
    super.onAnimationStart(animation);

    for (View view : views) {
      view.setVisibility(View.VISIBLE);
    }
  }
}
