/*
 * Trim-tool settings that declare no properties of their own. They opt out of persistence and
 * write to a Parcel exactly as the superclass does. The ConfigKey enum has a single CONFIG_DIRTY
 * constant, which nothing in this class reads.
 */
package ly.img.android.pesdk.ui.model.state;

import android.os.Parcel;
import android.os.Parcelable;

import ly.img.android.pesdk.backend.model.state.manager.ImglySettings;

public class UiConfigTrim extends ImglySettings {
    public static final Parcelable.Creator<UiConfigTrim> CREATOR = new Parcelable.Creator<UiConfigTrim>() {
        @Override
        public UiConfigTrim createFromParcel(Parcel source) {
            return new UiConfigTrim(source);
        }

        @Override
        public UiConfigTrim[] newArray(int size) {
            return new UiConfigTrim[size];
        }
    };

    public enum ConfigKey {
        CONFIG_DIRTY
    }

    public UiConfigTrim() {
        super();
    }

    public UiConfigTrim(Parcel source) {
        super(source);
    }

    @Override
    public boolean isPersistent() {
        return false;
    }

    /**
     * Per the Parcelable contract, returning 0 reports that the parcel carries no file
     * descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Only the superclass state is written, since this class adds no fields to the parcel.
     */
    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        super.writeToParcel(parcel, flags);
    }
}
