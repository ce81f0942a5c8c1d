/*
 * Relays editor state events to TextOptionToolPanel instances and replays events already raised
 * when a panel registers. Handlers cast the received object to the panel and then call one of its
 * methods, post work to the main thread, or queue the panel on one of two DelayedCallDispatcher
 * fields with a delay value of 30. The constructor wires those dispatchers to callbacks that read
 * UiStateMenu at dispatch time. In add, super.add must run before the replay checks so that the
 * panel is registered first.
 */
package app.dallebex;

import android.view.View;

import java.util.Objects;

import app.state2.AbstractStateListener;
import ly.img.android.events.$EventCall_EditorShowState_LAYER_DOUBLE_TAPPED;
import ly.img.android.events.$EventCall_EditorShowState_LAYER_TOUCH_END;
import ly.img.android.events.$EventCall_HistoryState_HISTORY_CREATED;
import ly.img.android.events.$EventCall_HistoryState_REDO;
import ly.img.android.events.$EventCall_HistoryState_UNDO;
import ly.img.android.events.$EventCall_LayerListSettings_LAYER_LIST;
import ly.img.android.events.$EventCall_LayerListSettings_SELECTED_LAYER;
import ly.img.android.events.$EventCall_TextLayerSettings_CONFIG;
import ly.img.android.events.$EventCall_UiStateMenu_TOOL_STACK_CHANGED;
import ly.img.android.pesdk.backend.model.state.HistoryState;
import ly.img.android.pesdk.ui.model.state.UiStateMenu;
import ly.img.android.pesdk.ui.panels.TextOptionToolPanel;
import ly.img.android.pesdk.utils.ThreadUtils;
import ly.img.android.pesdk.utils.DelayedCallDispatcher;

@Deprecated
public class TextOptionListener extends AbstractStateListener implements
    $EventCall_TextLayerSettings_CONFIG.Synchrony,
    $EventCall_HistoryState_UNDO.MainThread,
    $EventCall_HistoryState_REDO.MainThread,
    $EventCall_HistoryState_HISTORY_CREATED.MainThread,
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
      "TextLayerSettings.CONFIG",
      "EditorShowState.LAYER_TOUCH_END"
  };

  /**
   * Returns the shared static array, not a copy; the same holds for the other two getters.
   */
  @Override
  public java.lang.String[] getSynchronyEventNames() {
    return TextOptionListener.synchronyEventNames;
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
    return TextOptionListener.mainThreadEventNames;
  }

  /**
   * All WorkerThread event names
   */
  public static final java.lang.String[] workerThreadEventNames = {};

  @Override
  public java.lang.String[] getWorkerThreadEventNames() {
    return TextOptionListener.workerThreadEventNames;
  }

  /**
   * Queues the panel for a delayed save rather than saving at once; whether the save happens is
   * decided in the saveStateCallbacks callback.
   */
  @Override
  public void B0(final java.lang.Object o, final boolean b) {
    saveStateCallbacks.schedule(30, (TextOptionToolPanel) o);
  }

  @Override
  public void E(final java.lang.Object o, final boolean b) {
    ((TextOptionToolPanel) o).p();
  }

  /**
   * Calls r, the same call that add makes inline when TextLayerSettings.CONFIG is already in
   * initStates.
   */
  @Override
  public void G(final java.lang.Object o, final boolean b) {
    ((TextOptionToolPanel) o).r();
  }

  /**
   * R0, S and u make the same call to o with the HistoryState model taken from this listener.
   */
  @Override
  public void R0(final java.lang.Object o, final boolean b) {
    ((TextOptionToolPanel) o).o(getStateModel(HistoryState.class));
  }

  @Override
  public void S(final java.lang.Object o, final boolean b) {
    ((TextOptionToolPanel) o).o(getStateModel(HistoryState.class));
  }

  @Override
  public void e(final java.lang.Object o, final boolean b) {
    ((TextOptionToolPanel) o).p();
  }

  /**
   * Pushes "imgly_tool_text" only for an attached panel, and does so through the panel's own state
   * handler.
   */
  @Override
  public void e1(final java.lang.Object o, final boolean b) {
    final TextOptionToolPanel panel = (TextOptionToolPanel) o;
    if (panel.isAttached()) {
      panel.getStateHandler().getStateModel(UiStateMenu.class).pushTool("imgly_tool_text");
    }
  }

  /**
   * Schedules on every call whatever b holds, so an initial event also queues a visibility update.
   */
  @Override
  public void f(final java.lang.Object o, final boolean b) {
    visibilityCallbacks.schedule(30, (TextOptionToolPanel) o);
  }

  @Override
  public void u(final java.lang.Object o, final boolean b) {
    ((TextOptionToolPanel) o).o(getStateModel(HistoryState.class));
  }

  /**
   * LAYER_TOUCH_END and CONFIG replays run on the calling thread and the rest run in main-thread
   * tasks; the three history events share one o call, and the two layer-list events share one p
   * call.
   */
  @Override
  public synchronized void add(final java.lang.Object o) {
    final TextOptionToolPanel panel = (TextOptionToolPanel) o;
    super.add(o);
    if (initStates.contains("EditorShowState.LAYER_TOUCH_END")) {
      saveStateCallbacks.schedule(30, panel);
    }
    if (initStates.contains("TextLayerSettings.CONFIG")) {
      panel.r();
    }
    if (initStates.contains("HistoryState.UNDO") || initStates.contains("HistoryState.REDO") || initStates.contains("HistoryState.HISTORY_CREATED")) {
      ThreadUtils.runOnMainThread(new ThreadUtils.MainThreadTask() {
        @Override
        public void run() {
          panel.o(getStateModel(HistoryState.class));
        }
      });
    }
    if (initStates.contains("LayerListSettings.LAYER_LIST") || initStates.contains("LayerListSettings.SELECTED_LAYER")) {
      ThreadUtils.runOnMainThread(new ThreadUtils.MainThreadTask() {
        @Override
        public void run() {
          panel.p();
        }
      });
    }
    // The visibility dispatcher is scheduled from inside a main-thread task, not from the thread
    // that called add.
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

  public DelayedCallDispatcher<TextOptionToolPanel> saveStateCallbacks;
  public DelayedCallDispatcher<TextOptionToolPanel> visibilityCallbacks;

  public TextOptionListener() {
    saveStateCallbacks = new DelayedCallDispatcher<TextOptionToolPanel>();
    saveStateCallbacks.callback = new DelayedCallDispatcher.Callback() {
      @Override
      public void onDispatch(Object object) {
        TextOptionToolPanel panel = (TextOptionToolPanel) object;
        final UiStateMenu menu = getStateModel(UiStateMenu.class);
        // Objects.equals tolerates a null panelClass; for Class objects it still means identity,
        // so only the exact class matches.
        if (Objects.equals(menu.getCurrentTool().panelClass, panel.getClass())) {
          panel.saveLocalState();
        }
      }
    };

    visibilityCallbacks = new DelayedCallDispatcher<TextOptionToolPanel>();
    visibilityCallbacks.callback = new DelayedCallDispatcher.Callback() {
      @Override
      public void onDispatch(Object object) {
        TextOptionToolPanel panel = (TextOptionToolPanel) object;
        final UiStateMenu menu = getStateModel(UiStateMenu.class);
        // There is no null check here, so quickOptionList must be set before a visibility update
        // fires; INVISIBLE keeps the list's layout space.
        panel.quickOptionList.setVisibility(menu.getCurrentPanel() == panel ? View.VISIBLE : View.INVISIBLE);
      }
    };
  }
}
