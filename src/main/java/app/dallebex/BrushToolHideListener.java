/*
 * Animator listener that sets the brush panel's popup view to GONE when the animation ends.
 * Android also reports an end after a cancel, so a cancelled animation still hides the popup.
 */
package app.dallebex;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

import ly.img.android.pesdk.ui.panels.BrushToolPanel;

public class BrushToolHideListener extends AnimatorListenerAdapter {
  public final BrushToolPanel panel;

  public BrushToolHideListener(BrushToolPanel brushToolPanel) {
    panel = brushToolPanel;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void onAnimationEnd(Animator animation) {
    panel.popupView.setVisibility(View.GONE);
  }
}
