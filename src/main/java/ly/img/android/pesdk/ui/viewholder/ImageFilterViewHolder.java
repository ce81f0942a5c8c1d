/*
 * Binds a filter item to its label, its accessibility description and a live preview. The filter
 * is resolved from the asset config's filter list, which is fetched once in the constructor. Taps
 * dispatch selection and then the item click.
 */
package ly.img.android.pesdk.ui.viewholder;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.Keep;

import com.viddy_videoeditor.R;

import app.crop.items.FilterItem;

import listitem.AudioListAdapter;

import lookup.ItemLookup;

import ly.img.android.pesdk.backend.filter.FilterAsset;
import ly.img.android.pesdk.backend.model.state.AssetConfig;
import ly.img.android.pesdk.ui.panels.FilterPreviewView;

/**
 * Shows a filter entry: its name and the editor's preview image drawn through the filter it names.
 */
@Keep
public class ImageFilterViewHolder extends AudioListAdapter.ViewHolder<FilterItem, Void> implements View.OnClickListener {
    private final ItemLookup<FilterAsset> filterAssets;
    public final View contentHolder;
    public final TextView textView;
    public final FilterPreviewView previewView;

    @Keep
    public ImageFilterViewHolder(View view) {
        super(view);
        contentHolder = view.findViewById(R.id.contentHolder);
        contentHolder.setOnClickListener(this);
        textView = view.findViewById(R.id.label);
        previewView = view.findViewById(R.id.image);
        filterAssets = stateHandler.getStateModel(AssetConfig.class).getAssetList(FilterAsset.class);
    }

    @Override
    public void bindData(FilterItem filterItem) {
        if (textView != null) {
            textView.setText(filterItem.getName());
        }
        // The description is set even when the layout has no label, so the entry still has a
        // spoken name.
        itemView.setContentDescription(filterItem.getName());
        if (previewView != null) {
            FilterAsset filter = filterItem.resolve(filterAssets);
            // A filter name with no matching asset shows the preview with FilterAsset.NONE instead
            // of leaving an earlier filter in place.
            previewView.setFilter(filter != null ? filter : FilterAsset.NONE);
            // The preview is asked to redraw after each bind, since the filter it draws with has
            // just changed.
            previewView.requestRender();
        }
    }

    @Override
    public void onClick(View view) {
        dispatchSelection();
        dispatchOnItemClick();
    }

    @Override
    public void setSelectedState(boolean selected) {
        // Only the content holder reflects selection.
        contentHolder.setSelected(selected);
    }
}
