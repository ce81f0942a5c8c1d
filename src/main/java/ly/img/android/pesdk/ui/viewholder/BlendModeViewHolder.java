/*
 * Displays a named thumbnail item as a label whose entire item view shrinks when it is not
 * selected. bindData uses the item name for both the content description and the label. Clicks on
 * the content holder dispatch a selection and then an item click.
 */
package ly.img.android.pesdk.ui.viewholder;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.Keep;

import com.viddy_videoeditor.R;

import app.crop.items.ThumbnailItem;

import listitem.AudioListAdapter;

@Keep
public class BlendModeViewHolder extends AudioListAdapter.ViewHolder<ThumbnailItem, Void> implements View.OnClickListener {
    /**
     * A deselected item is drawn at about 78% of its full size. Both scales are public, static and
     * non-final, so changing one affects every holder.
     */
    public static float DESELECTED_SCALE_VALUE = 0.7777778f;
    public static float SELECTED_SCALE_VALUE = 1.0f;
    public final View contentHolder;
    private final TextView textView;

    @Keep
    public BlendModeViewHolder(View view) {
        super(view);
        this.textView = (TextView) view.findViewById(R.id.label);
        this.contentHolder = view.findViewById(R.id.contentHolder);
        this.contentHolder.setOnClickListener(this);
    }

    @Override
    public void bindData(ThumbnailItem thumbnailItem) {
        View view = this.itemView;
        view.setContentDescription(thumbnailItem.getName());
        TextView textView = this.textView;
        if (textView != null) {
            textView.setText(thumbnailItem.getName());
        }
    }

    @Override
    public void onClick(View view) {
        dispatchSelection();
        dispatchOnItemClick();
    }

    @Override
    public void setSelectedState(boolean z) {
        this.contentHolder.setSelected(z);
        // The same factor is applied to both axes, keeping the item's proportions while it scales.
        float f = z ? SELECTED_SCALE_VALUE : DESELECTED_SCALE_VALUE;
        this.itemView.setScaleX(f);
        this.itemView.setScaleY(f);
    }
}
