/*
 * Dispatches editor state events to the BrushToolPanel objects registered here: the name arrays
 * tell the base listener which events to deliver and on which thread, and each callback casts the
 * registered object back to BrushToolPanel and calls one update method. add also replays events
 * already recorded in initStates, so a panel is refreshed whether it registers before or after an
 * event.
 */
package app.dallebex;

import ly.img.android.events.$EventCall_BrushSettings_COLOR;
import ly.img.android.events.$EventCall_EditorShowState_LAYER_TOUCH_END;
import ly.img.android.events.$EventCall_HistoryState_HISTORY_CREATED;
import ly.img.android.events.$EventCall_HistoryState_REDO;
import ly.img.android.events.$EventCall_HistoryState_UNDO;
import ly.img.android.events.$EventCall_LayerListSettings_SELECTED_LAYER;
import ly.img.android.pesdk.backend.model.state.HistoryState;
import ly.img.android.pesdk.ui.model.state.UiStateMenu;
import ly.img.android.pesdk.ui.panels.BrushToolPanel;
import ly.img.android.pesdk.utils.ThreadUtils;
import app.state2.AbstractStateListener;

/**
 * Relays history steps (undo and redo options), the selected layer (confirm option) and the brush
 * colour (colour swatch) to each registered BrushToolPanel on the main thread; the end of a layer
 * touch (a stroke) saves the brush panel's state while it is the current panel.
 */
@Deprecated
public class BrushToolPanelEventAccessor extends AbstractStateListener implements
    $EventCall_HistoryState_UNDO.MainThread,
    $EventCall_HistoryState_REDO.MainThread,
    $EventCall_HistoryState_HISTORY_CREATED.MainThread,
    $EventCall_LayerListSettings_SELECTED_LAYER.MainThread,
    $EventCall_BrushSettings_COLOR.MainThread,
    $EventCall_EditorShowState_LAYER_TOUCH_END.Synchrony {
  /**
   * Listed as a synchrony event, matching the .Synchrony interface, so B0 is not posted to the
   * main thread like the others.
   */
  public static final java.lang.String[] synchronyEventNames = {"EditorShowState.LAYER_TOUCH_END"};

  @Override
  public java.lang.String[] getSynchronyEventNames() {
    return synchronyEventNames;
  }

  public static final java.lang.String[] mainThreadEventNames = {
      "HistoryState.UNDO",
      "HistoryState.REDO",
      "HistoryState.HISTORY_CREATED",
      "LayerListSettings.SELECTED_LAYER",
      "BrushSettings.COLOR"
  };

  @Override
  public java.lang.String[] getMainThreadEventNames() {
    return mainThreadEventNames;
  }

  /**
   * Empty: no event of this listener runs on a worker thread.
   */
  public static final java.lang.String[] workerThreadEventNames = {};

  @Override
  public java.lang.String[] getWorkerThreadEventNames() {
    return workerThreadEventNames;
  }

  /**
   * u, R0 and S share one body: each refreshes the undo and redo quick options from the current
   * HistoryState.
   */
  @Override
  public void u(final java.lang.Object o, final boolean b) {
    ((BrushToolPanel) o).updateQuickOptionStates(getStateModel(HistoryState.class));
  }

  @Override
  public void R0(final java.lang.Object o, final boolean b) {
    ((BrushToolPanel) o).updateQuickOptionStates(getStateModel(HistoryState.class));
  }

  @Override
  public void S(final java.lang.Object o, final boolean b) {
    ((BrushToolPanel) o).updateQuickOptionStates(getStateModel(HistoryState.class));
  }

  @Override
  public void e(final java.lang.Object o, final boolean b) {
    ((BrushToolPanel) o).updateLayerOptionStates();
  }

  @Override
  public void B0(final java.lang.Object o, final boolean b) {
    // The current panel is compared by identity, so a stroke that ends while another panel is open
    // saves nothing.
    if (getStateModel(UiStateMenu.class).getCurrentPanel() == o) {
      ((BrushToolPanel) o).saveLocalState();
    }
  }

  @Override
  public void $callMainThreadEvent_BrushSettings_COLOR(final java.lang.Object o, final boolean b) {
    ((BrushToolPanel) o).updateBrushOptionValues();
  }

  /**
   * Replays the events already in initStates, so a panel added late shows the current state.
   */
  @Override
  public synchronized void add(final java.lang.Object object) {
    final BrushToolPanel panel = (BrushToolPanel) object;
    // Registered before the replay so events posted from here on also reach the panel.
    super.add(object);
    // The three history events share one refresh, so the panel is updated once here even if all
    // three already fired.
    if (initStates.contains("HistoryState.UNDO") || initStates.contains("HistoryState.REDO") || initStates.contains("HistoryState.HISTORY_CREATED")) {
      // Posted rather than run inline, so replayed updates run on the main thread like the live
      // MainThread callbacks whatever thread calls add.
      ThreadUtils.runOnMainThread(new ThreadUtils.MainThreadTask() {
        @Override
        public void run() {
          panel.updateQuickOptionStates(getStateModel(HistoryState.class));
        }
      });
    }
    if (initStates.contains("LayerListSettings.SELECTED_LAYER")) {
      ThreadUtils.runOnMainThread(new ThreadUtils.MainThreadTask() {
        @Override
        public void run() {
          panel.updateLayerOptionStates();
        }
      });
    }
    if (initStates.contains("BrushSettings.COLOR")) {
      ThreadUtils.runOnMainThread(new ThreadUtils.MainThreadTask() {
        @Override
        public void run() {
          panel.updateBrushOptionValues();
        }
      });
    }
  }
}
