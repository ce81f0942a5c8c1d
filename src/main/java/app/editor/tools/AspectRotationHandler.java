package app.editor.tools;

import ly.img.android.events.$EventCall_TransformSettings_ASPECT;
import ly.img.android.events.$EventCall_TransformSettings_ROTATION;
import ly.img.android.pesdk.backend.layer.a_2;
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
   * The item must be an a_2. TRANSFORMATION replays inline, while ASPECT and ROTATION are posted
   * to the main thread.
   */
  @Override
  public synchronized void add(Object item) {
    final a_2 layer = (a_2) item;
    super.add(layer);

    if(initStates.contains("EditorShowState.TRANSFORMATION")) {
      layer.e(getStateModel(EditorShowState.class));
    }

    if (initStates.contains("TransformSettings.ASPECT")) {
      ThreadUtils.runOnMainThread(new ThreadUtils.f_2() {
        @Override
        public void run() {
          layer.j();
        }
      });
    }

    if(initStates.contains("TransformSettings.ROTATION")) {
      ThreadUtils.runOnMainThread(new ThreadUtils.f_2() {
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
   * ASPECT calls j and ROTATION invalidates the UI, both on the main thread.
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
   * The layer passed in must also be an a_2, or the cast throws. applyShowState runs before e.
   */
  @Override
  public void d1(TransformAwareLayer CropLayer, boolean dontKillMe) {
    CropLayer.applyShowState(getStateModel(EditorShowState.class));
    ((a_2) CropLayer).e(getStateModel(EditorShowState.class));
  }

  @Override
  public void r(Object CropLayer, boolean dontKillMe) {
    ((a_2) CropLayer).j();
  }

  @Override
  public void t0(Object CropLayer, boolean dontKillMe) {
    ((a_2) CropLayer).postInvalidateUi();
  }
}
