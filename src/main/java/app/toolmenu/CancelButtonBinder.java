/*
 * Connects CancelButton views to the three tool change events of the menu state. Each event hands
 * the button to a DelayedCallDispatcher with 30. The dispatched callback reads the menu state held
 * in the button's j field and, if the current panel is attached, shows the button when that panel
 * is cancelable and otherwise removes it from layout with GONE. add posts the same schedule for a
 * newly added button when initStates holds any of the three event names.
 */
package app.toolmenu;

import android.view.View;

import app.state2.AbstractStateListener;

import ly.img.android.events.$EventCall_UiStateMenu_ENTER_TOOL;
import ly.img.android.events.$EventCall_UiStateMenu_LEAVE_AND_REVERT_TOOL;
import ly.img.android.events.$EventCall_UiStateMenu_LEAVE_TOOL;
import ly.img.android.pesdk.ui.model.state.UiStateMenu;
import ly.img.android.pesdk.ui.panels.AbstractToolPanel;
import ly.img.android.pesdk.ui.widgets.buttons.CancelButton;
import ly.img.android.pesdk.utils.ThreadUtils;
import ly.img.android.pesdk.utils.DelayedCallDispatcher;

@Deprecated
public class CancelButtonBinder extends AbstractStateListener implements $EventCall_UiStateMenu_ENTER_TOOL.MainThread, $EventCall_UiStateMenu_LEAVE_TOOL.MainThread, $EventCall_UiStateMenu_LEAVE_AND_REVERT_TOOL.MainThread
{

	/**
	 * Each of the three handlers only schedules the button, and nothing changes on screen until
	 * the callback runs.
	 */
	@Override
	public void v0(Object sender, boolean forceCall)
	{
	CancelButton uiElement = (CancelButton) sender;
		buttons.schedule(30, uiElement);
	}

	@Override
	public void z(Object sender, boolean forceCall)
	{
	CancelButton uiElement = (CancelButton) sender;
		buttons.schedule(30, uiElement);
	}

	@Override
	public void r0(Object sender, boolean forceCall)
	{
	CancelButton uiElement = (CancelButton) sender;
		buttons.schedule(30, uiElement);
	}
	public static final String[] synchronyEventNames = new String[]{
	};
	public static final String[] mainThreadEventNames = new String[]{

			"UiStateMenu.ENTER_TOOL",
			"UiStateMenu.LEAVE_TOOL",
			"UiStateMenu.LEAVE_AND_REVERT_TOOL"
			,
	};
	public static final String[] workerThreadEventNames = new String[]{
	};

	@Override
	public String[] getSynchronyEventNames()
	{
		return synchronyEventNames;
	}

	@Override
	public String[] getMainThreadEventNames()
	{
		return mainThreadEventNames;
	}

	@Override
	public String[] getWorkerThreadEventNames()
	{
		return workerThreadEventNames;
	}

	public DelayedCallDispatcher<CancelButton> buttons;

	public CancelButtonBinder()
	{
		buttons = new DelayedCallDispatcher<CancelButton>();
		buttons.callback = new DelayedCallDispatcher.Callback()
		{
			@Override
			public void onDispatch(Object context)
			{
				CancelButton button = (CancelButton) context;
				UiStateMenu stateMenu = button.j;

				AbstractToolPanel currentPanel = stateMenu != null ? stateMenu.getCurrentPanel() : null;

				// A missing menu state or an unattached panel leaves the button's visibility as it
				// is.
				if(currentPanel != null && currentPanel.isAttached())
				{
					if(currentPanel.isCancelable()) {
						button.setVisibility(View.VISIBLE);
					}else {
						button.setVisibility(View.GONE);
					}
				}
			}
		};
	}

	@Override
	public synchronized void add(Object listener)
	{
	CancelButton button = (CancelButton) listener;
		super.add(button);

		// A button added after one of the tool events is recorded in initStates catches up with
		// one scheduled update on the main thread.
		if(initStates.contains("UiStateMenu.ENTER_TOOL")||initStates.contains("UiStateMenu.LEAVE_TOOL")||initStates.contains("UiStateMenu.LEAVE_AND_REVERT_TOOL")) {
			ThreadUtils.runOnMainThread(new ThreadUtils.MainThreadTask()
			{
				@Override
				public void run()
				{
					buttons.schedule(30, button);
				}
			});
		}
	}

}
