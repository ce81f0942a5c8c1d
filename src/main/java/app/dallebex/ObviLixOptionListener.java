/*
 * Relays editor state events to ObviLixOptionToolPanel instances and replays events already raised
 * when a panel registers. Each handler casts the received object to the panel and then calls a
 * panel method, posts work to the main thread, or queues the panel on one of two
 * DelayedCallDispatcher fields with a delay value of 30. The dispatcher callbacks, built in the
 * constructor, read UiStateMenu when they fire, so a delayed save or visibility change follows the
 * menu state at that moment rather than at scheduling.
 */
package app.dallebex;

import android.view.View;

import app.state2.AbstractStateListener;
import ly.img.android.events.$EventCall_EditorShowState_LAYER_DOUBLE_TAPPED;
import ly.img.android.events.$EventCall_EditorShowState_LAYER_TOUCH_END;
import ly.img.android.events.$EventCall_HistoryState_HISTORY_CREATED;
import ly.img.android.events.$EventCall_HistoryState_REDO;
import ly.img.android.events.$EventCall_HistoryState_UNDO;
import ly.img.android.events.$EventCall_LayerListSettings_LAYER_LIST;
import ly.img.android.events.$EventCall_LayerListSettings_SELECTED_LAYER;
import ly.img.android.events.$EventCall_ObviLixLayerSettings_CONFIG;
import ly.img.android.events.$EventCall_UiStateMenu_TOOL_STACK_CHANGED;
import ly.img.android.pesdk.backend.model.state.HistoryState;
import ly.img.android.pesdk.ui.model.state.UiStateMenu;
import ly.img.android.pesdk.ui.panels.ObviLixOptionToolPanel;
import ly.img.android.pesdk.utils.ThreadUtils;
import ly.img.android.pesdk.utils.DelayedCallDispatcher;

/**
 * Relays editor state events to each registered ObviLixOptionToolPanel. CONFIG and
 * LAYER_TOUCH_END run on the posting thread; all other events are delivered on the main thread.
 */
@Deprecated
public class ObviLixOptionListener extends AbstractStateListener implements
    $EventCall_HistoryState_UNDO.MainThread,
    $EventCall_HistoryState_REDO.MainThread,
    $EventCall_HistoryState_HISTORY_CREATED.MainThread,
    $EventCall_ObviLixLayerSettings_CONFIG.Synchrony,
    $EventCall_EditorShowState_LAYER_DOUBLE_TAPPED.MainThread,
    $EventCall_LayerListSettings_SELECTED_LAYER.MainThread,
    $EventCall_EditorShowState_LAYER_TOUCH_END.Synchrony,
    $EventCall_UiStateMenu_TOOL_STACK_CHANGED.MainThread,
    $EventCall_LayerListSettings_LAYER_LIST.MainThread {
  //region: Event Listener
  /**
   * All Synchronous event names
   */
  public static final java.lang.String[] synchronyEventNames = {
      "ObviLixLayerSettings.CONFIG",
      "EditorShowState.LAYER_TOUCH_END"
  };

  /**
   * Returns the shared static array itself, not a copy, so a write to its elements changes the
   * list for every instance.
   */
  @Override
  public java.lang.String[] getSynchronyEventNames() {
    return ObviLixOptionListener.synchronyEventNames;
  }

  /**
   * All MainThread event names
   */
  public static final java.lang.String[] mainThreadEventNames = {
      "HistoryState.UNDO",
      "HistoryState.REDO",
      "HistoryState.HISTORY_CREATED",
      "EditorShowState.LAYER_DOUBLE_TAPPED",
      "LayerListSettings.SELECTED_LAYER",
      "UiStateMenu.TOOL_STACK_CHANGED",
      "LayerListSettings.LAYER_LIST"
  };

  @Override
  public java.lang.String[] getMainThreadEventNames() {
    return ObviLixOptionListener.mainThreadEventNames;
  }

  /**
   * All WorkerThread event names
   */
  public static final java.lang.String[] workerThreadEventNames = {};

  @Override
  public java.lang.String[] getWorkerThreadEventNames() {
    return ObviLixOptionListener.workerThreadEventNames;
  }

  /**
   * Does not save directly; it queues the panel on saveStateCallbacks, whose callback saves only
   * if the panel still matches the current tool when it fires.
   */
  @Override
  public void B0(final java.lang.Object object, final boolean isInit) {
    saveStateCallbacks.schedule(30, (ObviLixOptionToolPanel) object);
  }

  @Override
  public void E(final java.lang.Object object, final boolean isInit) {
    ((ObviLixOptionToolPanel) object).updateToggleStates();
  }

  /**
   * R0, S and u make the same refresh call with the HistoryState model looked up through this
   * listener.
   */
  @Override
  public void R0(final java.lang.Object object, final boolean isInit) {
    ((ObviLixOptionToolPanel) object).refreshQuickOptions(getStateModel(HistoryState.class));
  }

  @Override
  public void S(final java.lang.Object object, final boolean isInit) {
    ((ObviLixOptionToolPanel) object).refreshQuickOptions(getStateModel(HistoryState.class));
  }

  @Override
  public void e(final java.lang.Object object, final boolean isInit) {
    ((ObviLixOptionToolPanel) object).updateToggleStates();
  }

  /**
   * The isAttached guard keeps a detached panel from pushing a tool; the push goes through the
   * panel's own state handler rather than this listener's getStateModel.
   */
  @Override
  public void e1(final java.lang.Object object, final boolean isInit) {
    final ObviLixOptionToolPanel panel = (ObviLixOptionToolPanel) object;
    if (panel.isAttached()) {
      panel.getStateHandler().getStateModel(UiStateMenu.class).pushTool("imgly_tool_text_design");
    }
  }

  /**
   * Skips scheduling when isInit is true, so only later calls queue a visibility update; the
   * replay in add schedules without this check.
   */
  @Override
  public void f(final java.lang.Object object, final boolean isInit) {
    if (!isInit) {
      visibilityCallbacks.schedule(30, (ObviLixOptionToolPanel) object);
    }
  }

  @Override
  public void h(final java.lang.Object object, final boolean isInit) {
    ((ObviLixOptionToolPanel) object).setSelection();
  }

  @Override
  public void u(final java.lang.Object object, final boolean isInit) {
    ((ObviLixOptionToolPanel) object).refreshQuickOptions(getStateModel(HistoryState.class));
  }

  /**
   * super.add runs first so the panel is registered before any replay. Each initStates check
   * replays an event already raised: LAYER_TOUCH_END and CONFIG are handled inline on the calling
   * thread, and the others are wrapped in main-thread tasks.
   */
  @Override
  public synchronized void add(final java.lang.Object object) {
    final ObviLixOptionToolPanel panel = (ObviLixOptionToolPanel) object;
    super.add(object);
    if (initStates.contains("EditorShowState.LAYER_TOUCH_END")) {
      saveStateCallbacks.schedule(30, panel);
    }
    if (initStates.contains("ObviLixLayerSettings.CONFIG")) {
      panel.setSelection();
    }
    // Any of the three history events leads to one shared refresh, so a single task is posted even
    // when all three are present.
    if (initStates.contains("HistoryState.UNDO") || initStates.contains("HistoryState.REDO") || initStates.contains("HistoryState.HISTORY_CREATED")) {
      ThreadUtils.runOnMainThread(new ThreadUtils.MainThreadTask() {
        @Override
        public void run() {
          panel.refreshQuickOptions(getStateModel(HistoryState.class));
        }
      });
    }
    if (initStates.contains("LayerListSettings.LAYER_LIST") || initStates.contains("LayerListSettings.SELECTED_LAYER")) {
      ThreadUtils.runOnMainThread(new ThreadUtils.MainThreadTask() {
        @Override
        public void run() {
          panel.updateToggleStates();
        }
      });
    }
    // The dispatcher is scheduled from inside the main-thread task, not from the thread that
    // called add.
    if (initStates.contains("UiStateMenu.TOOL_STACK_CHANGED")) {
      ThreadUtils.runOnMainThread(new ThreadUtils.MainThreadTask() {
        @Override
        public void run() {
          visibilityCallbacks.schedule(30, panel);
        }
      });
    }
  }
  //endregion

  public DelayedCallDispatcher<ObviLixOptionToolPanel> saveStateCallbacks;
  public DelayedCallDispatcher<ObviLixOptionToolPanel> visibilityCallbacks;

  public ObviLixOptionListener() {
    saveStateCallbacks = new DelayedCallDispatcher<>();
    saveStateCallbacks.callback = new DelayedCallDispatcher.Callback() {
      @Override
      public void onDispatch(Object object) {
        ObviLixOptionToolPanel panel = (ObviLixOptionToolPanel) object;
        // The == comparison on Class objects matches only the exact class, so a subclass of the
        // tool's panel class is not saved.
        UiStateMenu menu = getStateModel(UiStateMenu.class);
        if (menu.getCurrentTool().panelClass == panel.getClass()) {
          panel.saveLocalState();
        }
      }
    };

    visibilityCallbacks = new DelayedCallDispatcher<>();
    visibilityCallbacks.callback = new DelayedCallDispatcher.Callback() {
      @Override
      public void onDispatch(Object object) {
        ObviLixOptionToolPanel panel = (ObviLixOptionToolPanel) object;
        UiStateMenu menu = getStateModel(UiStateMenu.class);
        // A null quickOptionList leaves nothing to change; INVISIBLE rather than GONE keeps the
        // list's layout space while another panel is current.
        if (panel.quickOptionList != null) {
          panel.quickOptionList.setVisibility(menu.getCurrentPanel() == panel ? View.VISIBLE : View.INVISIBLE);
        }
      }
    };
  }
}
