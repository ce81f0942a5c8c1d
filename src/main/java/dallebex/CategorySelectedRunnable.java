/*
 * A Runnable that holds a sticker panel and, when run, calls f() on the panel's expand view.
 */
package dallebex;

import ly.img.android.pesdk.ui.panels.StickerToolPanel;
import ly.img.android.pesdk.ui.widgets.DraggableExpandView;

/**
 * Posted after a sticker category is chosen: the sticker drawer falls back to its resting height,
 * showing the top of the new category.
 */
public final class CategorySelectedRunnable implements Runnable {

  public final StickerToolPanel panel;

  public CategorySelectedRunnable(StickerToolPanel stickerToolPanel) {
    panel = stickerToolPanel;
  }

  @Override
  public final void run() {
    DraggableExpandView expandView = panel.expandView;
    // When the panel has no expand view, running does nothing.
    if (expandView != null) {
      expandView.f();
    }
  }
}
