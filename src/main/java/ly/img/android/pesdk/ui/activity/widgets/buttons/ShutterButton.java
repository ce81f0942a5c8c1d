/*
 * A Button with an animated shutter background that forwards clicks to a stored listener and then
 * posts a ShutterPulse for itself. Clicks reach onClick only after setOnClickListener has been
 * called at least once, even with null.
 */
package ly.img.android.pesdk.ui.activity.widgets.buttons;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import com.viddy_videoeditor.R;

import app.ui.buttons.ShutterPulse;

/**
 * A button with press animation and press pulse effect which will call the given onClickListener
 */
public class ShutterButton extends Button implements View.OnClickListener {

  public final AnimationDrawable animation;
  public OnClickListener clickListener;

  public ShutterButton(Context context, AttributeSet attrs) {
    super(context, attrs, 0);

    setBackgroundResource(R.drawable.imgly_button_shutter_pressed_animation);
    // The cast requires the drawable resource to be an AnimationDrawable, or construction throws a
    // ClassCastException.
    animation = (AnimationDrawable) getBackground();
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void onClick(View v) {
    if (clickListener != null) {
      clickListener.onClick(v);
    }
    post(new ShutterPulse(this));
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void setOnClickListener(OnClickListener l) {
    // The button always registers itself with the superclass, so the caller's listener runs inside
    // onClick, ahead of the pulse.
    super.setOnClickListener(this);
    clickListener = l;
  }

}
