/*
 * Runnable bound to one VideoLibraryToolPanel; each run reads the panel's f field and calls f on
 * that DraggableExpandView, skipping the call when the field is null.
 */
package app.dallebex;

import ly.img.android.pesdk.ui.panels.VideoLibraryToolPanel;
import ly.img.android.pesdk.ui.widgets.DraggableExpandView;

public final class ExpandViewCollapser implements Runnable {
    public final VideoLibraryToolPanel panel;

    @Override
    public final void run() {
        DraggableExpandView expandView = this.panel.f;
        if (expandView != null) {
            expandView.f();
        }
    }

    public ExpandViewCollapser(VideoLibraryToolPanel videoLibraryToolPanel) {
        this.panel = videoLibraryToolPanel;
    }
}
