/*
 * Keeps a BrushPaintLayer in step with the editor. World transformation changes reach it on the
 * main thread, and a canceled layer event re-sends its painting on the calling thread, but only
 * when the painting has changes. add replays both for names in initStates, and m0 and i repeat the
 * work for later events.
 */
package app.editor.tools;

import ly.img.android.events.$EventCall_EditorShowState_CANCELED_LAYER_EVENT;
import ly.img.android.events.$EventCall_EditorShowState_TRANSFORMATION;
import ly.img.android.pesdk.backend.model.state.EditorShowState;
import ly.img.android.pesdk.utils.ThreadUtils;

import app.state2.AbstractStateListener;

/**
 * {@link EventCall} handler for {@link ly.img.android.pesdk.backend.model.state.
 * EditorShowState.EditorShowState.TRANSFORMATION}
 */
@Deprecated
public class LayerEventHandler extends AbstractStateListener implements
  $EventCall_EditorShowState_TRANSFORMATION.MainThread,
  $EventCall_EditorShowState_CANCELED_LAYER_EVENT.Synchrony {
  @Override
  public synchronized void add(Object item) {
    final BrushPaintLayer layer = (BrushPaintLayer) item;
    super.add(layer);

    if (initStates.contains("EditorShowState.TRANSFORMATION")) {
      ThreadUtils.runOnMainThread(new ThreadUtils.MainThreadTask() {
        @Override
        public void run() {
          layer.onWorldTransformationChanged(getStateModel(EditorShowState.class));
        }
      });
    }

    // Both the name check and hasChanges must hold, so an unchanged painting gets no
    // onPaintingChanged call.
    if (initStates.contains("EditorShowState.CANCELED_LAYER_EVENT")
      && layer.getPainting().hasChanges()) {
      layer.onPaintingChanged(layer.getPainting());
    }
  }

  public final static String[] synchronyEventNames = new String[] {"EditorShowState.CANCELED_LAYER_EVENT", };
  @Override
  public String[] getSynchronyEventNames() {
    return synchronyEventNames;
  }

  /**
   * Same guard as in add, so a canceled event on an untouched painting does nothing.
   */
  @Override
  public void m0(Object BrushPaintLayer, boolean debug) {
    BrushPaintLayer layer = (BrushPaintLayer) BrushPaintLayer;
    if(layer.getPainting().hasChanges()) {
      layer.onPaintingChanged(layer.getPainting());
    }
  }

  /**
   * Transformation is the only main-thread name, and the worker list stays empty.
   */
  public final static String[] mainThreadEventNames = new String[] {"EditorShowState.TRANSFORMATION", };
  @Override
  public String[] getMainThreadEventNames() {
    return mainThreadEventNames;
  }

  @Override
  public void i(Object BrushPaintLayer, boolean debug) {
    ((BrushPaintLayer) BrushPaintLayer).onWorldTransformationChanged(getStateModel(
      EditorShowState.class));
  }

  public final static String[] workerThreadEventNames = new String[] {};
  @Override
  public String[] getWorkerThreadEventNames() {
    return workerThreadEventNames;
  }
}
