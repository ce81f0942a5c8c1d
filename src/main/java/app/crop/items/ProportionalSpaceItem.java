/*
 * A space item whose width comes from units scaled by multiplier/divisor instead of dp times
 * density. SpaceItem.Layouts.arrange puts one with multiplier 1 between rows. It reuses the space
 * layout and SpaceFillViewHolder, and it parcels its three ints after the SpaceItem fields.
 */
package app.crop.items;

import android.os.Parcel;
import android.os.Parcelable;

import com.viddy_videoeditor.R;

import listitem.AudioListAdapter;
import ly.img.android.pesdk.ui.viewholder.SpaceFillViewHolder;

public final class ProportionalSpaceItem extends SpaceItem {

    public int multiplier = 1;
    public int divisor = 1;
    public int units;

    public ProportionalSpaceItem(Parcel in) {
        // SpaceItem fields are read first, then multiplier, divisor and units.
        super(in);
        this.multiplier = in.readInt();
        this.divisor = in.readInt();
        this.units = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(this.multiplier);
        dest.writeInt(this.divisor);
        dest.writeInt(this.units);
    }

    public ProportionalSpaceItem(int factor) {
        // super(-1) stores -1 as the dp size, which getPixelSize here ignores. units stays 0 until
        // it is set, which gives a size of 0.
        super(-1);
        this.multiplier = factor;
    }

    @Override
    public int getPixelSize() {
        // Integer math that multiplies first: units 100, multiplier 2 and divisor 3 give 200 / 3 =
        // 66. A divisor of 0 throws ArithmeticException.
        return (units * multiplier / divisor);
    }

    @Override
    public int getLayout() {
        return R.layout.imgly_list_item_space;
    }

    @Override
    public Class<? extends AudioListAdapter.ViewHolder<?, ?>> getViewHolderClass() {
        return SpaceFillViewHolder.class;
    }

    @Override
    public boolean equals(Object o) {
        // Identity equality makes each instance distinct. The field-based hashCode below still
        // agrees with it, since equal here means the same object.
        return this == o;
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        result = 31 * result + multiplier;
        result = 31 * result + divisor;
        result = 31 * result + units;
        return result;
    }

    public static final Parcelable.Creator<ProportionalSpaceItem> CREATOR = new Parcelable.Creator<ProportionalSpaceItem>() {
        @Override
        public ProportionalSpaceItem createFromParcel(Parcel source) {
            return new ProportionalSpaceItem(source);
        }

        @Override
        public ProportionalSpaceItem[] newArray(int size) {
            return new ProportionalSpaceItem[size];
        }
    };
}
