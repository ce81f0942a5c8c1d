/*
 * Adapts the export callback to a Kotlin three-argument function.
 */
package callbacks;

import android.net.Uri;

import app.state2.StateHandler2;

import kotlin.jvm.functions.Function3;

import ly.img.android.pesdk.backend.model.state.EditorSaveState;

/**
 * Hands the result of an export to a function of the state handler, the result uri and the source
 * uri.
 */
public final class ExportResultListener implements EditorSaveState.ExportListener {
    public final Function3 function;

    public ExportResultListener(Function3 function) {
        this.function = function;
    }

    @Override
    public void onExported(StateHandler2 stateHandler, Uri sourceUri, Uri resultUri) {
        // The order differs from the callback's: the function gets the result uri second and the
        // source uri third.
        function.invoke(stateHandler, resultUri, sourceUri);
    }
}
