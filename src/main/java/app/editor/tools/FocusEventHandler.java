/*
 * Keeps a FocusTool in step with focus settings and the editor transformation. Show-state changes
 * are applied on the calling thread, while mode, intensity, gradient radius and position changes
 * are handled on the main thread. add replays whichever of these names are in initStates once at
 * registration. After that, z0 repeats the mode step, J and m the animateFade(true) call, j the
 * redraw and d1 the show state.
 */
package app.editor.tools;

import ly.img.android.events.$EventCall_EditorShowState_TRANSFORMATION;
import ly.img.android.events.$EventCall_FocusSettings_GRADIENT_RADIUS;
import ly.img.android.events.$EventCall_FocusSettings_INTENSITY;
import ly.img.android.events.$EventCall_FocusSettings_MODE;
import ly.img.android.events.$EventCall_FocusSettings_POSITION;
import ly.img.android.pesdk.backend.model.state.EditorShowState;
import ly.img.android.pesdk.backend.model.state.FocusSettings;
import ly.img.android.pesdk.utils.ThreadUtils;

import app.state2.AbstractStateListener;

/**
 * {@link EventCall} handler for {@link ly.img.android.pesdk.backend.model.state.
 * FocusSettings.FocusSettings.INTENSITY}
 */
@Deprecated
public class FocusEventHandler extends AbstractStateListener
  implements $EventCall_FocusSettings_INTENSITY.MainThread,
  $EventCall_FocusSettings_GRADIENT_RADIUS.MainThread,
  $EventCall_EditorShowState_TRANSFORMATION.Synchrony,

  $EventCall_FocusSettings_MODE.MainThread,
  $EventCall_FocusSettings_POSITION.MainThread
{
  @Override
  public synchronized void add(final Object item) {
    final FocusTool tool = (FocusTool) item;
    super.add(tool);

    if (initStates.contains("EditorShowState.TRANSFORMATION")) {
      // Applied inline, ahead of the posted tasks below in call order.
      tool.applyShowState(getStateModel(EditorShowState.class));
    }

    // Unless the mode is NO_FOCUS, the tool gets animateFade(false); a UI invalidation follows in
    // either case.
    if (initStates.contains("FocusSettings.MODE")) {
      ThreadUtils.runOnMainThread(new ThreadUtils.MainThreadTask() {
        @Override
        public void run() {
          if(tool.settings.getFocusMode() != FocusSettings.FocusMode.NO_FOCUS) {
            tool.animateFade(false);
          }
          tool.postInvalidateUi();
        }
      });
    }

    // One posted task covers both names, so animateFade(true) runs once even when radius and
    // position are both in initStates.
    if (initStates.contains("FocusSettings.GRADIENT_RADIUS")
      || initStates.contains("FocusSettings.POSITION")) {
      ThreadUtils.runOnMainThread(new ThreadUtils.MainThreadTask() {
        @Override
        public void run() {
          tool.animateFade(true);
        }
      });
    }

    if (initStates.contains("FocusSettings.INTENSITY")) {
      ThreadUtils.runOnMainThread(new ThreadUtils.MainThreadTask() {
        @Override
        public void run() {
          tool.postInvalidateUi();
        }
      });
    }
  }

  /**
   * Same steps as the mode replay in add, but called directly rather than posted.
   */
  @Override
  public void z0(Object FocusTool, boolean debug) {
    FocusTool tool = (FocusTool) FocusTool;
    if(tool.settings.getFocusMode() != FocusSettings.FocusMode.NO_FOCUS) {
      tool.animateFade(false);
    }
    tool.postInvalidateUi();
  }

  public final static String[] synchronyEventNames = new String[] {"EditorShowState.TRANSFORMATION", };
  @Override
  public String[] getSynchronyEventNames() {
    return synchronyEventNames;
  }

  @Override
  public void J(Object FocusTool, boolean debug) {
    ((FocusTool) FocusTool).animateFade(true);
  }

  public final static String[] workerThreadEventNames = new String[] {};
  @Override
  public String[] getWorkerThreadEventNames() {
    return workerThreadEventNames;
  }

  @Override
  public void j(Object FocusTool, boolean debug) {
    ((FocusTool) FocusTool).postInvalidateUi();
  }

  /**
   * These four names are delivered on the main thread; the show-state name is the only synchronous
   * one.
   */
  public final static String[] mainThreadEventNames = new String[] {"FocusSettings.INTENSITY", "FocusSettings.GRADIENT_RADIUS", "FocusSettings.MODE", "FocusSettings.POSITION", };
  @Override
  public String[] getMainThreadEventNames() {
    return mainThreadEventNames;
  }

  @Override
  public void m(Object FocusTool, boolean debug) {
    ((FocusTool) FocusTool).animateFade(true);
  }

  @Override
  public void d1(Object FocusTool, boolean debug) {
    ((FocusTool) FocusTool).applyShowState(getStateModel(EditorShowState.class));
  }
}
