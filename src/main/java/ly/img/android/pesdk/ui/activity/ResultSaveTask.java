/*
 * Builds the editor's final result on a worker runnable and then passes it to ProgressFinishAction
 * on the main thread. The saveAsNewImage flag picks the export state, and the settings list and
 * result uri are copied into the builder. A non-null source uri is also added to the result
 * intent.
 */
package ly.img.android.pesdk.ui.activity;

import android.net.Uri;

import app.util.IntentExtras;

import ly.img.android.pesdk.backend.model.state.EditorShowState;
import ly.img.android.pesdk.utils.ThreadUtils;

import kotlin.jvm.internal.Reflection;

import app.lazylist.EditorResult;

public final class ResultSaveTask extends ThreadUtils.WorkerThreadRunnable {
  public final EditorActivity activity;
  public final boolean exported;
  public final Uri resultUri;
  public final Uri extraUri;

  public ResultSaveTask(String str, Object obj, String str2, EditorActivity imgLyActivity, boolean saveAsNewImage, Uri resultPath, Uri sourcePath) {
    super(str2);
    this.activity = imgLyActivity;
    this.exported = saveAsNewImage;
    this.resultUri = resultPath;
    this.extraUri = sourcePath;
  }

  @Override
  public void run() {
    // Example: onSavingResult(source, source, false) from ExportAction sets exported to false and
    // gives DONE_WITHOUT_EXPORT; a true flag gives EXPORT_DONE.
    final EditorResult.ExportState exportState = exported ? EditorResult.ExportState.EXPORT_DONE : EditorResult.ExportState.DONE_WITHOUT_EXPORT;
    final EditorResult.Builder builder = new EditorResult.Builder(exportState, null, 2);
    builder.setSettingsList(activity.getStateHandler().getSettingsList());
    builder.setResultUri(resultUri);

    // Only a non-null source uri is stored in the result intent, under the key name of
    // result.sourceUri.
    Uri uri = extraUri;
    if (uri != null) {
      EditorResult result = builder.result;
      EditorResult.ResultKey extraUriKey = result.sourceUri;
      IntentExtras.put(result.resultIntent, extraUriKey.getKeyName(), Reflection.getOrCreateKotlinClass(Uri.class), uri);
    }

    final EditorShowState editorShowState = (EditorShowState) activity.getStateHandler().get(Reflection.getOrCreateKotlinClass(EditorShowState.class));
    // isAnimating is set before the finishing step is posted.
    editorShowState.isAnimating = true;

    // Delivering the result and finishing the activity run on the main thread, so that step is
    // posted there through ProgressFinishAction.
    ThreadUtils.Companion.runOnMainThread(new ProgressFinishAction(true, builder, this));
  }
}
