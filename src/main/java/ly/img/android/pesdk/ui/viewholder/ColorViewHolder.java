/*
 * Displays a color item as a labelled swatch, and keeps a selected pipette item in step with the
 * shared ColorPipetteState. bindData remembers the bound item so that the onColorValueChanged and
 * onPositionChanged callbacks can later update it. Those callbacks act only while this holder is
 * selected and attached, and only when the bound item is a ColorPipetteItem.
 */
package ly.img.android.pesdk.ui.viewholder;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.Keep;

import com.viddy_videoeditor.R;

import app.crop.items.ColorItem;
import app.crop.items.ColorPipetteItem;

import listitem.AudioListAdapter;

import ly.img.android.pesdk.backend.model.state.ColorPipetteState;

@Keep
public class ColorViewHolder extends AudioListAdapter.ViewHolder<ColorItem, Void> implements View.OnClickListener {
    private ColorItem currentItem;
    private ColorPipetteState colorPipetteState;
    private final View colorView;
    public final View contentHolder;
    private final View itemOptionIcon;
    private final TextView textView;

    @Keep
    public ColorViewHolder(View view) {
        super(view);
        // The pipette state model is fetched once; both callbacks read their values from this
        // shared instance.
        ColorPipetteState colorPipetteState = getStateHandler().getStateModel(ColorPipetteState.class);
        this.colorPipetteState = colorPipetteState;
        this.textView = (TextView) view.findViewById(R.id.label);
        this.colorView = view.findViewById(R.id.colorView);
        this.contentHolder = view.findViewById(R.id.contentHolder);
        this.itemOptionIcon = view.findViewById(R.id.itemOptionIcon);
        this.contentHolder.setOnClickListener(this);
    }

    @Override
    public void bindData(ColorItem colorItem) {
        // Stored so that the pipette callbacks know which item this holder currently shows.
        this.currentItem = colorItem;
        View view = this.itemView;
        view.setContentDescription(colorItem.getName());
        TextView textView = this.textView;
        if (textView != null) {
            textView.setText(colorItem.getName());
        }
        View view2 = this.colorView;
        if (view2 != null) {
            view2.setBackgroundColor(colorItem.getColorValue().getColor());
        }
    }

    public void onColorValueChanged() {
        // Unselected or detached holders ignore the change, so only the visible, selected pipette
        // entry is updated.
        if (this.contentHolder.isSelected() && this.isAttached) {
            ColorItem colorItem = this.currentItem;
            if (colorItem instanceof ColorPipetteItem) {
                ColorPipetteItem colorPipetteItem = (ColorPipetteItem) colorItem;
                // The state's lastIndex value is copied into the pipette item's pickColor.argb.
                // dispatchInvalidate then asks for the entry to be redrawn.
                colorPipetteItem.pickColor.argb = this.colorPipetteState.lastIndex;
                dispatchInvalidate();
            }
        }
    }

    public void onPositionChanged() {
        // This callback only copies the pick coordinates and, unlike the color callback, does not
        // dispatch an invalidation.
        if (this.contentHolder.isSelected() && this.isAttached) {
            ColorItem colorItem = this.currentItem;
            if (colorItem instanceof ColorPipetteItem) {
                ColorPipetteItem colorPipetteItem = (ColorPipetteItem) colorItem;
                colorPipetteItem.pickX = this.colorPipetteState.pointX;
                colorPipetteItem.pickY = this.colorPipetteState.pointY;
            }
        }
    }

    @Override
    public void onClick(View view) {
        dispatchSelection();
        dispatchOnItemClick();
    }

    @Override
    public void setSelectedState(boolean z) {
        View view = this.itemOptionIcon;
        if (view != null) {
            // 0 and 8 are View.VISIBLE and View.GONE, so the option icon appears only on the
            // selected entry and takes no layout space otherwise.
            view.setVisibility(z ? 0 : 8);
        }
        this.contentHolder.setSelected(z);
    }
}
