/*
 * Binds a crop entry to a label and an aspect preview, both resolved against the aspect asset
 * list, which is fetched once per holder. Taps go through the adapter's selection and click
 * dispatch.
 */
package ly.img.android.pesdk.ui.viewholder;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.Keep;

import com.viddy_videoeditor.R;

import app.crop.items.CropItem;

import asset.AspectCropItem;

import listitem.AudioListAdapter;

import lookup.ItemLookup;

import ly.img.android.pesdk.backend.model.state.AssetConfig;
import ly.img.android.pesdk.ui.view.CropAspectView;

/**
 * Shows a crop ratio entry: its name and the shape of the ratio it names. The free crop and the
 * reset entry have no shape.
 */
@Keep
public class CropViewHolder extends AudioListAdapter.ViewHolder<CropItem, Void> implements View.OnClickListener {
    private final ItemLookup<AspectCropItem> cropAspectAssets;
    private final View contentHolder;
    private final TextView textView;
    private final CropAspectView aspectImage;

    @Keep
    public CropViewHolder(View view) {
        super(view);
        contentHolder = view.findViewById(R.id.contentHolder);
        contentHolder.setOnClickListener(this);
        textView = view.findViewById(R.id.label);
        aspectImage = view.findViewById(R.id.aspectImage);
        // The lookup comes from the state handler's AssetConfig, so names and ratios follow
        // whatever aspect assets are configured there.
        cropAspectAssets = stateHandler.getStateModel(AssetConfig.class).getAssetList(AspectCropItem.class);
    }

    @Override
    public void bindData(CropItem cropItem) {
        if (textView != null) {
            textView.setText(cropItem.resolveName(cropAspectAssets));
        }
        if (aspectImage != null) {
            AspectCropItem aspect = cropItem.resolve(cropAspectAssets);
            // Hidden when the item names no known aspect or names the free crop; setting
            // visibility both ways keeps a re-bound holder from showing a previous ratio.
            if (aspect != null && !aspect.isFreeCrop()) {
                aspectImage.setAspect(aspect.getAspectRatio().floatValue());
                aspectImage.setVisibility(View.VISIBLE);
            } else {
                aspectImage.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onClick(View view) {
        // Selection is dispatched before the item click.
        dispatchSelection();
        dispatchOnItemClick();
    }

    @Override
    public void setSelectedState(boolean selected) {
        // Only the content holder shows the selected state, not the whole item view.
        contentHolder.setSelected(selected);
    }
}
