/*
 * Turns editor state events into actions on an EditorActivity. Each callback casts its context to
 * the activity and runs one action: leave the tool, show an error, clear the active layer, check
 * the video length, finish, confirm exit, advance the menu, or queue the export. The three name
 * arrays, returned by the getters at the end, sort the events into synchronous, main-thread and
 * worker-thread delivery. add() registers an activity and then runs the matching action for each
 * event name already present in initStates, so an activity added late still reacts to earlier
 * events.
 */
package editor.ui;

import app.state2.AbstractStateListener;
import ly.img.android.events.$EventCall_EditorSaveState_EXPORT_START_IN_BACKGROUND;
import ly.img.android.events.$EventCall_EditorShowState_IMAGE_RECT;
import ly.img.android.events.$EventCall_LoadState_IS_READY;
import ly.img.android.events.$EventCall_LoadState_SOURCE_IS_BROKEN;
import ly.img.android.events.$EventCall_LoadState_SOURCE_IS_UNSUPPORTED;
import ly.img.android.events.$EventCall_UiStateMenu_ACCEPT_CLICKED;
import ly.img.android.events.$EventCall_UiStateMenu_CANCEL_CLICKED;
import ly.img.android.events.$EventCall_UiStateMenu_CLOSE_CLICKED;
import ly.img.android.events.$EventCall_UiStateMenu_ENTER_GROUND;
import ly.img.android.events.$EventCall_UiStateMenu_LEAVE_TOOL;
import ly.img.android.events.$EventCall_UiStateMenu_SAVE_CLICKED;
import ly.img.android.pesdk.backend.model.state.LayerListSettings;
import ly.img.android.pesdk.ui.activity.EditorActivity;
import ly.img.android.pesdk.utils.ThreadUtils;

/**
 * Event callback handler for selected events of {@link EditorActivity}
 */
@Deprecated
public class EditorEventHandler extends AbstractStateListener
    implements $EventCall_UiStateMenu_ACCEPT_CLICKED.MainThread,
               $EventCall_LoadState_SOURCE_IS_UNSUPPORTED.MainThread,
               $EventCall_LoadState_SOURCE_IS_BROKEN.MainThread,
               $EventCall_UiStateMenu_ENTER_GROUND.MainThread,
               $EventCall_LoadState_IS_READY.MainThread,
               $EventCall_EditorSaveState_EXPORT_START_IN_BACKGROUND.MainThread,
               $EventCall_UiStateMenu_CLOSE_CLICKED.MainThread,
               $EventCall_EditorShowState_IMAGE_RECT.MainThread,
               $EventCall_UiStateMenu_LEAVE_TOOL.MainThread,
               $EventCall_UiStateMenu_SAVE_CLICKED.Synchrony,
               $EventCall_UiStateMenu_CANCEL_CLICKED.MainThread {

  /**
   * Only one event is listed for synchronous delivery.
   */
  public static final String[] synchronyEventNames = {
      "UiStateMenu.SAVE_CLICKED"
  };
  /**
   * Ten events, one for each MainThread interface the class implements.
   */
  public static final String[] mainThreadEventNames = {
      "UiStateMenu.ACCEPT_CLICKED",
      "LoadState.SOURCE_IS_UNSUPPORTED",
      "LoadState.SOURCE_IS_BROKEN",
      "UiStateMenu.ENTER_GROUND",
      "LoadState.IS_READY",
      "EditorSaveState.EXPORT_START_IN_BACKGROUND",
      "UiStateMenu.CLOSE_CLICKED",
      "EditorShowState.IMAGE_RECT",
      "UiStateMenu.LEAVE_TOOL",
      "UiStateMenu.CANCEL_CLICKED"
  };
  /**
   * Empty, so no event is listed for worker-thread delivery.
   */
  public static final String[] workerThreadEventNames = {
  };

  public EditorEventHandler() {
  }

  /**
   * Leaves the current tool with false, the same call add() makes for ACCEPT_CLICKED; c1 passes
   * true instead.
   */
  @Override
  public void E0(Object context, boolean isSticky) {
    ((EditorActivity) context).menuState.leaveTool(false);
  }

  /**
   * K and g both show the error message, as add() does for a broken or unsupported source.
   */
  @Override
  public void K(Object context, boolean isSticky) {
    ((EditorActivity) context).showSomethingWentWrong();
  }

  @Override
  public void g(Object context, boolean isSticky) {
    ((EditorActivity) context).showSomethingWentWrong();
  }

  /**
   * When the menu is not on its ground level, the active layer is left as it is; otherwise it is
   * deselected by passing null.
   */
  @Override
  public void D0(Object context, boolean isSticky) {
    LayerListSettings layerListSettings = getStateModel(LayerListSettings.class);
    // A layer selected on the way (a new text) has opened its tool since: it stays selected.
    if (!((EditorActivity) context).menuState.isOnGround()) {
      return;
    }
    layerListSettings.setActiveLayer(null);
  }

  /**
   * Same check that add() runs when IS_READY is already present.
   */
  @Override
  public void W0(Object context, boolean isSticky) {
    ((EditorActivity) context).checkVideoTooShort();
  }

  /**
   * Same action add() takes for EXPORT_START_IN_BACKGROUND.
   */
  @Override
  public void Y0(Object context, boolean isSticky) {
    ((EditorActivity) context).finish();
  }

  /**
   * Asks for confirmation rather than finishing directly.
   */
  @Override
  public void x0(Object context, boolean isSticky) {
    ((EditorActivity) context).confirmExit();
  }

  /**
   * Q0 and r0 share one action, matching the single branch in add() that covers IMAGE_RECT and
   * LEAVE_TOOL.
   */
  @Override
  public void Q0(Object context, boolean isSticky) {
    ((EditorActivity) context).showNextMenuItem();
  }

  @Override
  public void r0(Object context, boolean isSticky) {
    ((EditorActivity) context).showNextMenuItem();
  }

  /**
   * Leaves the tool with true, as add() does for CANCEL_CLICKED.
   */
  @Override
  public void c1(Object context, boolean isSticky) {
    ((EditorActivity) context).menuState.leaveTool(true);
  }

  /**
   * checkCompositionLength gates the export: when it returns false, nothing is queued and no
   * message is shown here.
   */
  @Override
  public void P0(Object context, boolean isSticky) {
    EditorActivity activity = (EditorActivity) context;
    try {
      if (EditorActivity.checkCompositionLength(activity)) {
        ThreadUtils.getWorker().addTask(activity.exportTask);
      }
    } catch (NoClassDefFoundError ignored) {
      // a class needed for saving is not available, nothing is queued
    }
  }

  /**
   * synchronized keeps two add calls from interleaving. Each matched event name produces its own
   * action, and the branches run in the order listed below.
   */
  @Override
  public synchronized void add(Object object) {
    final EditorActivity context = (EditorActivity) object;
    super.add(context);

    // Either source failure, or both together, posts a single error message.
    if (initStates.contains("LoadState.SOURCE_IS_BROKEN") ||
        initStates.contains("LoadState.SOURCE_IS_UNSUPPORTED")
        ) {
      ThreadUtils.runOnMainThread(new ThreadUtils.MainThreadTask() {
        @Override
        public void run() {
          context.showSomethingWentWrong();
        }
      });
    }
    if (initStates.contains("LoadState.IS_READY")) {
      ThreadUtils.runOnMainThread(new ThreadUtils.MainThreadTask() {
        @Override
        public void run() {
          context.checkVideoTooShort();
        }
      });
    }
    // IMAGE_RECT and LEAVE_TOOL, alone or together, lead to one showNextMenuItem post.
    if (initStates.contains("EditorShowState.IMAGE_RECT") ||
        initStates.contains("UiStateMenu.LEAVE_TOOL")
        ) {
      ThreadUtils.runOnMainThread(new ThreadUtils.MainThreadTask() {
        @Override
        public void run() {
          context.showNextMenuItem();
        }
      });
    }
    if (initStates.contains("UiStateMenu.ENTER_GROUND")) {
      ThreadUtils.runOnMainThread(new ThreadUtils.MainThreadTask() {
        @Override
        public void run() {
          // Same ground check as D0, made when the posted task runs, so the menu state at that
          // moment decides.
          LayerListSettings layerListSettings = EditorEventHandler.this.getStateModel(LayerListSettings.class);
          if (!context.menuState.isOnGround()) {
            return;
          }
          layerListSettings.setActiveLayer(null);
        }
      });
    }
    if (initStates.contains("UiStateMenu.ACCEPT_CLICKED")) {
      ThreadUtils.runOnMainThread(new ThreadUtils.MainThreadTask() {
        @Override
        public void run() {
          context.menuState.leaveTool(false);
        }
      });
    }
    if (initStates.contains("UiStateMenu.CANCEL_CLICKED")) {
      ThreadUtils.runOnMainThread(new ThreadUtils.MainThreadTask() {
        @Override
        public void run() {
          context.menuState.leaveTool(true);
        }
      });
    }
    if (initStates.contains("UiStateMenu.CLOSE_CLICKED")) {
      ThreadUtils.runOnMainThread(new ThreadUtils.MainThreadTask() {
        @Override
        public void run() {
          context.confirmExit();
        }
      });
    }
    if (initStates.contains("EditorSaveState.EXPORT_START_IN_BACKGROUND")) {
      ThreadUtils.runOnMainThread(new ThreadUtils.MainThreadTask() {
        @Override
        public void run() {
          context.finish();
        }
      });
    }
    // Not posted: the length check and the queueing run on the thread that called add, matching
    // SAVE_CLICKED's synchronous listing.
    if (initStates.contains("UiStateMenu.SAVE_CLICKED")) {
      try {
        if (EditorActivity.checkCompositionLength(context)) {
          ThreadUtils.getWorker().addTask(context.exportTask);
        }
      } catch (NoClassDefFoundError ignored) {
        // a class needed for saving is not available, nothing is queued
      }
    }
  }

  @Override
  public String[] getSynchronyEventNames() {
    return synchronyEventNames;
  }

  @Override
  public String[] getMainThreadEventNames() {
    return mainThreadEventNames;
  }

  @Override
  public String[] getWorkerThreadEventNames() {
    return workerThreadEventNames;
  }
}
