/*
 * Parcelable saved state that adds a map of named Bundles on top of AbsSavedState. writeToParcel
 * writes the super state, the entry count, every key and then every Bundle, all in the map's index
 * order. The parcel constructor reads the same four items in the same order and pairs keys[i] with
 * bundles[i], so the two methods must change together.
 */
package app.state3;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.customview.view.AbsSavedState;

import androidx.collection.SimpleArrayMap;

/**
 * Saved state that carries additional bundles keyed by name.
 */
public class ExtendableSavedState extends AbsSavedState {
    public final SimpleArrayMap<String, Bundle> states;
    /**
     * ClassLoaderCreator lets the framework pass a class loader on to the super state; the plain
     * overload passes null.
     */
    public static final Parcelable.Creator<ExtendableSavedState> CREATOR = new Parcelable.ClassLoaderCreator<ExtendableSavedState>() {
        @Override
        public ExtendableSavedState createFromParcel(Parcel parcel, ClassLoader classLoader) {
            return new ExtendableSavedState(parcel, classLoader);
        }

        @Override
        public ExtendableSavedState createFromParcel(Parcel parcel) {
            return new ExtendableSavedState(parcel, null);
        }

        @Override
        public ExtendableSavedState[] newArray(int size) {
            return new ExtendableSavedState[size];
        }
    };

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder("ExtendableSavedState{");
        builder.append(Integer.toHexString(System.identityHashCode(this)));
        builder.append(" states=");
        builder.append(this.states);
        builder.append("}");
        return builder.toString();
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // The super state goes first because the AbsSavedState parcel constructor reads it before
        // the count.
        parcel.writeParcelable(getSuperState(), flags);
        int size = this.states.size();
        parcel.writeInt(size);
        String[] keys = new String[size];
        Bundle[] bundles = new Bundle[size];
        for (int index = 0; index < size; index++) {
            keys[index] = this.states.keyAt(index);
            bundles[index] = this.states.valueAt(index);
        }
        parcel.writeStringArray(keys);
        parcel.writeTypedArray(bundles, 0);
    }

    public ExtendableSavedState(Parcel parcel, ClassLoader classLoader) {
        super(parcel, classLoader);
        int count = parcel.readInt();
        // Arrays are sized from the stored count, so the read arrays must have the written length;
        // with count 0 the map comes back empty.
        String[] keys = new String[count];
        parcel.readStringArray(keys);
        Bundle[] bundles = new Bundle[count];
        parcel.readTypedArray(bundles, Bundle.CREATOR);
        SimpleArrayMap<String, Bundle> simpleArrayMap = new SimpleArrayMap<>(count);
        this.states = simpleArrayMap;
        for (int i = 0; i < count; i++) {
            simpleArrayMap.put(keys[i], bundles[i]);
        }
    }
}
