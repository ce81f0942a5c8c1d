/*
 * A FilterAsset subclass that adds only its own Parcelable creator.
 */
package filters;

import android.os.Parcel;

import ly.img.android.pesdk.backend.filter.FilterAsset;

/**
 * A filter that draws the image as pen hatching.
 */
public class HatchFilter extends FilterAsset {

    public HatchFilter(String id) {
        super(id);
    }

    /**
     * Restores the filter through FilterAsset's parcel constructor.
     */
    protected HatchFilter(Parcel in) {
        super(in);
    }

    /**
     * Its own creator makes unparcelling yield a HatchFilter, not a plain FilterAsset.
     */
    public static final Creator<HatchFilter> CREATOR = new Creator<HatchFilter>() {
        @Override
        public HatchFilter createFromParcel(Parcel in) {
            return new HatchFilter(in);
        }

        @Override
        public HatchFilter[] newArray(int size) {
            return new HatchFilter[size];
        }
    };
}
