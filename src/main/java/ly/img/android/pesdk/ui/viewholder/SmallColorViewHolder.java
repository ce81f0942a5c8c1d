/*
 * Shows a color entry as a small swatch with an optional label and an optional selection icon.
 * Instead of setting a background color, bindData tints the whole swatch view through a hardware
 * layer whose paint carries a per-channel scale matrix built from the item's color. The label and
 * swatch may be absent from the layout, so each is null-checked. A tap reports the selection and
 * then the item click.
 */
package ly.img.android.pesdk.ui.viewholder;

import android.graphics.Color;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Keep;

import com.viddy_videoeditor.R;

import app.crop.items.ColorItem;

import listitem.AudioListAdapter;

@Keep
public class SmallColorViewHolder extends AudioListAdapter.ViewHolder<ColorItem, Void> implements
    View.OnClickListener {
  private final View colorView;
  private final TextView textView;
  private final Paint paint = new Paint();
  /**
   * This starts as the identity 4x5 color matrix. bindData overwrites only diagonal entries 0, 6,
   * 12 and 18, so the offset column stays zero and the array is reused on every bind.
   */
  private final float[] colorMatrixValues = new float[]{1, 0, 0, 0, 0, 0, 1, 0, 0, 0, 0, 0, 1, 0, 0,
      0, 0, 0, 1, 0};
  public final View contentHolder;
  private final View itemOptionIcon;

  @Keep
  public SmallColorViewHolder(View itemView) {
    super(itemView);
    textView = itemView.findViewById(R.id.label);
    colorView = itemView.findViewById(R.id.colorView);
    contentHolder = itemView.findViewById(R.id.contentHolder);
    itemOptionIcon = itemView.findViewById(R.id.itemOptionIcon);

    contentHolder.setOnClickListener(this);
  }

  @Override
  public void bindData(ColorItem item) {
    itemView.setContentDescription(item.getName());

    if (textView != null) {
      textView.setText(item.getName());
    }

    if (colorView != null) {
      int c = item.getColorValue().getColor();
      int r = Color.red(c);
      int g = Color.green(c);
      int b = Color.blue(c);
      int a = Color.alpha(c);

      // Scale each channel of the view by the item's color
      colorMatrixValues[0] = r / 255f;
      colorMatrixValues[6] = g / 255f;
      colorMatrixValues[12] = b / 255f;
      colorMatrixValues[18] = a / 255f;
      paint.setColorFilter(new ColorMatrixColorFilter(colorMatrixValues));
      // A new filter is built from the current array values on each bind, and the hardware layer
      // applies it to everything the swatch view draws.
      colorView.setLayerType(View.LAYER_TYPE_HARDWARE, paint);
    }
  }

  @Override
  public void onClick(View v) {
    dispatchSelection();
    dispatchOnItemClick();
  }

  @Override
  public void setSelectedState(boolean isSelected) {
    // The option icon is shown only while the row is selected, and it is skipped when the layout
    // lacks it.
    if (itemOptionIcon != null) {
      itemOptionIcon.setVisibility(isSelected ? View.VISIBLE : View.GONE);
    }
    contentHolder.setSelected(isSelected);
  }
}
