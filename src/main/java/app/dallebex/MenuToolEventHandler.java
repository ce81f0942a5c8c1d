/*
 * Listens for history, video start and stop, trim mute and tool stack events, all declared as
 * main-thread events, and forwards each to the MenuToolPanel instances registered through add().
 * The panel arrives in each callback as an Object and is cast back. Visibility of the quick option
 * list goes through panelUpdater, a dispatcher created once per handler instance, while every
 * other callback calls the panel directly.
 */
package app.dallebex;

import android.view.ViewGroup;

import app.state2.AbstractStateListener;
import ly.img.android.events.$EventCall_HistoryState_HISTORY_CREATED;
import ly.img.android.events.$EventCall_HistoryState_REDO;
import ly.img.android.events.$EventCall_HistoryState_UNDO;
import ly.img.android.events.$EventCall_TrimSettings_MUTE_STATE;
import ly.img.android.events.$EventCall_UiStateMenu_TOOL_STACK_CHANGED;
import ly.img.android.events.$EventCall_VideoState_VIDEO_START;
import ly.img.android.events.$EventCall_VideoState_VIDEO_STOP;
import ly.img.android.pesdk.ui.model.state.UiStateMenu;
import ly.img.android.pesdk.ui.panels.MenuToolPanel;
import ly.img.android.pesdk.utils.ThreadUtils;
import ly.img.android.pesdk.utils.DelayedCallDispatcher;

/**
 * Keeps each registered MenuToolPanel in step. Six of its seven events lead to the same
 * updateItemStates() call, and the tool stack event updates quick option visibility.
 */
@Deprecated
public class MenuToolEventHandler extends AbstractStateListener implements $EventCall_HistoryState_UNDO.MainThread, $EventCall_HistoryState_REDO.MainThread, $EventCall_HistoryState_HISTORY_CREATED.MainThread, $EventCall_VideoState_VIDEO_START.MainThread, $EventCall_TrimSettings_MUTE_STATE.MainThread, $EventCall_VideoState_VIDEO_STOP.MainThread, $EventCall_UiStateMenu_TOOL_STACK_CHANGED.MainThread {
    public static final String[] synchronyEventNames = new String[0];
    public static final String[] mainThreadEventNames = new String[]{"HistoryState.UNDO", "HistoryState.REDO", "HistoryState.HISTORY_CREATED", "VideoState.VIDEO_START", "TrimSettings.MUTE_STATE", "VideoState.VIDEO_STOP", "UiStateMenu.TOOL_STACK_CHANGED"};
    public static final String[] workerThreadEventNames = new String[0];
    /**
     * Created in the constructor and shared by f and add(); its callback reads UiStateMenu when it
     * dispatches, not when the panel is scheduled.
     */
    public DelayedCallDispatcher<MenuToolPanel> panelUpdater;

    public MenuToolEventHandler() {
        DelayedCallDispatcher updater = new DelayedCallDispatcher<>();
        // Shows the quick option list only while the panel is the current one
        updater.callback = new DelayedCallDispatcher.Callback() {
            @Override
            public void onDispatch(Object o) {
                MenuToolPanel panel = (MenuToolPanel) o;
                UiStateMenu stateMenu = (UiStateMenu) MenuToolEventHandler.this.getStateModel(UiStateMenu.class);
                ViewGroup quickOptionList = panel.quickOptionList;
                if (quickOptionList != null) {
                    // 0 and 4 are View.VISIBLE and View.INVISIBLE, so a hidden list keeps its
                    // layout space; a panel with a null quick option list is skipped.
                    final int visibility = stateMenu.getCurrentPanel() == panel ? 0 : 4;
                    quickOptionList.setVisibility(visibility);
                }
            }
        };
        panelUpdater = updater;
    }

    /**
     * Like R0, S, o0, u and y0, this calls updateItemStates() with no arguments and ignores the
     * advanced flag, so these six callbacks cannot differ in effect.
     */
    @Override
    public void J0(Object o, boolean advanced) {
        ((MenuToolPanel) o).updateItemStates();
    }

    @Override
    public void R0(Object o, boolean advanced) {
        ((MenuToolPanel) o).updateItemStates();
    }

    @Override
    public void S(Object o, boolean advanced) {
        ((MenuToolPanel) o).updateItemStates();
    }

    /**
     * When advanced is true nothing happens; otherwise the panel is handed to panelUpdater with
     * delay 30, deferring the visibility check instead of running it inside this call.
     */
    @Override
    public void f(Object o, boolean advanced) {
        MenuToolPanel panel = (MenuToolPanel) o;
        if (!advanced) {
            panelUpdater.schedule(30, panel);
        }
    }

    @Override
    public void o0(Object o, boolean advanced) {
        ((MenuToolPanel) o).updateItemStates();
    }

    @Override
    public void u(Object o, boolean advanced) {
        ((MenuToolPanel) o).updateItemStates();
    }

    @Override
    public void y0(Object o, boolean advanced) {
        ((MenuToolPanel) o).updateItemStates();
    }

    /**
     * Calls super.add() before reading initStates, then posts to the main thread the updates for
     * events that already happened, so a newly added panel matches current state. The tool stack
     * replay schedules without the advanced check that f applies.
     */
    @Override
    public synchronized void add(Object o) {
        final MenuToolPanel panel = (MenuToolPanel) o;
        super.add(panel);
        if (this.initStates.contains("UiStateMenu.TOOL_STACK_CHANGED")) {
            ThreadUtils.runOnMainThread(new ThreadUtils.MainThreadTask() {
                @Override
                public void run() {
                    MenuToolEventHandler.this.panelUpdater.schedule(30, panel);
                }
            });
        }
        // The six events that lead to updateItemStates() share one check, so it is posted at most
        // once per add(), however many of those events are present.
        if (this.initStates.contains("HistoryState.UNDO") || this.initStates.contains("HistoryState.REDO") || this.initStates.contains("HistoryState.HISTORY_CREATED") || this.initStates.contains("TrimSettings.MUTE_STATE") || this.initStates.contains("VideoState.VIDEO_START") || this.initStates.contains("VideoState.VIDEO_STOP")) {
            ThreadUtils.runOnMainThread(new ThreadUtils.MainThreadTask() {
                @Override
                public void run() {
                    panel.updateItemStates();
                }
            });
        }
    }

    /**
     * Returns the shared static array itself; all seven events sit in the main-thread list, and
     * the synchrony and worker lists are empty.
     */
    @Override
    public String[] getMainThreadEventNames() {
        return mainThreadEventNames;
    }

    @Override
    public String[] getSynchronyEventNames() {
        return synchronyEventNames;
    }

    @Override
    public String[] getWorkerThreadEventNames() {
        return workerThreadEventNames;
    }
}
