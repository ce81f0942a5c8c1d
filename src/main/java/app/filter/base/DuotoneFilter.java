/*
 * A FilterAsset with two final color ints; the Parcel constructor and writeToParcel must agree on
 * the order: parent fields, then lightColor, then darkColor.
 */
package app.filter.base;

import android.os.Parcel;

import ly.img.android.pesdk.backend.filter.FilterAsset;

/**
 * A filter that maps dark tones to darkColor and light tones to lightColor.
 */
public class DuotoneFilter extends FilterAsset {
    public final int lightColor;
    public final int darkColor;

    public DuotoneFilter(String id, int lightColor, int darkColor) {
        super(id);
        this.lightColor = lightColor;
        this.darkColor = darkColor;
    }

    protected DuotoneFilter(Parcel in) {
        super(in);
        // Read right after the parent's fields in the order writeToParcel writes them; swapping
        // these two lines would swap the colors on every round trip.
        this.lightColor = in.readInt();
        this.darkColor = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(lightColor);
        dest.writeInt(darkColor);
    }

    public static final Creator<DuotoneFilter> CREATOR = new Creator<DuotoneFilter>() {
        @Override
        public DuotoneFilter createFromParcel(Parcel in) {
            return new DuotoneFilter(in);
        }

        @Override
        public DuotoneFilter[] newArray(int size) {
            return new DuotoneFilter[size];
        }
    };
}
