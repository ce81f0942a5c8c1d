/*
 * Click handler for both of ErrorDialog's tap targets: it reports true to the dialog's listener if
 * one is set, then removes the dialog from its host.
 */
package app.editor.ui;

import android.view.View;
import android.view.ViewGroup;

public final class ErrorDialogClickListener implements View.OnClickListener {
    public final ErrorDialog errorDialog;

    public ErrorDialogClickListener(ErrorDialog errorDialog) {
        this.errorDialog = errorDialog;
    }


    @Override
    public final void onClick(View view) {
        ErrorDialog.ErrorListener currentListener = errorDialog.listener;
        if (currentListener != null) {
            currentListener.onConfirmed(true);
        }

        ViewGroup parent = errorDialog.parentGroup;
        if (parent != null) {
            parent.removeView(errorDialog);
        }

        // Cleared even when no host was set, so the next show attaches the dialog again.
        errorDialog.parentGroup = null;
    }
}
