/*
 * Bridges editor state events to a VideoCompositionToolPanel. Each handler casts its target to
 * that panel and then refreshes history options, time labels or tool visibility, or defers a save
 * of the panel's local state. The three static name arrays tell the base listener which events to
 * deliver and on which thread. When a panel joins, add replays refreshes on the main thread for
 * event names already in initStates. Handlers guarded by fired act only when it is false; the
 * others ignore it.
 */
package app.dallebex;

import app.state2.AbstractStateListener;
import ly.img.android.events.$EventCall_HistoryState_HISTORY_CREATED;
import ly.img.android.events.$EventCall_HistoryState_REDO;
import ly.img.android.events.$EventCall_HistoryState_UNDO;
import ly.img.android.events.$EventCall_TrimSettings_END_TIME;
import ly.img.android.events.$EventCall_TrimSettings_MUTE_STATE;
import ly.img.android.events.$EventCall_TrimSettings_START_TIME;
import ly.img.android.events.$EventCall_UiStateMenu_TOOL_STACK_CHANGED;
import ly.img.android.events.$EventCall_VideoCompositionSettings_VIDEO_LIST_CHANGED;
import ly.img.android.events.$EventCall_VideoCompositionSettings_VIDEO_START_TIME;
import ly.img.android.events.$EventCall_VideoState_PRESENTATION_TIME;
import ly.img.android.events.$EventCall_VideoState_VIDEO_START;
import ly.img.android.events.$EventCall_VideoState_VIDEO_STOP;
import ly.img.android.pesdk.backend.model.state.HistoryState;
import ly.img.android.pesdk.ui.model.state.UiStateMenu;
import ly.img.android.pesdk.ui.panels.VideoCompositionToolPanel;
import ly.img.android.pesdk.utils.DelayedCallDispatcher;
import ly.img.android.pesdk.utils.ThreadUtils;

/**
 * Every target given to these handlers or to add must be a VideoCompositionToolPanel, or the cast
 * throws ClassCastException.
 */
@Deprecated
public class VideoCompositionToolListener extends AbstractStateListener
    implements
       $EventCall_TrimSettings_END_TIME.Synchrony,
       $EventCall_TrimSettings_END_TIME.MainThread,
       $EventCall_VideoState_VIDEO_START.MainThread,
       $EventCall_VideoCompositionSettings_VIDEO_LIST_CHANGED.Synchrony,
       $EventCall_TrimSettings_MUTE_STATE.MainThread,
       $EventCall_VideoState_VIDEO_STOP.MainThread,
       $EventCall_UiStateMenu_TOOL_STACK_CHANGED.MainThread,
       $EventCall_VideoCompositionSettings_VIDEO_START_TIME.Synchrony,
       $EventCall_TrimSettings_START_TIME.MainThread,
       $EventCall_TrimSettings_START_TIME.Synchrony,
       $EventCall_HistoryState_UNDO.MainThread,
       $EventCall_HistoryState_REDO.MainThread,
       $EventCall_HistoryState_HISTORY_CREATED.MainThread,
       $EventCall_VideoState_PRESENTATION_TIME.MainThread {

  /**
   * Saves the local state of the panel delayed.
   */
  public DelayedCallDispatcher<VideoCompositionToolPanel> stateUpdater;

  {
    // Built once per listener instance, so every panel added to this listener shares one
    // dispatcher. Its callback casts the dispatched target, which therefore must be a
    // VideoCompositionToolPanel.
    DelayedCallDispatcher<VideoCompositionToolPanel> dispatcher = new DelayedCallDispatcher<>();
    dispatcher.callback = new DelayedCallDispatcher.Callback() {
      @Override
      public void onDispatch(Object dispatcherTarget) {
        ((VideoCompositionToolPanel) dispatcherTarget).saveLocalState();
      }
    };
    stateUpdater = dispatcher;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void R0(Object target, boolean fired) {
    ((VideoCompositionToolPanel) target).updateHistoryOptions(getStateModel(HistoryState.class));
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void o0(Object target, boolean fired) {
    ((VideoCompositionToolPanel) target).updateHistoryOptions(getStateModel(HistoryState.class));
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void y0(Object target, boolean fired) {
    ((VideoCompositionToolPanel) target).updateHistoryOptions(getStateModel(HistoryState.class));
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void f(Object target, boolean fired) {
    // UiStateMenu is fetched at call time, so the animation follows the current menu state; a
    // fired event leaves visibility untouched.
    VideoCompositionToolPanel panel = (VideoCompositionToolPanel) target;
    if (!fired) {
      panel.animateVisibility(getStateModel(UiStateMenu.class));
    }
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void i0(Object target, boolean fired) {
    ((VideoCompositionToolPanel) target).updateTimeLabels();
  }

  /**
   * Like R0, o0, y0, S and u, this fetches HistoryState on every call and ignores fired, so
   * repeated events only repeat the same refresh.
   */
  @Override
  public void J0(Object target, boolean fired) {
    ((VideoCompositionToolPanel) target).updateHistoryOptions(getStateModel(HistoryState.class));
  }

  @Override
  public void S(Object target, boolean fired) {
    ((VideoCompositionToolPanel) target).updateHistoryOptions(getStateModel(HistoryState.class));
  }

  @Override
  public void u(Object target, boolean fired) {
    ((VideoCompositionToolPanel) target).updateHistoryOptions(getStateModel(HistoryState.class));
  }

  /**
   * Shares updateTimeLabels with i0 and l0; fired is ignored, so every delivery redraws the
   * labels.
   */
  @Override
  public void y(Object target, boolean fired) {
    ((VideoCompositionToolPanel) target).updateTimeLabels();
  }

  /**
   * V, d0, k0 and v each hand saveLocalState to stateUpdater instead of saving inline, and only
   * when fired is false.
   */
  @Override
  public void V(Object target, boolean fired) {
    VideoCompositionToolPanel panel = (VideoCompositionToolPanel) target;
    if (!fired) {
      // Passing the panel as the target lets the single shared dispatcher's callback know which
      // panel to save.
      stateUpdater.schedule(100, panel);
    }
  }

  @Override
  public void d0(Object target, boolean fired) {
    VideoCompositionToolPanel panel = (VideoCompositionToolPanel) target;
    if (!fired) {
      stateUpdater.schedule(100, panel);
    }
  }

  @Override
  public void l0(Object target, boolean fired) {
    ((VideoCompositionToolPanel) target).updateTimeLabels();
  }

  @Override
  public void k0(Object target, boolean fired) {
    VideoCompositionToolPanel panel = (VideoCompositionToolPanel) target;
    if (!fired) {
      stateUpdater.schedule(100, panel);
    }
  }

  @Override
  public void v(Object target, boolean fired) {
    VideoCompositionToolPanel panel = (VideoCompositionToolPanel) target;
    if (!fired) {
      stateUpdater.schedule(100, panel);
    }
  }



  /**
   * Event-name tables that the base listener reads through the three getters. Both trim time names
   * appear under synchrony and main thread, matching the two interfaces each of them implements.
   */
  public static final String[] synchronyEventNames;
  public static final String[] mainThreadEventNames;
  public static final String[] workerThreadEventNames;

  static {
    synchronyEventNames = new String[]{
      "TrimSettings.END_TIME",
      "VideoCompositionSettings.VIDEO_LIST_CHANGED",
      "VideoCompositionSettings.VIDEO_START_TIME",
      "TrimSettings.START_TIME"
    };
    mainThreadEventNames = new String[]{
      "TrimSettings.END_TIME",
      "VideoState.VIDEO_START",
      "TrimSettings.MUTE_STATE",
      "VideoState.VIDEO_STOP",
      "UiStateMenu.TOOL_STACK_CHANGED",
      "TrimSettings.START_TIME",
      "HistoryState.UNDO",
      "HistoryState.REDO",
      "HistoryState.HISTORY_CREATED",
      "VideoState.PRESENTATION_TIME",
    };
    // Empty rather than null, so callers can iterate over it without a null check.
    workerThreadEventNames = new String[]{};
  }

  @Override
  public String[] getSynchronyEventNames() {
    // Each getter returns the shared static array itself, so writing to it would change the table
    // for every instance.
    return synchronyEventNames;
  }

  @Override
  public String[] getMainThreadEventNames() {
    return mainThreadEventNames;
  }

  @Override
  public String[] getWorkerThreadEventNames() {
    return workerThreadEventNames;
  }

  /**
   * Synchronized, and registers the panel through super.add before any catch-up task is queued.
   * Each group below posts at most one main-thread task, however many of its names initStates
   * holds; for example, with START_TIME and PRESENTATION_TIME both present, updateTimeLabels is
   * queued only once.
   */
  @Override
  public synchronized void add(Object target) {
    final VideoCompositionToolPanel panel = (VideoCompositionToolPanel) target;
    super.add(panel);

    if (initStates.contains("UiStateMenu.TOOL_STACK_CHANGED")) {
      ThreadUtils.runOnMainThread(new ThreadUtils.MainThreadTask() {
        @Override
        public void run() {
          // getStateModel runs when the task runs, not when add is called, so the panel gets the
          // menu state at that later moment.
          panel.animateVisibility(VideoCompositionToolListener.this.getStateModel(UiStateMenu.class));
        }
      });
    }
    // Mute and video start or stop names also trigger the history refresh here, not only the three
    // HistoryState names.
    if (initStates.contains("HistoryState.UNDO") ||
      initStates.contains("HistoryState.REDO") ||
      initStates.contains("HistoryState.HISTORY_CREATED") ||
      initStates.contains("TrimSettings.MUTE_STATE") ||
      initStates.contains("VideoState.VIDEO_START") ||
      initStates.contains("VideoState.VIDEO_STOP")) {
      ThreadUtils.runOnMainThread(new ThreadUtils.MainThreadTask() {
        @Override
        public void run() {
          panel.updateHistoryOptions(VideoCompositionToolListener.this.getStateModel(HistoryState.class));
        }
      });
    }

    // The three groups are checked independently, so one add can request visibility, history and
    // time-label tasks, in that order.
    if (initStates.contains("VideoState.PRESENTATION_TIME") ||
      initStates.contains("TrimSettings.START_TIME") ||
      initStates.contains("TrimSettings.END_TIME")) {
      ThreadUtils.runOnMainThread(new ThreadUtils.MainThreadTask() {
        @Override
        public void run() {
          panel.updateTimeLabels();
        }
      });
    }
  }
}
