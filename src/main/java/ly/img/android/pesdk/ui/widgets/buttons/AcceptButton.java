/*
 * Sends the accept or save action to the menu state when tapped. On attach it registers with the
 * state handler's event registry and caches the UiStateMenu in l; on detach it unregisters and
 * drops l. A click with l null, because the handler was missing or the view is detached, does
 * nothing. Otherwise the current tool's id picks save for the main menu and accept for any other
 * tool.
 */
package ly.img.android.pesdk.ui.widgets.buttons;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.viddy_videoeditor.R;

import app.state2.StateHandler2;

import ly.img.android.pesdk.backend.decoder.ImageSource;
import ly.img.android.pesdk.backend.model.state.LoadState;
import ly.img.android.pesdk.ui.model.state.UiStateMenu;
import ly.img.android.pesdk.ui.widgets.ImageSourceView;

/**
 * Accepts the open tool, or saves the result while the main menu is open; its icon shows which.
 */
public class AcceptButton extends ImageSourceView implements View.OnClickListener {

  /**
   * The icon shown in a tool.
   */
  public final ImageSource j = ImageSource.create(R.drawable.imgly_icon_accept);
  /**
   * The icon shown in the main menu.
   */
  public final ImageSource k = ImageSource.create(R.drawable.imgly_icon_save);
  public UiStateMenu l;

  public AcceptButton(Context context, AttributeSet attrs) {
    super(context, attrs);
    setOnClickListener(this);
  }

  @Override
  public void onAttachedToWindow() {
    super.onAttachedToWindow();
    try {
      StateHandler2 stateHandler = StateHandler2.fromContext(getContext());
      stateHandler.eventRegistry.register(this);
      l = stateHandler.getStateModel(UiStateMenu.class);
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
    l = null;
  }

  /**
   * A broken source can't be saved, so the button is hidden then, keeping its place.
   */
  public void d(LoadState loadState) {
    setVisibility(loadState.getSourceState() == LoadState.SOURCE_BROKEN ? INVISIBLE : VISIBLE);
  }

  @Override
  public void onClick(View view) {
    if (l != null) {
      // With the literal on the left, a null id counts as another tool instead of failing.
      if ("imgly_tool_mainmenu".equals(l.getCurrentTool().id)) {
        l.save();
      } else {
        l.accept();
      }
    }
  }
}
