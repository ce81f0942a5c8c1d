/*
 * Displays a crop mask entry. bindData labels the entry using the mask item's resolveName against
 * the AspectCropItem asset list and makes the CropMaskView visible. createAsyncData renders the
 * crop item's thumbnail at 64 density-independent pixels. Clicks on the content holder dispatch a
 * selection and then an item click, and selection only toggles the holder's selected state.
 */
package ly.img.android.pesdk.ui.viewholder;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Keep;

import com.viddy_videoeditor.R;

import app.crop.items.CropItem;
import app.crop.items.CropMaskItem;

import asset.AspectCropItem;

import kotlin.math.MathKt;

import listitem.AudioListAdapter;

import ly.img.android.pesdk.backend.model.state.AssetConfig;
import ly.img.android.pesdk.ui.view.CropMaskView;

import lookup.ItemLookup;

@Keep
public class CropMaskViewHolder extends AudioListAdapter.ViewHolder<CropItem, Bitmap> implements View.OnClickListener {
    private final AssetConfig assetConfig;
    private final ItemLookup<AspectCropItem> cropAspectAssets;
    private CropItem currentItemData;
    private final View contentHolder;
    private final TextView textView;
    private final CropMaskView maskImage;

    @Keep
    public CropMaskViewHolder(View view) {
        super(view);
        View findViewById = view.findViewById(R.id.contentHolder);
        findViewById.setOnClickListener(this);
        this.contentHolder = findViewById;
        this.textView = (TextView) view.findViewById(R.id.label);
        this.maskImage = (CropMaskView) view.findViewById(R.id.aspectImage);
        // The asset config and the aspect asset list are resolved once in the constructor and
        // reused on every bind.
        this.assetConfig = stateHandler.get(AssetConfig.class);
        this.cropAspectAssets = this.assetConfig.getAssetList(AspectCropItem.class);
    }

    @Override
    public void bindData(CropItem cropItem) {
        this.currentItemData = cropItem;
        // A crop item that is not a mask is treated as null, so the label text is set to null and
        // cleared.
        if (!(cropItem instanceof CropMaskItem)) {
            cropItem = null;
        }
        CropMaskItem cropMaskItem = (CropMaskItem) cropItem;
        TextView textView = this.textView;
        if (textView != null) {
            textView.setText(cropMaskItem != null ? cropMaskItem.resolveName(this.cropAspectAssets) : null);
        }
        View view = this.maskImage;
        if (view != null) {
            // 0 is View.VISIBLE, so the mask preview is shown on every bind whatever the item
            // type.
            view.setVisibility(0);
        }
    }

    @Override
    public Bitmap createAsyncData(CropItem cropItem) {
        // The thumbnail size is 64 dp rounded to whole pixels; for example, a uiDensity of 3
        // requests 192 pixels. A null item yields null.
        return cropItem != null ? cropItem.getThumbnailBitmap(MathKt.roundToInt(64 * this.uiDensity)) : null;
    }

    public final View getContentHolder() {
        return contentHolder;
    }

    @Override
    public void onClick(View view) {
        dispatchSelection();
        dispatchOnItemClick();
    }

    @Override
    public void setSelectedState(boolean z) {
        this.contentHolder.setSelected(z);
    }
}
