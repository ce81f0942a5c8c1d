/*
 * Chooses a sticker category in a panel's option list from a posted runnable; selectCategory also
 * serves SelectRangeRunnable.
 */
package dallebex;

import java.util.List;

import app.crop.items.StickerCategory;
import listitem.ListItem;
import ly.img.android.pesdk.ui.panels.StickerToolPanel;

/**
 * Posted when a category is added to the sticker lists while the panel is open (the personal
 * category of a sticker picked from the gallery): the new category is chosen and scrolled to.
 */
public final class SelectOptionRunnable implements Runnable {

  public final StickerToolPanel panel;
  public final int position;

  public SelectOptionRunnable(StickerToolPanel stickerToolPanel, int position) {
    panel = stickerToolPanel;
    this.position = position;
  }

  @Override
  public final void run() {
    // The range position to position + 1 checks this one position only.
    selectCategory(panel, position, position + 1);
  }

  /**
   * Chooses the first category in the positions from (inclusive) to to (exclusive) of the
   * panel's category list, as a tap on it would; other items are passed over.
   */
  public static void selectCategory(StickerToolPanel panel, int from, int to) {
    // Without an option adapter, nothing is chosen.
    if (panel.optionAdapter == null) {
      return;
    }
    List<? extends ListItem> items = panel.uiConfig.getStickerListsValue();
    // The range is cut at the list's end, so an empty list or a position past the end does
    // nothing.
    for (int i = from; i < to && i < items.size(); i++) {
      ListItem item = items.get(i);
      if (item instanceof StickerCategory) {
        // Selection, scroll and click run in this order, as a user's tap would cause them.
        panel.optionAdapter.setSelection(item);
        panel.optionAdapter.scrollToItem(item);
        panel.onItemClick(item);
        return;
      }
    }
  }
}
