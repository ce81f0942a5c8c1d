/*
 * Colour swatch that keeps all ColorItem behaviour, including equality and parceling, but is shown
 * with SmallColorViewHolder and the design colour layout.
 */
package app.crop.items;

import android.os.Parcel;
import android.os.Parcelable;

import com.viddy_videoeditor.R;

import listitem.AudioListAdapter;
import ly.img.android.pesdk.ui.viewholder.SmallColorViewHolder;

public class DesignColorItem extends ColorItem {

    /**
     * The inherited equals accepts any ColorItem, so this item equals a plain ColorItem holding
     * the same colour.
     */
    public DesignColorItem(int id, asset.ColorItem colorValue) {
        super(id, colorValue);
    }

    /**
     * The parcel layout is unchanged from ColorItem; the subclass type comes only from which
     * CREATOR reads it.
     */
    public DesignColorItem(Parcel parcel) {
        super(parcel);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
    }

    @Override
    public Class<? extends AudioListAdapter.ViewHolder> getViewHolderClass() {
        return SmallColorViewHolder.class;
    }

    public static final Parcelable.Creator<DesignColorItem> CREATOR = new Parcelable.Creator<DesignColorItem>() {
        public DesignColorItem createFromParcel(Parcel parcel) {
            return new DesignColorItem(parcel);
        }

        public DesignColorItem[] newArray(int size) {
            return new DesignColorItem[size];
        }
    };

    @Override
    public int getLayout() {
        return R.layout.imgly_design_color_item;
    }
}
