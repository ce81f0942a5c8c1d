/*
 * Binds a thumbnail item in two stages. bindData shows the name and, when there is one, the
 * resource thumbnail at once. createAsyncData builds a bitmap for items without a resource, and
 * the two-argument bindData puts that bitmap into the image view. Taps go through the adapter's
 * selection and click dispatch.
 */
package ly.img.android.pesdk.ui.viewholder;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Keep;

import com.viddy_videoeditor.R;

import app.crop.items.ThumbnailItem;

import kotlin.math.MathKt;

import listitem.AudioListAdapter;

/**
 * Shows an item's name and thumbnail. A thumbnail from a resource is shown at once; any other is
 * made on the worker thread, 64 dp wide.
 */
@Keep
public class DefaultViewHolder extends AudioListAdapter.ViewHolder<ThumbnailItem, Bitmap> implements View.OnClickListener {
    public final View contentHolder;
    public final TextView textView;
    public final ImageView imageView;

    @Keep
    public DefaultViewHolder(View view) {
        super(view);
        View holder = view.findViewById(R.id.contentHolder);
        // Layouts without a content holder use the whole item view as the tap and selection
        // target.
        this.contentHolder = holder != null ? holder : view;
        this.textView = view.findViewById(R.id.label);
        this.imageView = view.findViewById(R.id.image);
        this.contentHolder.setOnClickListener(this);
    }

    @Override
    public void bindData(ThumbnailItem item) {
        if (textView != null) {
            textView.setText(item.getName());
        }
        itemView.setContentDescription(item.getName());
        if (imageView != null) {
            int resId = item.getThumbnailResId();
            if (resId != 0) {
                imageView.setImageResource(resId);
            } else {
                // Clears the image so a re-bound holder shows no earlier bitmap while the new one
                // is made.
                imageView.setImageBitmap(null);
            }
        }
        // Items that are not clickable ignore taps on the content holder.
        contentHolder.setClickable(item.isClickable());
    }

    @Override
    public Bitmap createAsyncData(ThumbnailItem item) {
        // Returns null when there is nowhere to show a bitmap or the resource thumbnail is already
        // shown.
        if (imageView == null || item.getThumbnailResId() != 0) {
            return null;
        }
        // The width is rounded to whole pixels: at a uiDensity of 2.625, 64 dp gives 168 px.
        return item.getThumbnailBitmap(MathKt.roundToInt(64 * uiDensity));
    }

    @Override
    public void bindData(ThumbnailItem item, Bitmap bitmap) {
        imageView.setImageBitmap(bitmap);
    }

    @Override
    public void onClick(View view) {
        dispatchSelection();
        dispatchOnItemClick();
    }

    @Override
    public void setSelectedState(boolean selected) {
        contentHolder.setSelected(selected);
    }
}
