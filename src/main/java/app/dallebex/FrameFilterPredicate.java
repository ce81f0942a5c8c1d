/*
 * Filter for a NormeLinPanel frame list: each item is resolved against the panel's frame asset
 * source and kept unless the checks below reject its frame.
 */
package app.dallebex;

import asset.FrameItem;
import asset.AspectCropItem;
import ly.img.android.pesdk.ui.panels.NormeLinPanel;
import ui.util.FilteredList;

public final class FrameFilterPredicate implements FilteredList.Filter {

  public final int variant;
  public final NormeLinPanel panel;

  public final boolean accept(Object item) {
    boolean z = true;
    FrameItem frame;
    switch (variant) {
        case 0:
          frame = ((app.crop.items.FrameItem) item).resolve(panel.frameAssetSource);
          break;
      default:
          frame = ((app.crop.items.FrameItem) item).resolve(panel.frameAssetSource);
          break;
    }
    // Empty, framed or aspect-fitting frames pass at once; any other frame is dropped only if its
    // crop aspect is free crop, so a frame with a null crop aspect is kept.
    if (frame.isEmpty() || frame.hasFrame() || frame
            .fitsAspect(panel.transformSettings)) {
      return true;
    }
    AspectCropItem cropAspect = frame.cropAspect;
    if (cropAspect != null &&
            cropAspect.isFreeCrop()) {
      z = false;
    }
    return z;
  }

  public FrameFilterPredicate(NormeLinPanel normeLinPanel, final int variant) {
    this.variant = variant;
    panel = normeLinPanel;
  }
}
