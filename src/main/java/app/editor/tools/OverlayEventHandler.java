/*
 * Routes overlay setting changes and export completion to an OverlayLayer on the calling thread.
 * Intensity and blend mode changes re-render the layer, while backdrop changes, a reverted state
 * and a finished export reset it. add applies this split once for the names in initStates. After
 * that, u0 and R render, and p0, Z and p reset.
 */
package app.editor.tools;

import ly.img.android.events.$EventCall_EditorSaveState_EXPORT_DONE;
import ly.img.android.events.$EventCall_OverlaySettings_BACKDROP;
import ly.img.android.events.$EventCall_OverlaySettings_BLEND_MODE;
import ly.img.android.events.$EventCall_OverlaySettings_INTENSITY;
import ly.img.android.events.$EventCall_OverlaySettings_STATE_REVERTED;

import app.state2.AbstractStateListener;

/**
 * {@link EventCall} handler for {@link OverlaySettings.OverlaySettings.INTENSITY}
 */
@Deprecated
public class OverlayEventHandler extends AbstractStateListener
  implements $EventCall_OverlaySettings_INTENSITY.Synchrony,
  $EventCall_OverlaySettings_BLEND_MODE.Synchrony,
  $EventCall_OverlaySettings_BACKDROP.Synchrony,
  $EventCall_EditorSaveState_EXPORT_DONE.Synchrony,
  $EventCall_OverlaySettings_STATE_REVERTED.Synchrony
{
  @Override
  public synchronized void add(Object o) {
    // An item that is not an OverlayLayer fails the cast before it is registered.
    OverlayLayer layer = (OverlayLayer) o;
    super.add(layer);

    // Either name leads to a single render call.
    if(initStates.contains("OverlaySettings.INTENSITY")
      || initStates.contains("OverlaySettings.BLEND_MODE")) {
      layer.render();
    }

    // Checked after the render step, so with names from both groups the layer renders first and
    // then resets.
    if(initStates.contains("OverlaySettings.STATE_REVERTED")
      || initStates.contains("OverlaySettings.BACKDROP") || initStates.contains("EditorSaveState.EXPORT_DONE")) {
      layer.reset();
    }
  }

  /**
   * Five names, one for each Synchrony interface; the main-thread and worker-thread lists are
   * empty.
   */
  public final static String[] synchronyEventNames = new String[] {"OverlaySettings.INTENSITY", "OverlaySettings.BLEND_MODE", "OverlaySettings.BACKDROP", "EditorSaveState.EXPORT_DONE", "OverlaySettings.STATE_REVERTED", };
  @Override
  public String[] getSynchronyEventNames() {
    return synchronyEventNames;
  }

  @Override
  public void p0(Object OverlayLayer, boolean debug) {
    ((OverlayLayer) OverlayLayer).reset();
  }

  public final static String[] mainThreadEventNames = new String[] {};
  @Override
  public String[] getMainThreadEventNames() {
    return mainThreadEventNames;
  }

  @Override
  public void Z(Object OverlayLayer, boolean debug) {
    ((OverlayLayer) OverlayLayer).reset();
  }

  public final static String[] workerThreadEventNames = new String[] {};
  @Override
  public String[] getWorkerThreadEventNames() {
    return workerThreadEventNames;
  }

  @Override
  public void u0(Object OverlayLayer, boolean debug) {
    ((OverlayLayer) OverlayLayer).render();
  }

  @Override
  public void p(Object OverlayLayer, boolean debug) {
    ((OverlayLayer) OverlayLayer).reset();
  }

  @Override
  public void R(Object OverlayLayer, boolean debug) {
    ((OverlayLayer) OverlayLayer).render();
  }
}
