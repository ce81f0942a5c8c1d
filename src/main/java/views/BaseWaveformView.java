/*
 * A custom View that caches the display density. It registers itself with the editor's event
 * registry while attached and unregisters on detach, so it receives events only in between.
 */
package views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import app.state2.HasStateHandler;
import app.state2.StateHandler2;

/**
 * A view of the editor that draws audio: it knows the display density and, while it is attached
 * (d), gets the editor's events.
 */
public class BaseWaveformView extends View implements HasStateHandler {
  public final float density;
  /**
   * True while the view is attached to its window.
   */
  public volatile boolean d;

  public BaseWaveformView(Context context, AttributeSet attributeSet, int defStyleAttr) {
    super(context, attributeSet, defStyleAttr);
    density = context.getResources().getDisplayMetrics().density;
  }

  @Override
  public StateHandler2 getStateHandler() {
    // The handler is looked up from the context on every call, not cached.
    return StateHandler2.fromContext(getContext());
  }

  @Override
  public void onAttachedToWindow() {
    super.onAttachedToWindow();
    // d is volatile, so a reader on another thread sees the new value.
    d = true;
    // Registration is skipped in the layout editor's preview mode.
    if (!isInEditMode()) {
      getStateHandler().eventRegistry.register(this);
    }
  }

  @Override
  public void onDetachedFromWindow() {
    d = false;
    if (!isInEditMode()) {
      getStateHandler().eventRegistry.unregister(this);
    }
    super.onDetachedFromWindow();
  }
}
