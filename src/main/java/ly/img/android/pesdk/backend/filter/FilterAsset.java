package ly.img.android.pesdk.backend.filter;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A filter the filter operation can apply, known by its id. Filters of the same class and id are
 * equal, so a filter made again from the same preset counts as unchanged.
 */
public class FilterAsset implements Parcelable {
    /**
     * No filter: the operation passes the image through.
     */
    public static final FilterAsset NONE = new FilterAsset("imgly_filter_none");

    public final String id;

    public FilterAsset(String id) {
        this.id = id;
    }

    protected FilterAsset(Parcel in) {
        this.id = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(Object other) {
        return other != null && other.getClass() == getClass() && id.equals(((FilterAsset) other).id);
    }

    @Override
    public int hashCode() {
        return id.hashCode();
    }

    public static final Creator<FilterAsset> CREATOR = new Creator<FilterAsset>() {
        @Override
        public FilterAsset createFromParcel(Parcel in) {
            return new FilterAsset(in);
        }

        @Override
        public FilterAsset[] newArray(int size) {
            return new FilterAsset[size];
        }
    };
}
