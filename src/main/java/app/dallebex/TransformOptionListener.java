/*
 * Keeps TransformToolPanel controls in step with transform settings events, all of them delivered
 * on the main thread; none is synchronous or sent to a worker thread. k1 refreshes the rotation
 * slider and r refreshes the aspect options. add registers a panel and, for each event already in
 * initStates, posts the matching refresh, sending HORIZONTAL_FLIP to the rotation slider and
 * ASPECT to the aspect options.
 */
package app.dallebex;

import ly.img.android.events.$EventCall_TransformSettings_ASPECT;
import ly.img.android.events.$EventCall_TransformSettings_HORIZONTAL_FLIP;
import ly.img.android.pesdk.ui.panels.TransformToolPanel;
import ly.img.android.pesdk.utils.ThreadUtils;
import app.state2.AbstractStateListener;

@Deprecated
public class TransformOptionListener extends AbstractStateListener implements
    $EventCall_TransformSettings_HORIZONTAL_FLIP.MainThread,
    $EventCall_TransformSettings_ASPECT.MainThread {
  //region: Event Listener
  /**
   * All Synchronous event names
   */
  public static final java.lang.String[] synchronyEventNames = {};

  @Override
  public java.lang.String[] getSynchronyEventNames() {
    return TransformOptionListener.synchronyEventNames;
  }

  /**
   * All MainThread event names
   */
  public static final java.lang.String[] mainThreadEventNames = {
      "TransformSettings.HORIZONTAL_FLIP",
      "TransformSettings.ASPECT"
  };

  @Override
  public java.lang.String[] getMainThreadEventNames() {
    return TransformOptionListener.mainThreadEventNames;
  }

  /**
   * All WorkerThread event names
   */
  public static final java.lang.String[] workerThreadEventNames = {};

  @Override
  public java.lang.String[] getWorkerThreadEventNames() {
    return TransformOptionListener.workerThreadEventNames;
  }

  @Override
  public void k1(final java.lang.Object object, final boolean isInit) {
    ((TransformToolPanel) object).updateRotationSlider();
  }

  @Override
  public void r(final java.lang.Object object, final boolean isInit) {
    ((TransformToolPanel) object).updateAspectOptions();
  }

  /**
   * super.add comes first so the panel is registered before replay; both replays are posted as
   * main-thread tasks so they run on the main thread like the live events, whatever thread calls
   * add.
   */
  @Override
  public synchronized void add(final java.lang.Object object) {
    final TransformToolPanel panel = (TransformToolPanel) object;
    super.add(object);
    if (initStates.contains("TransformSettings.HORIZONTAL_FLIP")) {
      ThreadUtils.runOnMainThread(new ThreadUtils.MainThreadTask() {
        @Override
        public void run() {
          panel.updateRotationSlider();
        }
      });
    }
    if (initStates.contains("TransformSettings.ASPECT")) {
      ThreadUtils.runOnMainThread(new ThreadUtils.MainThreadTask() {
        @Override
        public void run() {
          panel.updateAspectOptions();
        }
      });
    }
  }
  //endregion
}
