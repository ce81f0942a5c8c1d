/*
 * Passes a finished export on to the worker thread. onExported queues an ExportAndFinishTask for
 * the activity reached through the holder's parent task. It passes the result uri before the
 * source uri, under the identity "OnResultSaving".
 */
package ly.img.android.pesdk.ui.activity;

import android.net.Uri;

import editor.ui.ExportAndFinishTask;

import ly.img.android.pesdk.backend.model.state.EditorSaveState;
import ly.img.android.pesdk.utils.ThreadUtils;

import app.state2.StateHandler2;

public final class ExportCallback implements EditorSaveState.ExportListener {
  public final ExportHolder task;

  public ExportCallback(ExportHolder task) {
    this.task = task;
  }

  @Override
  public void onExported(StateHandler2 stateHandler, Uri sourceUri, Uri result) {
    CameraPreviewActivity cameraPreviewActivity = task.parentTask.activity;
    ThreadUtils.Companion.getWorker().addTask(new ExportAndFinishTask(cameraPreviewActivity, result, sourceUri, "OnResultSaving"));
  }
}
