/*
 * Forwards EditorShowState transformation changes to WorldTransformTarget items on the main thread
 * only. add registers the item and, when the transformation name is in initStates, posts one call
 * with the current EditorShowState. i makes the same call for later changes.
 */
package app.editor.tools;

import ly.img.android.events.$EventCall_EditorShowState_TRANSFORMATION;
import ly.img.android.pesdk.backend.model.state.EditorShowState;
import ly.img.android.pesdk.utils.ThreadUtils;

import app.state2.AbstractStateListener;

/**
 * Handles EditorShowState.TRANSFORMATION event and calls {@link WorldTransformTarget#onWorldTransformationChanged(EditorShowState)}
 * on the target
 */
@Deprecated
public class WorldTransformHandler extends AbstractStateListener implements
  $EventCall_EditorShowState_TRANSFORMATION.MainThread {
  @Override
  public synchronized void add(Object item) {
    final WorldTransformTarget worldTarget = (WorldTransformTarget) item;
    super.add(worldTarget);

    if (initStates.contains("EditorShowState.TRANSFORMATION")) {
      // Posted rather than called inline, so the target may see the state only after add has
      // returned.
      ThreadUtils.runOnMainThread(new ThreadUtils.f_2() {
        @Override
        public void run() {
          worldTarget.onWorldTransformationChanged(getStateModel(EditorShowState.class));
        }
      });
    }
  }

  /**
   * Only the main-thread list has an entry; the synchronous and worker lists are empty.
   */
  public final static String[] synchronyEventNames = new String[] {};
  @Override
  public String[] getSynchronyEventNames() {
    return synchronyEventNames;
  }

  @Override
  public void i(Object WorldTransformTarget, boolean debug) {
    ((WorldTransformTarget) WorldTransformTarget).onWorldTransformationChanged(
      getStateModel(EditorShowState.class));
  }

  public final static String[] mainThreadEventNames = new String[] {"EditorShowState.TRANSFORMATION", };
  @Override
  public String[] getMainThreadEventNames() {
    return mainThreadEventNames;
  }

  public final static String[] workerThreadEventNames = new String[] {};
  @Override
  public String[] getWorkerThreadEventNames() {
    return workerThreadEventNames;
  }
}
