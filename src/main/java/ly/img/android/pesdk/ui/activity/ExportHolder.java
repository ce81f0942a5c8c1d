/*
 * Kotlin no-argument function that, when invoked, takes the activity from its picture task and
 * starts an export on that activity's EditorSaveState model. It hands the export a new
 * ExportCallback built on this holder, so the result can find its way back to the task.
 */
package ly.img.android.pesdk.ui.activity;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import ly.img.android.pesdk.backend.model.state.EditorSaveState;

/**
 * The export of a picture the camera took: once the save state has its output Uri, the export
 * starts, without a ground view, and ExportCallback hands its result to the picture task's screen.
 */
public final class ExportHolder implements Function0<Unit> {
  public final CameraPreviewActivity.PictureTask parentTask;

  public ExportHolder(CameraPreviewActivity.PictureTask parentTask) {
    this.parentTask = parentTask;
  }

  @Override
  public Unit invoke() {
    CameraPreviewActivity activity = parentTask.activity;
    activity.getStateHandler().getStateModel(EditorSaveState.class).startExport(activity, new ExportCallback(this), null);
    return Unit.INSTANCE;
  }
}
