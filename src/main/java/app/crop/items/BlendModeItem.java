/*
 * Selectable list entry for one BlendMode, keyed by the mode's enum name and shown through
 * BlendModeViewHolder. Its parcel form appends the mode's ordinal after the KeyedItem fields, and
 * equality and hashing depend on the mode alone.
 */
package app.crop.items;

import android.os.Parcel;
import android.os.Parcelable;

import com.viddy_videoeditor.R;

import listitem.AudioListAdapter;
import ly.img.android.pesdk.backend.model.constant.BlendMode;
import ly.img.android.pesdk.ui.viewholder.BlendModeViewHolder;

public class BlendModeItem extends KeyedItem {
    public BlendMode blendMode;

    public BlendModeItem(int id, BlendMode blendMode) {
        // The key is taken from the enum constant's name, so blendMode must be non-null here.
        super(blendMode.name(), id);
        this.blendMode = blendMode;
    }

    public BlendModeItem(Parcel parcel) {
        super(parcel);

        int ordinal = parcel.readInt();
        // -1 stands for a null mode and must match what writeToParcel emits; any other value
        // indexes BlendMode.values().
        blendMode = ordinal == -1 ? null : BlendMode.values()[ordinal];
    }

    @Override
    public boolean isSelectable() {
        return true;
    }

    @Override
    public Class<? extends AudioListAdapter.ViewHolder> getViewHolderClass() {
        return BlendModeViewHolder.class;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || BlendModeItem.class != o.getClass()) {
            return false;
        }

        BlendModeItem that = (BlendModeItem) o;

        // Only the mode is compared, so two items with the same mode but different ids are equal.
        // hashCode follows the same rule.
        return blendMode == that.blendMode;
    }

    @Override
    public int hashCode() {
        return blendMode != null ? blendMode.hashCode() : 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);

        int ordinal = blendMode == null ? -1 : blendMode.ordinal();
        dest.writeInt(ordinal);
    }

    @Override
    public int getLayout() {
        return R.layout.imgly_list_item_blend_mode;
    }


    public static final Parcelable.Creator<BlendModeItem> CREATOR = new Parcelable.Creator<BlendModeItem>() {
        public BlendModeItem createFromParcel(Parcel parcel) {
            return new BlendModeItem(parcel);
        }

        public BlendModeItem[] newArray(int size) {
            return new BlendModeItem[size];
        }
    };
}
