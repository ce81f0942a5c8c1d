/*
 * Binds StickerRenderer items to two state events: a horizontal flip is applied on the calling
 * thread, and a world transformation change is posted to the main thread. add replays each event
 * whose name is in initStates once at registration, and the Q and i callbacks repeat the same
 * calls for later changes.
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
public class FlipHandler extends AbstractStateListener implements
  $EventCall_EditorShowState_TRANSFORMATION.MainThread,
  $EventCall_TransformSettings_HORIZONTAL_FLIP.Synchrony {
  @Override
  public synchronized void add(Object item) {
    // Any item other than a StickerRenderer throws ClassCastException here, so it is never
    // registered.
    final StickerRenderer renderer = (StickerRenderer) item;
    super.add(renderer);

    // The transformation replay is posted and may run after add returns, while the flip replay
    // below runs inline before add returns.
    if (initStates.contains("EditorShowState.TRANSFORMATION")) {
      ThreadUtils.runOnMainThread(new ThreadUtils.MainThreadTask() {
        @Override
        public void run() {
          renderer.onWorldTransformationChanged(getStateModel(EditorShowState.class));
        }
      });
    }

    if (initStates.contains("TransformSettings.HORIZONTAL_FLIP")) {
      renderer.syncFlip(getStateModel(TransformSettings.class));
    }
  }

  public final static String[] synchronyEventNames =
    new String[] {"TransformSettings.HORIZONTAL_FLIP"};

  @Override
  public String[] getSynchronyEventNames() {
    return synchronyEventNames;
  }

  @Override
  public void Q(Object StickerRenderer, boolean dontKillMe) {
    ((StickerRenderer) StickerRenderer).syncFlip(getStateModel(TransformSettings.class));
  }

  public final static String[] mainThreadEventNames = new String[] {"EditorShowState.TRANSFORMATION"};

  @Override
  public String[] getMainThreadEventNames() {
    return mainThreadEventNames;
  }

  @Override
  public void i(Object StickerRenderer, boolean debug) {
    ((StickerRenderer) StickerRenderer).onWorldTransformationChanged(
      getStateModel(EditorShowState.class));
  }

  /**
   * Empty, so no event is routed to a worker thread.
   */
  public final static String[] workerThreadEventNames = new String[] {};

  @Override
  public String[] getWorkerThreadEventNames() {
    return workerThreadEventNames;
  }
}
