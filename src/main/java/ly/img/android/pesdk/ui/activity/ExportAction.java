/*
 * Chooses how the editor's result is produced; ExportTask passes it to EditorSaveState.export.
 * Without a broadcast name, the save settings' output mode decides between rendering through
 * EditorSaveState.startExport and reporting the loaded source unchanged through onSavingResult.
 * With a broadcast name, the state handler is given to the render service instead.
 */
package ly.img.android.pesdk.ui.activity;

import android.net.Uri;

import callbacks.ExportResultListener;

import editor.ui.ExportUrisFunction;

import kotlin.NoWhenBranchMatchedException;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import ly.img.android.pesdk.backend.model.constant.ExportMode;
import ly.img.android.pesdk.backend.model.state.EditorSaveState;
import ly.img.android.pesdk.backend.model.state.LoadSettings;
import ly.img.android.pesdk.backend.model.state.ProgressState;
import ly.img.android.pesdk.backend.model.state.SaveSettings;

import kotlin.jvm.internal.Reflection;

import app.service.RenderServiceLauncher;

import app.state2.StateHandler2;

public final class ExportAction extends Lambda implements Function0 {

  public final StateHandler2 stateHandler;
  public final ExportTask exportTask;

  public ExportAction(StateHandler2 stateHandler, ExportTask exportTask) {
    super(0);
    this.stateHandler = stateHandler;
    this.exportTask = exportTask;
  }

  @Override
  public Object invoke() {
    final EditorActivity imgLyActivity = exportTask.activity;

    String broadcastName = imgLyActivity.broadcastName;
    if (broadcastName == null) {
      SaveSettings saveSettings = (SaveSettings) stateHandler.get(Reflection.getOrCreateKotlinClass(SaveSettings.class));
      EditorSaveState editorSaveState = (EditorSaveState) stateHandler.getStateModel(EditorSaveState.class);

      // Decide whether the result has to be rendered
      boolean exportNeeded;
      // Output mode ordinal 0 always renders, 1 renders only when requiresRendering(false) says
      // so, and 2 never renders; any other value throws NoWhenBranchMatchedException.
      switch (((ExportMode) saveSettings.outputMode.getValue(saveSettings, SaveSettings.PROPERTIES[3])).ordinal()) {
        case 0:
          exportNeeded = true;
          break;
        case 1:
          exportNeeded = editorSaveState.requiresRendering(false);
          break;
        case 2:
          exportNeeded = false;
          break;
        default:
          throw new NoWhenBranchMatchedException();
      }

      if (exportNeeded) {
        ProgressState progressState = (ProgressState) stateHandler.get(Reflection.getOrCreateKotlinClass(ProgressState.class));
        // compareAndSet lets only the call that switches exporting from false to true send
        // EXPORT_START, so an export already marked as running is not announced again.
        if (progressState.exporting.compareAndSet(false, true)) {
          progressState.notifyStateChange("ProgressState.EXPORT_START", false);
        }
        ExportUrisFunction exportUrisFunction = new ExportUrisFunction(imgLyActivity);
        // The export's uris are passed to ExportUrisFunction for this activity through the
        // listener.
        editorSaveState.startExport(imgLyActivity, new ExportResultListener(exportUrisFunction), null);
      } else {
        Uri source = ((LoadSettings) stateHandler.get(Reflection.getOrCreateKotlinClass(LoadSettings.class))).getSource();
        // Without rendering, the loaded source is given as both result and source with
        // saveAsNewImage false, which gives a DONE_WITHOUT_EXPORT result.
        imgLyActivity.onSavingResult(source, source, false);
      }
    } else {
      // With a broadcast name, no export is started here; the render service gets the state
      // handler, the name and the permission.
      RenderServiceLauncher.startRenderService(imgLyActivity, stateHandler, broadcastName, imgLyActivity.broadcastPermission);
    }

    return Unit.INSTANCE;
  }
}
