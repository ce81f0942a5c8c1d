/*
 * Drives a VideoTrimToolPanel from main-thread trim and playback events. On add, it brings a newly
 * registered panel up to date for event names already listed in initStates.
 */
package app.dallebex;

import app.state2.AbstractStateListener;
import ly.img.android.events.$EventCall_TrimSettings_END_TIME;
import ly.img.android.events.$EventCall_TrimSettings_START_TIME;
import ly.img.android.events.$EventCall_VideoState_PRESENTATION_TIME;
import ly.img.android.events.$EventCall_VideoState_VIDEO_START;
import ly.img.android.events.$EventCall_VideoState_VIDEO_STOP;
import ly.img.android.pesdk.ui.panels.VideoTrimToolPanel;
import ly.img.android.pesdk.utils.ThreadUtils;

/**
 * Forwards trim and playback events to a VideoTrimToolPanel and ignores fired. VIDEO_START and
 * VIDEO_STOP update the play toggle, and the other three the time labels.
 */
@Deprecated
public class VideoTrimListener extends AbstractStateListener
    implements
       $EventCall_TrimSettings_START_TIME.MainThread,
       $EventCall_TrimSettings_END_TIME.MainThread,
       $EventCall_VideoState_VIDEO_START.MainThread,
       $EventCall_VideoState_PRESENTATION_TIME.MainThread,
       $EventCall_VideoState_VIDEO_STOP.MainThread {

  /**
   * {@inheritDoc}
   */
  @Override
  public void J0(Object target, boolean fired) {
    ((VideoTrimToolPanel) target).updatePlayPauseToggle();
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void o0(Object target, boolean fired) {
    ((VideoTrimToolPanel) target).updatePlayPauseToggle();
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void y(Object target, boolean fired) {
    ((VideoTrimToolPanel) target).updateTimeLabels();
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void i0(Object target, boolean fired) {
    ((VideoTrimToolPanel) target).updateTimeLabels();
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void l0(Object target, boolean fired) {
    ((VideoTrimToolPanel) target).updateTimeLabels();
  }




  /**
   * Only main-thread events are listed; the synchrony and worker tables stay empty, and all three
   * are handed out as shared arrays that callers must not modify.
   */
  public static final String[] synchronyEventNames;
  public static final String[] mainThreadEventNames;
  public static final String[] workerThreadEventNames;

  static {
    synchronyEventNames = new String[]{
    };
    mainThreadEventNames = new String[]{
      "TrimSettings.START_TIME",
      "TrimSettings.END_TIME",
      "VideoState.VIDEO_START",
      "VideoState.PRESENTATION_TIME",
      "VideoState.VIDEO_STOP"
    };
    workerThreadEventNames = new String[]{};
  }

  @Override
  public String[] getSynchronyEventNames() {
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
   * Synchronized, so concurrent adds register and replay one panel at a time; super.add runs
   * before any catch-up task is queued.
   */
  @Override
  public synchronized void add(Object target) {
    final VideoTrimToolPanel panel = (VideoTrimToolPanel) target;
    super.add(panel);

    // Either video start or stop in initStates is enough, and the toggle is refreshed only once
    // even when both are present.
    if (initStates.contains("VideoState.VIDEO_START") ||
      initStates.contains("VideoState.VIDEO_STOP")) {

      // The panel is captured as a final local, so the task works on the same instance after add
      // returns.
      ThreadUtils.runOnMainThread(new ThreadUtils.MainThreadTask() {
        @Override
        public void run() {
          panel.updatePlayPauseToggle();
        }
      });
    }

    // Checked separately from the toggle group, so one add may queue both tasks, with the toggle
    // requested first.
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
