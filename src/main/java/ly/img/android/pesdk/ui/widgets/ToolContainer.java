/*
 * Keeps the current tool's panel showing inside this layout, driven by menu state from the state
 * handler's event registry. The view registers while attached to a window and unregisters on
 * detach, and skips both in edit mode. Each call to e makes every other panel on the tool stack
 * invisible. It then attaches the current panel here on first use, or shows and refreshes it if it
 * was already set up.
 */
package ly.img.android.pesdk.ui.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import app.state2.StateHandler2;

import ly.img.android.pesdk.ui.model.state.UiStateMenu;
import ly.img.android.pesdk.ui.panels.AbstractToolPanel;

/**
 * Holds the panel of the tool on top of the tool stack. When the stack changes, the panels below
 * the top leave and the top panel is attached here.
 */
public class ToolContainer extends RelativeLayout {

  public ToolContainer(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  @Override
  public void onAttachedToWindow() {
    super.onAttachedToWindow();
    if (!isInEditMode()) {
      StateHandler2.fromContext(getContext()).eventRegistry.register(this);
    }
  }

  @Override
  public void onDetachedFromWindow() {
    super.onDetachedFromWindow();
    if (!isInEditMode()) {
      StateHandler2.fromContext(getContext()).eventRegistry.unregister(this);
    }
  }

  /**
   * Shows the panel of the current tool. A panel that was left is already detached by the menu
   * state; a panel below a new tool stays attached, hidden under it, since attaching it again
   * would start its history level anew (the main menu's level holds the editor's undo history).
   */
  public void e(UiStateMenu menuState) {
    AbstractToolPanel currentPanel = menuState.getCurrentPanel();
    for (UiStateMenu.ToolStackEntry entry : menuState.toolStack) {
      // A panel on the stack that has no view yet has nothing to hide.
      if (entry.panel != currentPanel && entry.panel.getPanelView() != null) {
        entry.panel.getPanelView().setVisibility(INVISIBLE);
      }
    }
    // A panel that is attached but not yet initiated is left as it is.
    if (!currentPanel.isAttached()) {
      currentPanel.attach(this);
    } else if (currentPanel.isInitiated()) {
      // Shown again as it was attached, with what the tool above changed.
      currentPanel.getPanelView().setVisibility(VISIBLE);
      currentPanel.refresh();
    }
  }
}
