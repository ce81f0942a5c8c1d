/*
 * Runnable that, when run, sets the held ExpandableView's height to 1.
 */
package app.editor.ui;

import ly.img.android.pesdk.ui.widgets.ExpandableView;

public class HeightResetRunnable implements Runnable {
    public final ExpandableView view;

    public HeightResetRunnable(ExpandableView view1) {
        this.view = view1;
    }

    @Override
    public void run() {
        this.view.setHeight(1);
    }
}
