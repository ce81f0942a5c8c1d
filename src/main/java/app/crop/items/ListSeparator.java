/*
 * Every separator carries the same fixed key, so equality and hash are switched to object identity
 * to keep two separators in one list distinct.
 */
package app.crop.items;

import android.os.Parcel;
import android.os.Parcelable;

import com.viddy_videoeditor.R;

/**
 * A line between groups of a list. It can't be tapped or selected, and each separator is only
 * equal to itself.
 */
public class ListSeparator extends KeyedItem {

    public ListSeparator() {
        // The key is the same for all instances, which is why equals can't rely on it.
        super("imgly_list_separator");
    }

    public ListSeparator(Parcel in) {
        super(in);
    }

    @Override
    public int getLayout() {
        return R.layout.imgly_list_item_separator;
    }

    @Override
    public boolean isSelectable() {
        return false;
    }

    @Override
    public boolean isClickable() {
        return false;
    }

    @Override
    public boolean equals(Object other) {
        return this == other;
    }

    @Override
    public int hashCode() {
        // Identity hash matches identity equals, so a copy read back from a Parcel is a different
        // item from the original.
        return System.identityHashCode(this);
    }

    public static final Parcelable.Creator<ListSeparator> CREATOR = new Parcelable.Creator<ListSeparator>() {
        @Override
        public ListSeparator createFromParcel(Parcel source) {
            return new ListSeparator(source);
        }

        @Override
        public ListSeparator[] newArray(int size) {
            return new ListSeparator[size];
        }
    };
}
