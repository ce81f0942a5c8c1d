/*
 * Runnable that hides a view with GONE and then posts a second task to the view's queue that sets
 * it back to VISIBLE, so the view is removed briefly and restored.
 */
package app.gl;

import android.view.View;

public final class VisibilityBlinker implements Runnable {
    public final View myView;

    /**
     * Constructs an instance.
     *
     * @param view the view being wrapped
     */
    public VisibilityBlinker(View view) {
        this.myView = view;
    }

    @Override
    public final void run() {
        myView.setVisibility(View.GONE);
        myView.post(new Runnable() {
            @Override
            public final void run() {
                myView.setVisibility(View.VISIBLE);
            }
        });
    }
}
