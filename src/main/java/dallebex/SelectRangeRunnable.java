/*
 * Holds a panel and a range and, when run, passes them to SelectOptionRunnable.selectCategory.
 */
package dallebex;

import ly.img.android.pesdk.ui.panels.StickerToolPanel;

/**
 * Posted when several items are added to the sticker lists while the panel is open: the first
 * category among them is chosen and scrolled to.
 */
public final class SelectRangeRunnable implements Runnable {

  public final StickerToolPanel panel;
  public final int from;
  public final int to;

  public SelectRangeRunnable(StickerToolPanel stickerToolPanel, int from, int to) {
    panel = stickerToolPanel;
    this.from = from;
    this.to = to;
  }

  @Override
  public final void run() {
    // If no category lies between from and to, nothing is chosen.
    SelectOptionRunnable.selectCategory(panel, from, to);
  }
}
