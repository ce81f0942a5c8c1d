/*
 * A crop list entry drawn with the crop-mask layout and bound by CropMaskViewHolder instead of the
 * inherited crop layout. Instances can only be built by reading a parcel, through the parcel
 * constructor or CREATOR.
 */
package app.crop.items;

import android.os.Parcel;
import android.os.Parcelable;

import com.viddy_videoeditor.R;

import listitem.AudioListAdapter;
import ly.img.android.pesdk.ui.viewholder.CropMaskViewHolder;

public class CropMaskItem extends CropItem {

    public static final Parcelable.Creator<CropMaskItem> CREATOR = new Parcelable.Creator<CropMaskItem>() {

        public CropMaskItem createFromParcel(Parcel source) {
            return new CropMaskItem(source);
        }

        public CropMaskItem[] newArray(int size) {
            return new CropMaskItem[size];
        }
    };

    /**
     * All state comes from CropItem's parcel reader; this class adds no fields of its own.
     */
    public CropMaskItem(Parcel source) {
        super(source);
    }

    @Override
    public int getLayout() {
        return R.layout.imgly_list_item_crop_mask;
    }

    @Override
    public Class<? extends AudioListAdapter.ViewHolder<?, ?>> getViewHolderClass() {
        return CropMaskViewHolder.class;
    }
}
