/*
 * Binds a color entry to a list row by painting the swatch view's background with the item's color
 * and putting the item's name in the label. A tap on the content holder reports the item click to
 * the adapter base class first and the selection second. The selected state is mirrored onto the
 * content holder so its drawable states can show it.
 */
package ly.img.android.pesdk.ui.viewholder;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.Keep;

import com.viddy_videoeditor.R;

import ly.img.android.pesdk.backend.model.state.AssetConfig;

import app.crop.items.ColorItem;

import listitem.AudioListAdapter;

@Keep
public class ObviLixColorViewHolder extends AudioListAdapter.ViewHolder<ColorItem, Void> implements
    View.OnClickListener {
  private final View contentHolder;
  private final TextView labelView;
  private final View colorView;
  private AssetConfig assetConfig;

  @Keep
  public ObviLixColorViewHolder(View itemView) {
    super(itemView);
    colorView = itemView.findViewById(R.id.colorView);
    labelView = itemView.findViewById(R.id.label);
    contentHolder = itemView.findViewById(R.id.contentHolder);

    contentHolder.setOnClickListener(this);

    assetConfig = (AssetConfig) stateHandler.getStateModel(AssetConfig.class);
  }

  @Override
  public void bindData(ColorItem item) {
    colorView.setBackgroundColor(item.getColorValue().getColor());

    labelView.setText(item.getName());
  }

  @Override
  public void onClick(View v) {
    // The item click is reported before the selection here, which is the reverse of the order used
    // by the other holders' onClick.
    dispatchOnItemClick();
    dispatchSelection();
  }

  @Override
  public void setSelectedState(boolean isSelected) {
    contentHolder.setSelected(isSelected);
  }
}
