/*
 * Worker task that builds an editor result for a camera preview activity from its settings list
 * and result URI. When given, the extra URI is also stored in the result intent under the
 * source-URI key name. It then, on the UI thread, marks the export finished, sets the result and
 * finishes the activity.
 */
package editor.ui;

import android.net.Uri;

import app.lazylist.EditorResult;
import ly.img.android.EditorMode;
import ly.img.android.pesdk.backend.model.state.ProgressState;
import ly.img.android.pesdk.ui.activity.CameraPreviewActivity;
import ly.img.android.pesdk.utils.ThreadUtils;

import app.util.IntentExtras;
import kotlin.jvm.internal.Reflection;

/**
 * Task that builds the result of the camera preview activity and finishes the activity with it
 */
public final class ExportAndFinishTask extends ThreadUtils.WorkerThreadRunnable {
    public final CameraPreviewActivity activity;
    public final Uri resultUri;
    public final Uri extraUri;

    public ExportAndFinishTask(CameraPreviewActivity activity, Uri resultUri, Uri extraUri, String tag) {
        super(tag);
        this.activity = activity;
        this.resultUri = resultUri;
        this.extraUri = extraUri;
    }

    @Override
    public void run() {
        final EditorResult.Builder builder = new EditorResult.Builder(EditorResult.ExportState.EXPORT_DONE, null, 2);
        builder.setProduct(EditorMode.PESDK);
        builder.setSettingsList(activity.getStateHandler().getSettingsList());
        builder.setResultUri(this.resultUri);
        Uri extraUri = this.extraUri;
        // When extraUri is null, the result intent carries only what the builder set.
        if (extraUri != null) {
            EditorResult result = builder.result;
            EditorResult.ResultKey keys = result.sourceUri;
            IntentExtras.put(result.resultIntent, keys.getKeyName(), Reflection.getOrCreateKotlinClass(Uri.class), extraUri);
        }
        // The builder is complete before this is posted; the progress state, setResult and finish
        // all run on the UI thread.
        this.activity.runOnUiThread(new Runnable() {
            public final void run() {
                activity.getStateHandler().getStateModel(ProgressState.class).finishExport();
                // -1 is Activity.RESULT_OK.
                activity.setResult(-1, builder.intent);
                activity.finish();
            }
        });
    }
}
