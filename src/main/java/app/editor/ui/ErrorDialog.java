/*
 * Overlay error dialog with a single agree action. show fills in the title and content, attaches
 * the dialog to a root ViewGroup and fades it in over 300 ms. The agree button and the background
 * share an ErrorDialogClickListener, which reports true to the listener and detaches the dialog.
 * parentGroup marks whether the dialog is showing, so repeated show calls are ignored until then.
 */
package app.editor.ui;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.viddy_videoeditor.R;

public final class ErrorDialog extends RelativeLayout {

    public ViewGroup parentGroup;
    public ErrorListener listener;

    // Bit 4 of defaultsMask selects the default style 0.
    public ErrorDialog(Context context, AttributeSet attributeSet, int defaultStyle, int defaultsMask) {
        // The superclass always gets null attributes, whatever attributeSet holds. For example,
        // defaultsMask 4 gives style 0, and defaultsMask 0 keeps defaultStyle.
        super(context, null, (defaultsMask & 4) != 0 ? 0 : defaultStyle);
        final View.OnClickListener clickListener =
                new ErrorDialogClickListener(this);
        View root = View.inflate(context, R.layout.imgly_popup_error_dialog, this);
        root.findViewById(R.id.agreeButton).setOnClickListener(clickListener);
        root.findViewById(R.id.notificationBackground).setOnClickListener(clickListener);
    }

    public final void show(String errorTitle, String errorContent, View rootView) {
        // While the dialog is attached, a second show changes neither the texts nor the parent.
        if (parentGroup == null) {
            ViewGroup parent = (ViewGroup) rootView;
            TextView titleView = (TextView) this.findViewById(R.id.titleText);
            if (titleView != null) {
                titleView.setText(errorTitle);
            }

            TextView contentView = (TextView) this.findViewById(R.id.contentText);
            if (contentView != null) {
                contentView.setText(errorContent);
            }

            this.setId(R.id.confirmDialogId);
            parent.addView(this);
            this.parentGroup = parent;
            // Alpha is reset so the fade always starts from fully transparent, even if the dialog
            // was shown before.
            setAlpha(0.0F);
            AnimatorSet animatorSet = new AnimatorSet();
            ObjectAnimator alphaAnimation =
                    ObjectAnimator.ofFloat(this, "alpha", getAlpha(), 1.0F);
            animatorSet.playTogether(alphaAnimation);
            animatorSet.setDuration(300L);
            animatorSet.start();
        }
    }

    public interface ErrorListener {
        void onConfirmed(boolean confirmed);
    }
}
