package app.editor.ui;

/**
 * Forwards the user's answer, true for agree, to the wrapped function.
 */
public final class ConfirmDialogCallback implements ConfirmDialog.ConfirmListener {
    public final q3.l_2 callback;

    public ConfirmDialogCallback(q3.l_2 function) {
        this.callback = function;
    }


    @Override
    public void onConfirmed(boolean confirmed) {
        callback.invoke(confirmed);
    }
}
