/*
 * Gives editor title bars one state handler for their lifetime, taken from the context on first
 * use and then kept. Attaching to a window hands the handler to the subclass and then registers
 * the bar for events. Detaching unregisters it. Both steps are skipped in the layout editor
 * preview.
 */
package toolbar;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import app.state2.StateHandler2;

/**
 * Base of the editor's title bars. Once attached it takes the state handler of its editor context,
 * hands it to onStateHandlerReady and listens to the editor's events until it is detached.
 */
public abstract class TitleBarBase extends RelativeLayout {

  private StateHandler2 stateHandler;

  public TitleBarBase(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  public StateHandler2 getStateHandler() {
    if (stateHandler == null) {
      // Looked up from the context only once. Attach and detach therefore register and unregister
      // the same handler.
      stateHandler = StateHandler2.fromContext(getContext());
    }
    return stateHandler;
  }

  public abstract void onStateHandlerReady(StateHandler2 stateHandler);

  @Override
  public void onAttachedToWindow() {
    super.onAttachedToWindow();
    // isInEditMode is true in the layout editor's preview, where there is no editor state to
    // attach to.
    if (!isInEditMode()) {
      StateHandler2 stateHandler = getStateHandler();
      // The subclass is set up before registering, so no event reaches it before
      // onStateHandlerReady has run.
      onStateHandlerReady(stateHandler);
      stateHandler.eventRegistry.register(this);
    }
  }

  @Override
  public void onDetachedFromWindow() {
    super.onDetachedFromWindow();
    if (!isInEditMode()) {
      getStateHandler().eventRegistry.unregister(this);
    }
  }
}
