/*
 * Overlay dialog with agree and disagree actions. It inflates its layout into itself, attaches to
 * a given root ViewGroup with a 300 ms fade-in, and removes itself on any answer. Agree reports
 * true to the listener, while the disagree button and a tap on the background both report false.
 * parentGroup records the current host and doubles as the showing flag, so show is ignored while
 * the dialog is already attached.
 */
package app.editor.ui;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.viddy_videoeditor.R;

public class ConfirmDialog extends RelativeLayout {
    /**
     * Host the dialog is attached to, or null while it is not shown; it is reset after each answer
     * so the dialog can be shown again.
     */
    public ViewGroup parentGroup;
    public ConfirmListener listener;
    /**
     * Shared by the disagree button and the background, so dismissing by tapping outside counts as
     * a refusal.
     */
    public final View.OnClickListener cancelClickListener = new View.OnClickListener() {
        @Override
        public final void onClick(View view) {
            // The listener is told first and the dialog is detached afterwards; with no listener
            // set, the dialog still closes.
            ConfirmListener currentListener = listener;
            if (currentListener != null) {
                currentListener.onConfirmed(false);
            }

            View dialog = ConfirmDialog.this;
            ViewGroup parent = parentGroup;
            if (parent != null) {
                parent.removeView(dialog);
                parentGroup = null;
            }

        }
    };

    public ConfirmDialog(Context context) {
        super(context);
        View.OnClickListener agreeClickListener = new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                ConfirmListener currentListener = listener;
                if (currentListener != null) {
                    currentListener.onConfirmed(true);
                }

                View dialog = ConfirmDialog.this;
                ViewGroup parent = parentGroup;
                if (parent != null) {
                    parent.removeView(dialog);
                    parentGroup = null;
                }

            }
        };
        // Inflating with this as root adds the layout as children of the dialog, so the button
        // lookups below find views inside it.
        View root = View.inflate(context, R.layout.imgly_popup_confirm_dialog, this);
        root.findViewById(R.id.agreeButton).setOnClickListener(agreeClickListener);
        root.findViewById(R.id.disagreeButton).setOnClickListener(cancelClickListener);
        root.findViewById(R.id.notificationBackground).setOnClickListener(cancelClickListener);
    }

    public void show(View rootView) {
        // A second show while attached does nothing, which keeps the same view from being added to
        // the parent twice.
        if (parentGroup == null) {
            // rootView must be a ViewGroup, because any other view makes this cast throw.
            ViewGroup parent = (ViewGroup) rootView;
            this.setId(R.id.confirmCancelDialogId);
            parent.addView(this);
            this.parentGroup = parent;
            // Alpha is zeroed first so the animator, which starts from getAlpha(), runs from 0 to
            // 1 over 300 ms.
            this.setAlpha(0.0F);
            AnimatorSet animatorSet = new AnimatorSet();
            ObjectAnimator alphaAnimation =
                    ObjectAnimator.ofFloat(this, "alpha", getAlpha(), 1.0F);
            animatorSet.playTogether(alphaAnimation);
            animatorSet.setDuration(300L);
            animatorSet.start();
        }

    }

    /**
     * A null argument keeps the text already in the layout. Texts are set even if the dialog is
     * already showing, in which case the following show call does nothing.
     */
    public void showWithText(View rootView, String confirmTitle, String confirmText,
                             String agreeButtonText, String disagreeButtonText) {
        if (confirmTitle != null) {
            TextView textView = (TextView) this.findViewById(R.id.titleText);
            if (textView != null) {
                textView.setText(confirmTitle);
            }
        }

        if (confirmText != null) {
            TextView textView = (TextView) this.findViewById(R.id.contentText);
            if (textView != null) {
                textView.setText(confirmText);
            }
        }

        if (agreeButtonText != null) {
            TextView textView = (TextView) this.findViewById(R.id.agreeButton);
            if (textView != null) {
                textView.setText(agreeButtonText);
            }
        }

        if (disagreeButtonText != null) {
            TextView textView = (TextView) this.findViewById(R.id.disagreeButton);
            if (textView != null) {
                textView.setText(disagreeButtonText);
            }
        }

        this.show(rootView);
    }

    public interface ConfirmListener {
        void onConfirmed(boolean confirmed);
    }
}
