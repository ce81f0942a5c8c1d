/*
 * Adapts a Kotlin one-argument function to ErrorListener, forwarding the confirmed flag boxed as a
 * Boolean.
 */
package app.editor.ui;

import kotlin.jvm.functions.Function1;

public final class ErrorDialogCallback implements ErrorDialog.ErrorListener {
    public final Function1 callback;

    public ErrorDialogCallback(Function1 function) {
        this.callback = function;
    }


    @Override
    public void onConfirmed(boolean confirmed) {
        callback.invoke(confirmed);
    }
}
