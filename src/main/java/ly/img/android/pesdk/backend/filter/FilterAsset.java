/*
 * Describes one filter by its id, with full default intensity and a slider fill that starts at
 * zero, and passes between components as a Parcelable.
 */
package ly.img.android.pesdk.backend.filter;

import android.os.Parcel;
import android.os.Parcelable;

import asset.AssetItem;

/**
 * A filter the filter operation can apply, known by its id; the asset config lists it for the
 * filter tool. Filters of the same class and id are equal, so a filter made again from the same
 * preset counts as unchanged.
 */
public class FilterAsset extends AssetItem {
    /**
     * No filter: the operation passes the image through.
     */
    public static final FilterAsset NONE = new FilterAsset("imgly_filter_none");

    public FilterAsset(String id) {
        super(id);
    }

    /**
     * Used by CREATOR to rebuild a filter from a parcel.
     */
    protected FilterAsset(Parcel in) {
        super(in);
    }

    @Override
    public Class<? extends AssetItem> getType() {
        // Subclasses that don't override this report FilterAsset.class too.
        return FilterAsset.class;
    }

    /**
     * The intensity the filter is set to when it is chosen: full strength.
     */
    public float getDefaultIntensity() {
        return 1f;
    }

    /**
     * The intensity slider's fill starts here: the unfiltered image.
     */
    public float getNeutralStartPoint() {
        return 0f;
    }

    public static final Creator<FilterAsset> CREATOR = new Creator<FilterAsset>() {
        @Override
        public FilterAsset createFromParcel(Parcel in) {
            // Always builds a plain FilterAsset, whatever subclass was written.
            return new FilterAsset(in);
        }

        @Override
        public FilterAsset[] newArray(int size) {
            return new FilterAsset[size];
        }
    };
}
