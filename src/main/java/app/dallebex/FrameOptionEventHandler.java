/*
 * Keeps every FrameOptionToolPanel registered with this listener in step with editor state. Each
 * event callback casts its Object argument back to the panel and calls the matching panel update.
 * add() replays those updates for events already recorded in initStates. FRAME_CONFIG is declared
 * as a synchrony event and the other six as main-thread events through the three name arrays.
 * Quick option visibility is never set in a callback directly; it goes through panelUpdater, whose
 * callback compares the panel with UiStateMenu's current panel at dispatch time.
 */
package app.dallebex;

import android.view.ViewGroup;

import app.state2.AbstractStateListener;
import ly.img.android.events.$EventCall_FrameSettings_FRAME_CONFIG;
import ly.img.android.events.$EventCall_HistoryState_HISTORY_CREATED;
import ly.img.android.events.$EventCall_HistoryState_REDO;
import ly.img.android.events.$EventCall_HistoryState_UNDO;
import ly.img.android.events.$EventCall_LayerListSettings_LAYER_LIST;
import ly.img.android.events.$EventCall_LayerListSettings_SELECTED_LAYER;
import ly.img.android.events.$EventCall_UiStateMenu_TOOL_STACK_CHANGED;
import ly.img.android.pesdk.backend.model.state.HistoryState;
import ly.img.android.pesdk.ui.model.state.UiStateMenu;
import ly.img.android.pesdk.ui.panels.FrameOptionToolPanel;
import ly.img.android.pesdk.utils.ThreadUtils;
import ly.img.android.pesdk.utils.DelayedCallDispatcher;

@Deprecated
public class FrameOptionEventHandler extends AbstractStateListener implements $EventCall_FrameSettings_FRAME_CONFIG.Synchrony, $EventCall_HistoryState_UNDO.MainThread, $EventCall_HistoryState_REDO.MainThread, $EventCall_HistoryState_HISTORY_CREATED.MainThread, $EventCall_LayerListSettings_SELECTED_LAYER.MainThread, $EventCall_UiStateMenu_TOOL_STACK_CHANGED.MainThread, $EventCall_LayerListSettings_LAYER_LIST.MainThread {
    public static final String[] synchronyEventNames = new String[]{"FrameSettings.FRAME_CONFIG"};
    public static final String[] mainThreadEventNames = new String[]{"HistoryState.UNDO", "HistoryState.REDO", "HistoryState.HISTORY_CREATED", "LayerListSettings.SELECTED_LAYER", "UiStateMenu.TOOL_STACK_CHANGED", "LayerListSettings.LAYER_LIST"};
    public static final String[] workerThreadEventNames = new String[0];
    /**
     * The single dispatcher built in the constructor; both f and add() schedule visibility checks
     * into it, and its callback reads UiStateMenu only when it dispatches, not when scheduled.
     */
    public DelayedCallDispatcher<FrameOptionToolPanel> panelUpdater;

    public FrameOptionEventHandler() {
        DelayedCallDispatcher updater = new DelayedCallDispatcher<>();
        // Shows the quick option list only while the panel is the current one
        updater.callback = new DelayedCallDispatcher.Callback() {
            @Override
            public void onDispatch(Object o) {
                FrameOptionToolPanel panel = (FrameOptionToolPanel) o;
                UiStateMenu stateMenu = (UiStateMenu) FrameOptionEventHandler.this.getStateModel(UiStateMenu.class);
                ViewGroup quickOptionList = panel.quickOptionList;
                if (quickOptionList != null) {
                    // 0 and 4 are View.VISIBLE and View.INVISIBLE, so a hidden list keeps its
                    // layout space; a panel whose quick option list is null is left untouched.
                    final int visibility = stateMenu.getCurrentPanel() == panel ? 0 : 4;
                    quickOptionList.setVisibility(visibility);
                }
            }
        };
        panelUpdater = updater;
    }

    @Override
    public void E(Object o, boolean advanced) {
        FrameOptionToolPanel panel = (FrameOptionToolPanel) o;
        panel.updateLayerItems();
    }

    @Override
    public void R0(Object o, boolean advanced) {
        FrameOptionToolPanel panel = (FrameOptionToolPanel) o;
        panel.updateItemsFromHistory((HistoryState) getStateModel(HistoryState.class));
        panel.applySeekMode();
    }

    @Override
    public void S(Object o, boolean advanced) {
        FrameOptionToolPanel panel = (FrameOptionToolPanel) o;
        panel.updateItemsFromHistory((HistoryState) getStateModel(HistoryState.class));
    }

    @Override
    public void f(Object o, boolean advanced) {
        FrameOptionToolPanel panel = (FrameOptionToolPanel) o;
        if (!advanced) {
            panelUpdater.schedule(30, panel);
        }
    }

    @Override
    public void O(Object o, boolean advanced) {
        FrameOptionToolPanel panel = (FrameOptionToolPanel) o;
        panel.refresh();
    }

    @Override
    public void u(Object o, boolean advanced) {
        FrameOptionToolPanel panel = (FrameOptionToolPanel) o;
        panel.updateItemsFromHistory((HistoryState) getStateModel(HistoryState.class));
        panel.applySeekMode();
    }

    @Override
    public void e(Object o, boolean advanced) {
        FrameOptionToolPanel panel = (FrameOptionToolPanel) o;
        panel.updateLayerItems();
    }

    @Override
    public synchronized void add(Object o) {
        final FrameOptionToolPanel panel = (FrameOptionToolPanel) o;
        super.add(panel);
        // One check covers the three history events, so at most one history update is posted per
        // add().
        if (this.initStates.contains("HistoryState.UNDO") || this.initStates.contains("HistoryState.REDO") || this.initStates.contains("HistoryState.HISTORY_CREATED")) {
            ThreadUtils.runOnMainThread(new ThreadUtils.MainThreadTask() {
                @Override
                public void run() {
                    panel.updateItemsFromHistory((HistoryState) FrameOptionEventHandler.this.getStateModel(HistoryState.class));
                }
            });
        }
        if (this.initStates.contains("LayerListSettings.LAYER_LIST") || this.initStates.contains("LayerListSettings.SELECTED_LAYER")) {
            ThreadUtils.runOnMainThread(new ThreadUtils.MainThreadTask() {
                @Override
                public void run() {
                    panel.updateLayerItems();
                }
            });
        }
        // Runs refresh() directly on the thread calling add(), in line with FRAME_CONFIG being
        // listed as a synchrony event rather than a main-thread one.
        if (this.initStates.contains("FrameSettings.FRAME_CONFIG")) {
            panel.refresh();
        }
        // Posts the scheduling itself to the main thread; unlike f, this path schedules without
        // looking at an advanced flag.
        if (this.initStates.contains("UiStateMenu.TOOL_STACK_CHANGED")) {
            ThreadUtils.runOnMainThread(new ThreadUtils.MainThreadTask() {
                @Override
                public void run() {
                    FrameOptionEventHandler.this.panelUpdater.schedule(30, panel);
                }
            });
        }
    }

    /**
     * Each getter returns the shared static array itself, not a copy.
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
