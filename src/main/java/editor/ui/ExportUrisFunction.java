/*
 * Three-argument callback that ignores its first argument, casts the second and third to Uri,
 * passes them to the activity's onSavingResult with true, and returns Unit.
 */
package editor.ui;

import android.net.Uri;

import ly.img.android.pesdk.ui.activity.EditorActivity;

import kotlin.Unit;
import kotlin.jvm.functions.Function3;
import kotlin.jvm.internal.Lambda;

public final class ExportUrisFunction extends Lambda implements Function3 {
    public final EditorActivity activity;

    public ExportUrisFunction(EditorActivity activity) {
        super(3);
        this.activity = activity;
    }

    public Unit invoke(Object t1, Object t2, Object t3) {
        this.activity.onSavingResult((Uri) t2, (Uri) t3, true);
        return Unit.INSTANCE;
    }
}
