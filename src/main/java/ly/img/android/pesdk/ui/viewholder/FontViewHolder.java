/*
 * Binds a font item in two stages. The name first appears in the default typeface. Then
 * createAsyncData resolves the font asset from the asset config, and the two-argument bindData
 * applies its typeface.
 */
package ly.img.android.pesdk.ui.viewholder;

import android.graphics.Typeface;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Keep;

import com.viddy_videoeditor.R;

import app.crop.items.FontItem;

import asset.FontAsset;

import listitem.AudioListAdapter;

import ly.img.android.pesdk.backend.model.state.AssetConfig;

/**
 * Shows a font's name written in the font. The typeface is loaded on the worker thread.
 */
@Keep
public class FontViewHolder extends AudioListAdapter.ViewHolder<FontItem, Typeface> implements View.OnClickListener {
    private final AssetConfig assetConfig;
    private final View contentHolder;
    private final TextView textView;

    @Keep
    public FontViewHolder(View view) {
        super(view);
        contentHolder = view.findViewById(R.id.contentHolder);
        contentHolder.setOnClickListener(this);
        textView = view.findViewById(R.id.label);
        assetConfig = stateHandler.getStateModel(AssetConfig.class);
    }

    @Override
    public void bindData(FontItem fontItem) {
        textView.setText(fontItem.getName());
        // Resetting to the default keeps a re-bound holder from showing the previous item's font
        // until its own typeface is ready.
        textView.setTypeface(Typeface.DEFAULT);
    }

    @Override
    public Typeface createAsyncData(FontItem fontItem) {
        FontAsset font = fontItem.resolve(assetConfig.getAssetList(FontAsset.class));
        // Null when the item names no font in the asset list.
        return font != null ? font.getTypeface() : null;
    }

    @Override
    public void bindData(FontItem fontItem, Typeface typeface) {
        textView.setTypeface(typeface);
    }

    @Override
    public void onClick(View view) {
        dispatchSelection();
        // Selection is dispatched before the item click; the content holder, not the whole item
        // view, shows the selected state.
        dispatchOnItemClick();
    }

    @Override
    public void setSelectedState(boolean selected) {
        contentHolder.setSelected(selected);
    }
}
