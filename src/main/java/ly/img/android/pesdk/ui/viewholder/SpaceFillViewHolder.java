/*
 * A spacer row that draws nothing. It sizes itself to the item's pixel size along the list
 * direction and fills the parent across it.
 */
package ly.img.android.pesdk.ui.viewholder;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.Keep;

import app.crop.items.SpaceItem;

import listitem.AudioListAdapter;

@Keep
public class SpaceFillViewHolder extends AudioListAdapter.ViewHolder<SpaceItem, Void> {
  @Keep
  public SpaceFillViewHolder(View itemView) {
    super(itemView);
    // Clears the base holder's receiveTouches flag for this spacer row.
    receiveTouches = false;
  }

  @Override
  public void bindData(SpaceItem item) {

    int pixel = item.getPixelSize();
    // In a vertical list the pixel size becomes the row's height; otherwise it becomes the row's
    // width.
    if (isInVerticalLayout) {
      itemView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, pixel));
    } else {
      itemView.setLayoutParams(new RelativeLayout.LayoutParams(pixel, RelativeLayout.LayoutParams.MATCH_PARENT));
    }
  }

  @Override
  public void setSelectedState(boolean isSelected) {
  }
}
