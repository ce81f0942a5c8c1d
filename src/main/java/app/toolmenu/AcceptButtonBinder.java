/*
 * Connects AcceptButton views to editor state events. On LoadState.SOURCE_INFO the button is
 * updated at once from the current LoadState. On each of the three tool events, the button is
 * handed to a DelayedCallDispatcher with 30. The dispatched callback sets visibility from the
 * current panel's isAcceptable and picks one of two image sources, depending on whether the
 * main-menu tool is active. add repeats these updates for a newly added button when the matching
 * event names are in initStates.
 */
package app.toolmenu;

import android.view.View;

import app.state2.AbstractStateListener;

import ly.img.android.events.$EventCall_LoadState_SOURCE_INFO;
import ly.img.android.events.$EventCall_UiStateMenu_ENTER_TOOL;
import ly.img.android.events.$EventCall_UiStateMenu_LEAVE_AND_REVERT_TOOL;
import ly.img.android.events.$EventCall_UiStateMenu_LEAVE_TOOL;
import ly.img.android.pesdk.backend.model.state.LoadState;
import ly.img.android.pesdk.ui.model.state.UiStateMenu;
import ly.img.android.pesdk.ui.panels.AbstractToolPanel;
import ly.img.android.pesdk.ui.widgets.buttons.AcceptButton;
import ly.img.android.pesdk.utils.ThreadUtils;
import ly.img.android.pesdk.utils.DelayedCallDispatcher;

@Deprecated
public class AcceptButtonBinder extends AbstractStateListener implements $EventCall_LoadState_SOURCE_INFO.MainThread, $EventCall_UiStateMenu_ENTER_TOOL.MainThread, $EventCall_UiStateMenu_LEAVE_TOOL.MainThread, $EventCall_UiStateMenu_LEAVE_AND_REVERT_TOOL.MainThread
{
	/**
	 * This event skips the dispatcher, and the button gets the current LoadState right away.
	 */
	@Override
	public void a1(Object sender, boolean force)
	{
	AcceptButton uiElement = (AcceptButton) sender;
		uiElement.d(getStateModel(LoadState.class));
	}


	/**
	 * This handler and the next two do the same thing: they hand the button to the dispatcher with
	 * 30, and the visual change happens later in the callback.
	 */
	@Override
	public void v0(Object sender, boolean forceCall)
	{
	AcceptButton uiElement = (AcceptButton) sender;
		buttons.schedule(30, uiElement);
	}

	@Override
	public void z(Object sender, boolean forceCall)
	{
	AcceptButton uiElement = (AcceptButton) sender;
		buttons.schedule(30, uiElement);
	}

	@Override
	public void r0(Object sender, boolean forceCall)
	{
	AcceptButton uiElement = (AcceptButton) sender;
		buttons.schedule(30, uiElement);
	}
	public static final String[] synchronyEventNames = new String[]{
	};
	/**
	 * These are the events delivered on the main thread, one for each implemented $EventCall
	 * interface; the synchrony and worker-thread lists are empty.
	 */
	public static final String[] mainThreadEventNames = new String[]{

			"LoadState.SOURCE_INFO",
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

	public DelayedCallDispatcher<AcceptButton> buttons;

	public AcceptButtonBinder()
	{
		buttons = new DelayedCallDispatcher<AcceptButton>();
		buttons.callback = new DelayedCallDispatcher.Callback()
		{
			@Override
			public void onDispatch(Object context)
			{
				AcceptButton button = (AcceptButton) context;
				UiStateMenu stateMenu = button.l;

				AbstractToolPanel currentPanel = stateMenu != null ? stateMenu.getCurrentPanel() : null;

				// Nothing changes while the button has no menu state or the current panel is
				// missing or not attached.
				if(currentPanel != null && currentPanel.isAttached())
				{
					if(currentPanel.isAcceptable()) {
						button.setVisibility(View.VISIBLE);
					}else {
						button.setVisibility(View.GONE);
					}

					// The image source depends only on whether the active tool id equals the
					// main-menu id.
					if("imgly_tool_mainmenu".equals(button.l.getCurrentTool().id))
					{
						button.setImageSource(button.k);
					}else{
						button.setImageSource(button.j);
					}
				}
			}
		};
	}

	@Override
	public synchronized void add(Object listener)
	{
	AcceptButton button = (AcceptButton) listener;
		super.add(button);
		// When initStates holds an event name, the update its handler would make is posted to the
		// main thread for the new button. Any one of the three tool events is enough for one
		// schedule.
		if(initStates.contains("LoadState.SOURCE_INFO")) {
			ThreadUtils.runOnMainThread(new ThreadUtils.MainThreadTask()
			{
				@Override
				public void run()
				{
					button.d(getStateModel(LoadState.class));
				}
			});
		}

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
