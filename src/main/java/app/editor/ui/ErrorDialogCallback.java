package app.editor.ui;

/**
 * Forwards the dialog's confirmation to the wrapped function.
 */
public final class ErrorDialogCallback implements ErrorDialog.ErrorListener {
    public final q3.l_2 callback;

    public ErrorDialogCallback(q3.l_2 function) {
        this.callback = function;
    }


    @Override
    public void onConfirmed(boolean confirmed) {
        callback.invoke(confirmed);
    }
}
