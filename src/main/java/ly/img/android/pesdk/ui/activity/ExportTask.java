/*
 * Starts an export for an EditorActivity from a worker runnable. run refuses to start while
 * EditorSaveState is still exporting, clears the previous output uri and format, and then hands an
 * ExportAction to EditorSaveState.export.
 */
package ly.img.android.pesdk.ui.activity;

import android.util.Log;

import ly.img.android.pesdk.backend.model.state.EditorSaveState;
import ly.img.android.pesdk.utils.ThreadUtils;

import app.state2.StateHandler2;

public final class ExportTask extends ThreadUtils.WorkerThreadRunnable {
  public final EditorActivity activity;

  /**
   * Only resultIdentity is passed to the superclass; groupIdentity and groupId are not stored.
   */
  public ExportTask(String groupIdentity, Object groupId, String resultIdentity, EditorActivity imgLyActivity) {
    super(resultIdentity);
    this.activity = imgLyActivity;
  }

  @Override
  public void run() {
    final StateHandler2 stateHandler = activity.getStateHandler();
    final EditorSaveState editorSaveState = (EditorSaveState) stateHandler.getStateModel(EditorSaveState.class);
    if (editorSaveState.getExporting()) {
      Log.e("IMGLY", "Still in export");
      return;
    }

    // Clear old export results
    editorSaveState.setOutputUri(null);
    editorSaveState.setExportFormat(null);

    editorSaveState.export(activity, new ExportAction(stateHandler, this));
  }
}
