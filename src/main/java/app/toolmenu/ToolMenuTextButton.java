/*
 * A text button that registers with the editor's state event registry while attached to a window
 * and holds the UiStateMenu model during that time. Clicks act on that menu, and a click while the
 * field is null does nothing. If no state handler can be found from the context, the exception is
 * printed and the menu stays null.
 */
package app.toolmenu;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import app.state2.StateHandler2;

import ly.img.android.pesdk.ui.model.state.UiStateMenu;

public class ToolMenuTextButton extends TextView implements View.OnClickListener
{
	public ToolMenuTextButton(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		setOnClickListener(this);
	}

	public UiStateMenu uiStateMenu;

	@Override
	public void onAttachedToWindow()
	{
		super.onAttachedToWindow();
		try
		{
			StateHandler2 stateHandler2 = StateHandler2.fromContext(getContext());
			// Registering lets the registry deliver state events to this view;
			// onDetachedFromWindow undoes it.
			stateHandler2.eventRegistry.register(this);
			uiStateMenu = stateHandler2.getStateModel(UiStateMenu.class);
		} catch (StateHandler2.StateHandlerNotFoundException alreadyDetachedException)
		{
			alreadyDetachedException.printStackTrace();
		}
	}

	@Override
	public void onDetachedFromWindow()
	{
		super.onDetachedFromWindow();
		try
		{
			StateHandler2 stateHandler2 = StateHandler2.fromContext(getContext());
			stateHandler2.eventRegistry.unregister(this);
		} catch (StateHandler2.StateHandlerNotFoundException alreadyDetachedException)
		{
			alreadyDetachedException.printStackTrace();
		}
		// The menu is cleared even when unregistering failed, so clicks after detaching are
		// ignored.
		uiStateMenu = null;
	}

	@Override
	public void onClick(View v) {
		if (uiStateMenu != null) {
			// Outside the main-menu tool a click calls cancel, and on it a click calls close.
			boolean done = !"imgly_tool_mainmenu".equals(uiStateMenu.getCurrentTool().id);


			if(done){
				uiStateMenu.cancel();
			}else {
				uiStateMenu.close();
			}

		}
	}
}
