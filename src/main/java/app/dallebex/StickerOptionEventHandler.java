/*
 * Keeps each registered StickerOptionToolPanel in step with history, layer list, sticker settings
 * and tool stack changes. The two synchrony events, RESELECTED_LAYER and LAYER_TOUCH_END, only
 * schedule a local state save through stateSaver. The nine main-thread events call panel methods
 * directly or schedule a visibility check through visibilityUpdater. add() replays the same work
 * for events already in initStates, mostly posted to the main thread. Both dispatchers are created
 * once in the constructor and read UiStateMenu only when they dispatch.
 */
package app.dallebex;

import android.view.ViewGroup;

import app.state2.AbstractStateListener;
import ly.img.android.events.$EventCall_EditorShowState_LAYER_TOUCH_END;
import ly.img.android.events.$EventCall_HistoryState_HISTORY_CREATED;
import ly.img.android.events.$EventCall_HistoryState_REDO;
import ly.img.android.events.$EventCall_HistoryState_UNDO;
import ly.img.android.events.$EventCall_ImageStickerLayerSettings_COLORIZE_COLOR;
import ly.img.android.events.$EventCall_ImageStickerLayerSettings_CONFIG;
import ly.img.android.events.$EventCall_ImageStickerLayerSettings_SOLID_COLOR;
import ly.img.android.events.$EventCall_LayerListSettings_LAYER_LIST;
import ly.img.android.events.$EventCall_LayerListSettings_RESELECTED_LAYER;
import ly.img.android.events.$EventCall_LayerListSettings_SELECTED_LAYER;
import ly.img.android.events.$EventCall_UiStateMenu_TOOL_STACK_CHANGED;
import ly.img.android.pesdk.backend.model.state.HistoryState;
import ly.img.android.pesdk.ui.model.state.UiStateMenu;
import ly.img.android.pesdk.ui.panels.AbstractToolPanel;
import ly.img.android.pesdk.ui.panels.StickerOptionToolPanel;
import ly.img.android.pesdk.utils.ThreadUtils;
import ly.img.android.pesdk.utils.DelayedCallDispatcher;
import kotlin.jvm.internal.Intrinsics;

@Deprecated
public class StickerOptionEventHandler extends AbstractStateListener implements $EventCall_LayerListSettings_RESELECTED_LAYER.Synchrony, $EventCall_EditorShowState_LAYER_TOUCH_END.Synchrony, $EventCall_ImageStickerLayerSettings_CONFIG.MainThread, $EventCall_UiStateMenu_TOOL_STACK_CHANGED.MainThread, $EventCall_LayerListSettings_LAYER_LIST.MainThread, $EventCall_ImageStickerLayerSettings_COLORIZE_COLOR.MainThread, $EventCall_HistoryState_UNDO.MainThread, $EventCall_HistoryState_REDO.MainThread, $EventCall_HistoryState_HISTORY_CREATED.MainThread, $EventCall_LayerListSettings_SELECTED_LAYER.MainThread, $EventCall_ImageStickerLayerSettings_SOLID_COLOR.MainThread {
    public static final String[] synchronyEventNames = new String[]{"LayerListSettings.RESELECTED_LAYER", "EditorShowState.LAYER_TOUCH_END"};
    public static final String[] mainThreadEventNames = new String[]{"ImageStickerLayerSettings.CONFIG", "UiStateMenu.TOOL_STACK_CHANGED", "LayerListSettings.LAYER_LIST", "ImageStickerLayerSettings.COLORIZE_COLOR", "HistoryState.UNDO", "HistoryState.REDO", "HistoryState.HISTORY_CREATED", "LayerListSettings.SELECTED_LAYER", "ImageStickerLayerSettings.SOLID_COLOR"};
    public static final String[] workerThreadEventNames = new String[0];
    /**
     * Defers saveLocalState() through its callback; B0, T0 and add() schedule into it with delay
     * 30.
     */
    public DelayedCallDispatcher<StickerOptionToolPanel> stateSaver;
    /**
     * Used by f and add() to defer the quick option visibility check.
     */
    public DelayedCallDispatcher<StickerOptionToolPanel> visibilityUpdater;

    public StickerOptionEventHandler() {
        DelayedCallDispatcher visibilityDispatcher = new DelayedCallDispatcher<>();
        // Shows the quick option list only while the panel is the current one
        visibilityDispatcher.callback = new DelayedCallDispatcher.Callback() {
            @Override
            public void onDispatch(Object o) {
                StickerOptionToolPanel panel = (StickerOptionToolPanel) o;
                UiStateMenu stateMenu = (UiStateMenu) StickerOptionEventHandler.this.getStateModel(UiStateMenu.class);
                // panel.f is the quick option list view; unlike the frame and menu handlers, a
                // null view is not skipped but raises Kotlin's uninitialized property exception
                // naming quickOptionListView.
                ViewGroup viewGroup = panel.f;
                if (viewGroup != null) {
                    // 0 and 4 are View.VISIBLE and View.INVISIBLE, so a hidden list keeps its
                    // layout space.
                    final int visibility = stateMenu.getCurrentPanel() == panel ? 0 : 4;
                    viewGroup.setVisibility(visibility);
                    return;
                }
                Intrinsics.throwUninitializedPropertyAccessException("quickOptionListView");
                // Never reached, since the call above always throws; it only ends the path with a
                // throw.
                throw null;
            }
        };
        visibilityUpdater = visibilityDispatcher;
        DelayedCallDispatcher saveDispatcher = new DelayedCallDispatcher<>();
        // Saves the panel's local state while its class is the current tool
        saveDispatcher.callback = new DelayedCallDispatcher.Callback() {
            @Override
            public void onDispatch(Object o) {
                // Typed as AbstractToolPanel because the callback needs only getClass() and
                // saveLocalState().
                AbstractToolPanel panel = (StickerOptionToolPanel) o;
                UiStateMenu stateMenu = (UiStateMenu) StickerOptionEventHandler.this.getStateModel(UiStateMenu.class);
                // Compares classes, not instances: the save runs only when the current tool's
                // panelClass is exactly this panel's runtime class, so a subclass or any other
                // tool skips it; areEqual also tolerates a null panelClass.
                if (Intrinsics.areEqual(stateMenu.getCurrentTool().panelClass, panel.getClass())) {
                    panel.saveLocalState();
                }
            }
        };
        stateSaver = saveDispatcher;
    }

    @Override
    public void B0(Object o, boolean advanced) {
        StickerOptionToolPanel panel = (StickerOptionToolPanel) o;
        stateSaver.schedule(30, panel);
    }

    @Override
    public void E(Object o, boolean advanced) {
        StickerOptionToolPanel panel = (StickerOptionToolPanel) o;
        panel.r();
    }

    @Override
    public void R0(Object o, boolean advanced) {
        StickerOptionToolPanel panel = (StickerOptionToolPanel) o;
        panel.p((HistoryState) getStateModel(HistoryState.class));
        panel.u();
    }

    @Override
    public void S(Object o, boolean advanced) {
        StickerOptionToolPanel panel = (StickerOptionToolPanel) o;
        panel.p((HistoryState) getStateModel(HistoryState.class));
    }

    @Override
    public void T(Object o, boolean advanced) {
        StickerOptionToolPanel panel = (StickerOptionToolPanel) o;
        panel.t();
    }

    @Override
    public void T0(Object o, boolean advanced) {
        StickerOptionToolPanel panel = (StickerOptionToolPanel) o;
        stateSaver.schedule(30, panel);
    }

    @Override
    public void a(Object o, boolean advanced) {
        StickerOptionToolPanel panel = (StickerOptionToolPanel) o;
        panel.t();
    }

    @Override
    public void e(Object o, boolean advanced) {
        StickerOptionToolPanel panel = (StickerOptionToolPanel) o;
        panel.r();
    }

    @Override
    public void f(Object o, boolean advanced) {
        StickerOptionToolPanel panel = (StickerOptionToolPanel) o;
        visibilityUpdater.schedule(30, panel);
    }

    @Override
    public void i1(Object o, boolean advanced) {
        StickerOptionToolPanel panel = (StickerOptionToolPanel) o;
        panel.refresh();
        panel.u();
    }

    @Override
    public void u(Object o, boolean advanced) {
        StickerOptionToolPanel panel = (StickerOptionToolPanel) o;
        panel.p((HistoryState) getStateModel(HistoryState.class));
        panel.u();
    }

    @Override
    public synchronized void add(Object o) {
        final StickerOptionToolPanel stickerPanel = (StickerOptionToolPanel) o;
        super.add(stickerPanel);
        if (this.initStates.contains("HistoryState.UNDO") || this.initStates.contains("HistoryState.REDO") || this.initStates.contains("HistoryState.HISTORY_CREATED")) {
            ThreadUtils.runOnMainThread(new ThreadUtils.MainThreadTask() {
                @Override
                public void run() {
                    stickerPanel.p((HistoryState) StickerOptionEventHandler.this.getStateModel(HistoryState.class));
                }
            });
        }
        if (this.initStates.contains("LayerListSettings.LAYER_LIST") || this.initStates.contains("LayerListSettings.SELECTED_LAYER")) {
            ThreadUtils.runOnMainThread(new ThreadUtils.MainThreadTask() {
                @Override
                public void run() {
                    stickerPanel.r();
                }
            });
        }
        if (this.initStates.contains("UiStateMenu.TOOL_STACK_CHANGED")) {
            ThreadUtils.runOnMainThread(new ThreadUtils.MainThreadTask() {
                @Override
                public void run() {
                    StickerOptionEventHandler.this.visibilityUpdater.schedule(30, stickerPanel);
                }
            });
        }
        // UNDO or REDO also matches the first history check, so p() and u() are posted as two
        // tasks; HISTORY_CREATED alone posts only p().
        if (this.initStates.contains("HistoryState.REDO") || this.initStates.contains("HistoryState.UNDO")) {
            ThreadUtils.runOnMainThread(new ThreadUtils.MainThreadTask() {
                @Override
                public void run() {
                    stickerPanel.u();
                }
            });
        }
        if (this.initStates.contains("ImageStickerLayerSettings.CONFIG")) {
            ThreadUtils.runOnMainThread(new ThreadUtils.MainThreadTask() {
                @Override
                public void run() {
                    stickerPanel.refresh();
                    stickerPanel.u();
                }
            });
        }
        if (this.initStates.contains("ImageStickerLayerSettings.COLORIZE_COLOR") || this.initStates.contains("ImageStickerLayerSettings.SOLID_COLOR")) {
            ThreadUtils.runOnMainThread(new ThreadUtils.MainThreadTask() {
                @Override
                public void run() {
                    stickerPanel.t();
                }
            });
        }
        // The save is scheduled on the calling thread with no posted task, unlike the replays
        // above.
        if (this.initStates.contains("EditorShowState.LAYER_TOUCH_END") || this.initStates.contains("LayerListSettings.RESELECTED_LAYER")) {
            stateSaver.schedule(30, stickerPanel);
        }
    }

    /**
     * Returns the shared static array itself; two events are synchrony, nine main-thread and none
     * worker-thread.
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
