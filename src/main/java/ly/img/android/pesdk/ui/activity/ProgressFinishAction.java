/*
 * Completes a save on the main thread. invoke ends the export progress, delivers the prepared
 * result builder to the activity and then finishes the activity. ResultSaveTask posts it once the
 * result is built.
 */
package ly.img.android.pesdk.ui.activity;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import ly.img.android.pesdk.backend.model.state.ProgressState;

import kotlin.jvm.internal.Reflection;

import app.lazylist.EditorResult;

public final class ProgressFinishAction extends Lambda implements Function0 {
  public final EditorResult.Builder builder;
  public final ResultSaveTask resultSaveTask;

  public ProgressFinishAction(boolean saveAsNewImage, EditorResult.Builder builder, ResultSaveTask resultSaveTask) {
    super(0);
    this.builder = builder;
    this.resultSaveTask = resultSaveTask;
  }

  @Override
  public Object invoke() {
    ((ProgressState) resultSaveTask.activity.getStateHandler().get(Reflection.getOrCreateKotlinClass(ProgressState.class)))
        .finishExport();
    // The result is delivered before finish() so it is set while the activity is still open.
    resultSaveTask.activity.deliverResult(builder);
    resultSaveTask.activity.finish();
    return Unit.INSTANCE;
  }
}
