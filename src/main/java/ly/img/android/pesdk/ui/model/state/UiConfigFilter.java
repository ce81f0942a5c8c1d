/*
 * Keeps a named list of keyed filter items and carries it across a Parcel. The base state is
 * written first and the list after it, and the Parcel constructor reads them back in that same
 * order. These settings are marked not persistent and declare a single state key for a dirty
 * configuration.
 */
package ly.img.android.pesdk.ui.model.state;

import android.os.Parcel;
import android.os.Parcelable;

import app.crop.items.KeyedItem;

import ly.img.android.pesdk.backend.model.state.manager.ImglySettings;

import ui.util.NamedList;

public class UiConfigFilter extends ImglySettings {

    /**
     * Starts empty; the Parcel constructor replaces it with the list read back from the Parcel.
     */
    public NamedList<KeyedItem> items = new NamedList<>();

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The list must be written after the base state, to match the read order in the Parcel
     * constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeList(items);
    }

    public UiConfigFilter(Parcel in) {
        super(in);
        // Uses the KeyedItem class loader so the item classes in the list can be resolved.
        items = NamedList.readFromParcel(in, KeyedItem.class.getClassLoader());
    }

    public UiConfigFilter() {
        super();
    }

    @Override
    public boolean isPersistent() {
        return false;
    }

    public static final Parcelable.Creator<UiConfigFilter> CREATOR = new Parcelable.Creator<UiConfigFilter>() {
        public UiConfigFilter createFromParcel(Parcel source) {
            return new UiConfigFilter(source);
        }

        public UiConfigFilter[] newArray(int size) {
            return new UiConfigFilter[size];
        }
    };


    public enum StateKey {
        CONFIG_DIRTY
    }
}
