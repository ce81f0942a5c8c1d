/*
 * Registers with the state handler's event registry while attached and caches the UiStateMenu in
 * j; on detach it unregisters and clears j. A click while j is null does nothing. Otherwise the
 * current tool's id picks close or cancel.
 */
package ly.img.android.pesdk.ui.widgets.buttons;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import app.state2.StateHandler2;

import ly.img.android.pesdk.ui.model.state.UiStateMenu;

/**
 * Cancels the open tool, or closes the editor while the main menu is open.
 */
public class CancelButton extends ImageView implements View.OnClickListener {

  public UiStateMenu j;

  public CancelButton(Context context, AttributeSet attrs) {
    super(context, attrs);
    setOnClickListener(this);
  }

  @Override
  public void onAttachedToWindow() {
    super.onAttachedToWindow();
    try {
      StateHandler2 stateHandler = StateHandler2.fromContext(getContext());
      stateHandler.eventRegistry.register(this);
      j = stateHandler.getStateModel(UiStateMenu.class);
    } catch (StateHandler2.StateHandlerNotFoundException e) {
      e.printStackTrace();
    }
  }

  @Override
  public void onDetachedFromWindow() {
    super.onDetachedFromWindow();
    try {
      StateHandler2.fromContext(getContext()).eventRegistry.unregister(this);
    } catch (StateHandler2.StateHandlerNotFoundException e) {
      e.printStackTrace();
    }
    j = null;
  }

  @Override
  public void onClick(View view) {
    if (j != null) {
      if ("imgly_tool_mainmenu".equals(j.getCurrentTool().id)) {
        j.close();
      } else {
        j.cancel();
      }
    }
  }
}
