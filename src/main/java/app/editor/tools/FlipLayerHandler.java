/*
 * Connects TextLayerRenderer items to two state events: a horizontal flip re-syncs the renderer
 * from TransformSettings on the calling thread, and a world transformation change is posted to the
 * main thread. On add, each event whose name is in initStates is replayed once, and the Q and i
 * callbacks repeat the same calls for later changes.
 */
package app.editor.tools;

import ly.img.android.events.$EventCall_EditorShowState_TRANSFORMATION;
import ly.img.android.events.$EventCall_TransformSettings_HORIZONTAL_FLIP;
import ly.img.android.pesdk.backend.model.state.EditorShowState;
import ly.img.android.pesdk.backend.model.state.TransformSettings;
import ly.img.android.pesdk.utils.ThreadUtils;

import app.state2.AbstractStateListener;

/**
 * {@link EventCall} handler for {@link TransformSettings.TransformSettings.HORIZONTAL_FLIP}
 */
@Deprecated
public class FlipLayerHandler extends AbstractStateListener implements $EventCall_EditorShowState_TRANSFORMATION.MainThread,
  $EventCall_TransformSettings_HORIZONTAL_FLIP.Synchrony {
  @Override
  public synchronized void add(Object TextLayerRenderer) {
    // The cast fails before super.add, so a wrong item is never registered.
    final TextLayerRenderer renderer = (TextLayerRenderer) TextLayerRenderer;
    super.add(renderer);

    if (initStates.contains("EditorShowState.TRANSFORMATION")) {
      ThreadUtils.runOnMainThread(new ThreadUtils.MainThreadTask() {
        @Override
        public void run() {
          renderer.onWorldTransformationChanged(getStateModel(EditorShowState.class));
        }
      });
    }

    // Runs inline, so the renderer holds the current transform settings when add returns, possibly
    // before the posted transformation task has run.
    if (initStates.contains("TransformSettings.HORIZONTAL_FLIP")) {
      renderer.syncTransformSettings(getStateModel(TransformSettings.class));
    }
  }

  public final static String[] synchronyEventNames = new String[] {"TransformSettings.HORIZONTAL_FLIP"};
  @Override
  public String[] getSynchronyEventNames() {
    return synchronyEventNames;
  }

  @Override
  public void Q(Object TextLayerRenderer, boolean dontKillMe) {
    ((TextLayerRenderer) TextLayerRenderer).syncTransformSettings(getStateModel(TransformSettings.class));
  }

  public final static String[] mainThreadEventNames = new String[] {"EditorShowState.TRANSFORMATION"};
  @Override
  public String[] getMainThreadEventNames() {
    return mainThreadEventNames;
  }

  @Override
  public void i(Object TextLayerRenderer, boolean debug) {
    ((TextLayerRenderer) TextLayerRenderer).onWorldTransformationChanged(getStateModel(
      EditorShowState.class));
  }

  /**
   * Empty, so nothing for this handler runs on a worker thread.
   */
  public final static String[] workerThreadEventNames = new String[] {};
  @Override
  public String[] getWorkerThreadEventNames() {
    return workerThreadEventNames;
  }
}
