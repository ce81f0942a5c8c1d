package app.editor.tools;

import ly.img.android.events.$EventCall_TransformSettings_ASPECT;
import ly.img.android.events.$EventCall_TransformSettings_ROTATION;
import ly.img.android.pesdk.backend.layer.CropLayer;
import ly.img.android.pesdk.backend.model.state.EditorShowState;
import ly.img.android.pesdk.utils.ThreadUtils;

import app.layer.SynchronyTransformEventCall;
import app.layer.TransformAwareLayer;

/**
 * {@link EventCall} handler for {@link TransformSettings.TransformSettings.ASPECT}
 */
@Deprecated
public class AspectRotationHandler extends SynchronyTransformEventCall implements
  $EventCall_TransformSettings_ASPECT.MainThread,
  $EventCall_TransformSettings_ROTATION.MainThread {
  /**
   * The item must be a CropLayer. TRANSFORMATION replays inline, while ASPECT and ROTATION are posted
   * to the main thread.
   */
  @Override
  public synchronized void add(Object item) {
    final CropLayer layer = (CropLayer) item;
    super.add(layer);

    if(initStates.contains("EditorShowState.TRANSFORMATION")) {
      layer.applyShowState(getStateModel(EditorShowState.class));
    }

    if (initStates.contains("TransformSettings.ASPECT")) {
      ThreadUtils.runOnMainThread(new ThreadUtils.MainThreadTask() {
        @Override
        public void run() {
          layer.updateCropRect(layer.isEnabled, true);
        }
      });
    }

    if(initStates.contains("TransformSettings.ROTATION")) {
      ThreadUtils.runOnMainThread(new ThreadUtils.MainThreadTask() {
        @Override
        public void run() {
          layer.postInvalidateUi();
        }
      });
    }
  }

  /**
   * TRANSFORMATION is synchrony here but main-thread in the other handlers, so d1 runs on the
   * dispatching thread.
   */
  public final static String[] synchronyEventNames =
    new String[]{"EditorShowState.TRANSFORMATION"};
  @Override
  public String[] getSynchronyEventNames() {
    return synchronyEventNames;
  }

  /**
   * ASPECT fits the view to the crop again and ROTATION invalidates the UI, both on the main thread.
   */
  public final static String[] mainThreadEventNames =
    new String[]{"TransformSettings.ASPECT", "TransformSettings.ROTATION"};
  @Override
  public String[] getMainThreadEventNames() {
    return mainThreadEventNames;
  }

  public final static String[] workerThreadEventNames = new String[]{};
  @Override
  public String[] getWorkerThreadEventNames() {
    return workerThreadEventNames;
  }

  /**
   * The layer passed in must also be a CropLayer, or the cast throws.
   */
  @Override
  public void d1(TransformAwareLayer CropLayer, boolean dontKillMe) {
    CropLayer.applyShowState(getStateModel(EditorShowState.class));
    ((CropLayer) CropLayer).applyShowState(getStateModel(EditorShowState.class));
  }

  @Override
  public void r(Object CropLayer, boolean dontKillMe) {
    ((CropLayer) CropLayer).updateCropRect(((CropLayer) CropLayer).isEnabled, true);
  }

  @Override
  public void t0(Object CropLayer, boolean dontKillMe) {
    ((CropLayer) CropLayer).postInvalidateUi();
  }
}
