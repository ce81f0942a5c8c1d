/*
 * Adapts a Kotlin one-argument function to ConfirmListener, passing it the confirmed flag boxed as
 * a Boolean on each answer.
 */
package app.editor.ui;

import kotlin.jvm.functions.Function1;

public final class ConfirmDialogCallback implements ConfirmDialog.ConfirmListener {
    public final Function1 callback;

    public ConfirmDialogCallback(Function1 function) {
        this.callback = function;
    }


    @Override
    public void onConfirmed(boolean confirmed) {
        callback.invoke(confirmed);
    }
}
