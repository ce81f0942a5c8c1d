package app.editor.tools;

import ly.img.android.events.$EventCall_EditorSaveState_EXPORT_DONE;
import ly.img.android.events.$EventCall_FrameSettings_FRAME_CONFIG;
import ly.img.android.events.$EventCall_FrameSettings_FRAME_OPACITY;
import ly.img.android.events.$EventCall_FrameSettings_FRAME_SCALE;
import ly.img.android.events.$EventCall_TransformSettings_ASPECT;
import ly.img.android.events.$EventCall_TransformSettings_CROP_RECT;
import ly.img.android.events.$EventCall_TransformSettings_CROP_RECT_TRANSLATE;

import app.state2.AbstractStateListener;

/**
 * {@link EventCall} handler for {@link FrameSettings.FrameSettings.FRAME_CONFIG}
 */
@Deprecated
public class FrameSettingsHandler extends AbstractStateListener
  implements $EventCall_FrameSettings_FRAME_CONFIG.Synchrony,
  $EventCall_EditorSaveState_EXPORT_DONE.Synchrony,
  $EventCall_FrameSettings_FRAME_SCALE.Synchrony,
  $EventCall_FrameSettings_FRAME_OPACITY.Synchrony,

  $EventCall_TransformSettings_ASPECT.Synchrony,
  $EventCall_TransformSettings_CROP_RECT_TRANSLATE.Synchrony,
  $EventCall_TransformSettings_CROP_RECT.Synchrony
{
  @Override
  public synchronized void add(Object item) {
    FrameLayer frameLayer = (FrameLayer) item;
    super.add(frameLayer);

    // CROP_RECT appears in both checks, so when it is present the render is requested before the
    // frame reloads.
    if (initStates.contains("TransformSettings.ASPECT")
      || initStates.contains("TransformSettings.CROP_RECT")
      || initStates.contains("FrameSettings.FRAME_OPACITY")
      || initStates.contains("TransformSettings.CROP_RECT_TRANSLATE")) {
      frameLayer.requestRender();
    }

    // Several matching names still trigger a single reloadFrame call.
    if (initStates.contains("FrameSettings.FRAME_SCALE")
      || initStates.contains("FrameSettings.FRAME_CONFIG")
      || initStates.contains("TransformSettings.CROP_RECT")
      || initStates.contains("EditorSaveState.EXPORT_DONE")) {
      frameLayer.reloadFrame();
    }
  }

  /**
   * Seven names, matching the seven Synchrony interfaces this class implements.
   */
  public final static String[] synchronyEventNames = new String[] {"FrameSettings.FRAME_CONFIG", "EditorSaveState.EXPORT_DONE", "FrameSettings.FRAME_SCALE", "FrameSettings.FRAME_OPACITY", "TransformSettings.ASPECT", "TransformSettings.CROP_RECT_TRANSLATE", "TransformSettings.CROP_RECT", };
  @Override
  public String[] getSynchronyEventNames() {
    return synchronyEventNames;
  }

  /**
   * Requests the render first and then reloads, the same order add uses when the crop rect is in
   * initStates.
   */
  @Override
  public void I(Object FrameLayer, boolean debug) {
    ((FrameLayer) FrameLayer).requestRender();
    ((FrameLayer) FrameLayer).reloadFrame();
  }

  /**
   * The main-thread and worker-thread lists are both empty, so every reaction here runs on the
   * synchronous path.
   */
  public final static String[] mainThreadEventNames = new String[] {};
  @Override
  public String[] getMainThreadEventNames() {
    return mainThreadEventNames;
  }

  @Override
  public void O(Object FrameLayer, boolean debug) {
    ((FrameLayer) FrameLayer).reloadFrame();
  }

  public final static String[] workerThreadEventNames = new String[] {};
  @Override
  public String[] getWorkerThreadEventNames() {
    return workerThreadEventNames;
  }

  @Override
  public void M0(Object FrameLayer, boolean debug) {
    ((FrameLayer) FrameLayer).requestRender();
  }

  @Override
  public void b1(Object FrameLayer, boolean debug) {
    ((FrameLayer) FrameLayer).requestRender();
  }

  @Override
  public void o(Object FrameLayer, boolean debug) {
    ((FrameLayer) FrameLayer).requestRender();
  }

  @Override
  public void l(Object FrameLayer, boolean debug) {
    ((FrameLayer) FrameLayer).reloadFrame();
  }

  @Override
  public void p(Object FrameLayer, boolean debug) {
    ((FrameLayer) FrameLayer).reloadFrame();
  }
}
