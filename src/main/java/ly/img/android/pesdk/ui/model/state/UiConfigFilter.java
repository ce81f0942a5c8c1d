package ly.img.android.pesdk.ui.model.state;

import android.os.Parcel;
import android.os.Parcelable;

import ly.img.android.pesdk.backend.model.state.manager.Settings;

/**
 * Filter UI settings. The items list is written to the Parcel and read back by hand.
 */
public class UiConfigFilter extends Settings<UiConfigFilter.StateKey> {

    /**
     * This initializer runs for both constructors. The Parcel constructor then replaces the value
     * after super(in).
     */
    public c8.a_2<t7.a_2> items = new c8.a_2<>();

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The superclass state is written before items. The Parcel constructor must read in this
        // same order.
        super.writeToParcel(dest, flags);
        dest.writeList(items);
    }

    public UiConfigFilter(Parcel in) {
        super(in);
        // Uses the t7.a_2 class loader so the item classes in the list can be resolved.
        items = c8.a_2.A(in, t7.a_2.class.getClassLoader());
    }

    public UiConfigFilter() {
        super(UiConfigFilter.StateKey.class);
    }

    @Override
    public boolean C() {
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
