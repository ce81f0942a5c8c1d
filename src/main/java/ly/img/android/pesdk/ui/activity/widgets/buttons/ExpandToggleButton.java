/*
 * A ToggleButton that routes its own click and checked-change events through itself. The
 * overridden setters only store the caller's listeners, and the constructor registers the button
 * itself with the superclass. Each checked change first notifies the stored listener and then
 * posts an ExpandToggleAnimator for the button.
 */
package ly.img.android.pesdk.ui.activity.widgets.buttons;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ToggleButton;

import com.viddy_videoeditor.R;

import app.ui.buttons.ExpandToggleAnimator;

/**
 * A toggle button with effect
 */
public class ExpandToggleButton extends ToggleButton
    implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {


  public static final int defaultState = 0;

  public OnCheckedChangeListener checkedChangeListener;
  public OnClickListener clickListener;

  public ExpandToggleButton(Context context, AttributeSet attrs) {
    super(context, attrs, defaultState);

    setBackgroundResource(R.drawable.imgly_icon_show_filter);
    // These go through super because the overridden setters only store a field; routing them
    // through those setters would set clickListener to this button, and onClick would then call
    // itself endlessly.
    super.setOnClickListener(this);
    super.setOnCheckedChangeListener(this);

    setTextOn("");
    setTextOff("");

    // A button that starts unchecked gets an initial rotation of 180 degrees.
    if (!isChecked()) {
      setRotation(180);
    }
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
    if (checkedChangeListener != null) {
      checkedChangeListener.onCheckedChanged(buttonView, isChecked);
    }

    // The animator is queued on the view's message queue, so it runs after every listener has
    // returned.
    post(new ExpandToggleAnimator(this));
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void onClick(View v) {
    if (clickListener != null) {
      clickListener.onClick(v);
    }
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
    this.checkedChangeListener = listener;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void setOnClickListener(OnClickListener l) {
    this.clickListener = l;
  }
}
