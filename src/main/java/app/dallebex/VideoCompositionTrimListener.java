/*
 * Keeps a VideoCompositionTrimToolPanel in step with trim, playback and history events, all of
 * which are delivered on the main thread. Six handlers refresh history items from the current
 * HistoryState and three refresh time labels; none of them reads fired. add registers a panel and
 * then, for event names already in initStates, posts each of the two refreshes at most once on the
 * main thread.
 */
package app.dallebex;

import app.state2.AbstractStateListener;
import ly.img.android.events.$EventCall_HistoryState_HISTORY_CREATED;
import ly.img.android.events.$EventCall_HistoryState_REDO;
import ly.img.android.events.$EventCall_HistoryState_UNDO;
import ly.img.android.events.$EventCall_TrimSettings_END_TIME;
import ly.img.android.events.$EventCall_TrimSettings_MUTE_STATE;
import ly.img.android.events.$EventCall_TrimSettings_START_TIME;
import ly.img.android.events.$EventCall_VideoState_PRESENTATION_TIME;
import ly.img.android.events.$EventCall_VideoState_VIDEO_START;
import ly.img.android.events.$EventCall_VideoState_VIDEO_STOP;
import ly.img.android.pesdk.backend.model.state.HistoryState;
import ly.img.android.pesdk.ui.panels.VideoCompositionTrimToolPanel;
import ly.img.android.pesdk.utils.ThreadUtils;

/**
 * Targets must be VideoCompositionTrimToolPanel instances, since each handler casts without
 * checking.
 */
@Deprecated
public class VideoCompositionTrimListener extends AbstractStateListener
    implements
       $EventCall_TrimSettings_START_TIME.MainThread,
       $EventCall_HistoryState_UNDO.MainThread,
       $EventCall_HistoryState_REDO.MainThread,
       $EventCall_HistoryState_HISTORY_CREATED.MainThread,
       $EventCall_TrimSettings_END_TIME.MainThread,
       $EventCall_VideoState_VIDEO_START.MainThread,
       $EventCall_TrimSettings_MUTE_STATE.MainThread,
       $EventCall_VideoState_PRESENTATION_TIME.MainThread,
       $EventCall_VideoState_VIDEO_STOP.MainThread {

  /**
   * {@inheritDoc}
   */
  @Override
  public void u(Object target, boolean fired) {
    ((VideoCompositionTrimToolPanel) target).updateHistoryItems(getStateModel(HistoryState.class));
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void R0(Object target, boolean fired) {
    ((VideoCompositionTrimToolPanel) target).updateHistoryItems(getStateModel(HistoryState.class));
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void o0(Object target, boolean fired) {
    ((VideoCompositionTrimToolPanel) target).updateHistoryItems(getStateModel(HistoryState.class));
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void y0(Object target, boolean fired) {
    ((VideoCompositionTrimToolPanel) target).updateHistoryItems(getStateModel(HistoryState.class));
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void i0(Object target, boolean fired) {
    ((VideoCompositionTrimToolPanel) target).updateTimeLabels();
  }

  /**
   * Together with i0 and y, this redraws the time labels; unlike the history handlers, it passes
   * no state model.
   */
  @Override
  public void l0(Object target, boolean fired) {
    ((VideoCompositionTrimToolPanel) target).updateTimeLabels();
  }

  /**
   * J0 and S, like u, R0, o0 and y0, fetch HistoryState on every call, so the panel always
   * receives the current model.
   */
  @Override
  public void J0(Object target, boolean fired) {
    ((VideoCompositionTrimToolPanel) target).updateHistoryItems(getStateModel(HistoryState.class));
  }

  @Override
  public void S(Object target, boolean fired) {
    ((VideoCompositionTrimToolPanel) target).updateHistoryItems(getStateModel(HistoryState.class));
  }

  @Override
  public void y(Object target, boolean fired) {
    ((VideoCompositionTrimToolPanel) target).updateTimeLabels();
  }




  public static final String[] synchronyEventNames;
  public static final String[] mainThreadEventNames;
  public static final String[] workerThreadEventNames;

  static {
    // Empty because every handled name sits in the main-thread table, matching the MainThread-only
    // interfaces this class implements.
    synchronyEventNames = new String[]{
    };
    mainThreadEventNames = new String[]{
      "TrimSettings.START_TIME",
      "HistoryState.UNDO",
      "HistoryState.REDO",
      "HistoryState.HISTORY_CREATED",
      "TrimSettings.END_TIME",
      "VideoState.VIDEO_START",
      "TrimSettings.MUTE_STATE",
      "VideoState.PRESENTATION_TIME",
      "VideoState.VIDEO_STOP"
    };
    workerThreadEventNames = new String[]{};
  }

  @Override
  public String[] getSynchronyEventNames() {
    // Each getter returns the shared static array, not a copy, so it must be treated as read-only.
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
   * Registers through super.add first, then queues at most one history refresh and one time-label
   * refresh; for example, an initStates holding both UNDO and VIDEO_STOP posts updateHistoryItems
   * only once.
   */
  @Override
  public synchronized void add(Object target) {
    final VideoCompositionTrimToolPanel panel = (VideoCompositionTrimToolPanel) target;
    super.add(panel);

    if (initStates.contains("HistoryState.UNDO") ||
      initStates.contains("HistoryState.REDO") ||
      initStates.contains("HistoryState.HISTORY_CREATED") ||
      initStates.contains("TrimSettings.MUTE_STATE") ||
      initStates.contains("VideoState.VIDEO_START") ||
      initStates.contains("VideoState.VIDEO_STOP")) {
      ThreadUtils.runOnMainThread(new ThreadUtils.MainThreadTask() {
        @Override
        public void run() {
          // HistoryState is looked up when the task runs on the main thread, not at add time.
          panel.updateHistoryItems(VideoCompositionTrimListener.this.getStateModel(HistoryState.class));
        }
      });
    }

    // Checked independently of the history group, so a single add call can post both tasks.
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
