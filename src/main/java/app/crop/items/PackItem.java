/*
 * A selectable pack entry that holds a list of video clips and its own layout resource. It is
 * built only from a parcel, whose order is the inherited state, then the clip list as a
 * parcelable, then the layout id; writeToParcel writes the same order. resolve finds the matching
 * asset by key, and equality needs both key and clip list to match.
 */
package app.crop.items;

import android.os.Parcel;
import android.os.Parcelable;

import asset.AssetItem;
import ly.img.android.pesdk.utils.DataSourceArrayList;
import lookup.ItemLookup;
import kotlin.jvm.internal.Intrinsics;

public class PackItem extends KeyedItem {

    /**
     * Read once in the parcel constructor and never null afterwards, since a missing value throws
     * there.
     */
    public final DataSourceArrayList<VideoClipItem> clips;
    public final int layoutRes;

    @Override
    public <T extends AssetItem> T resolve(ItemLookup<T> itemLookup) {
        // Delegates to the lookup with this item's key; what comes back for an unknown key is up
        // to the lookup.
        return itemLookup.find(key);
    }
    public PackItem(Parcel source) {
        super(source);
        // Reading with VideoClipItem's class loader lets the list's clip entries be rebuilt.
        Parcelable parcelable = source.readParcelable(VideoClipItem.class.getClassLoader());
        Intrinsics.checkNotNull(parcelable);
        // Unchecked cast: the parcel must hold a DataSourceArrayList of VideoClipItem, or later
        // use of clips fails.
        clips = (DataSourceArrayList<VideoClipItem>) parcelable;
        layoutRes = source.readInt();
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof PackItem && Intrinsics.areEqual(key, ((PackItem) obj).key)
                && Intrinsics.areEqual(clips, ((PackItem) obj).clips);
    }

    @Override
    public int hashCode() {
        // Hashes only the clips. This still agrees with equals, because equal packs always have
        // equal clip lists.
        return clips.hashCode();
    }

    @Override public int getLayout() {
        // The layout comes from the parcel, so packs can differ in how they are drawn.
        return layoutRes;
    }

    @Override public boolean isSelectable() {
        return true;
    }

    @Override public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        Intrinsics.checkNotNullParameter(dest, "dest");
        super.writeToParcel(dest, flags);
        // Written between the inherited state and layoutRes to match the constructor's read order.
        dest.writeParcelable(clips, flags);
        dest.writeInt(layoutRes);
    }

    public static final Parcelable.Creator<PackItem> CREATOR = new Parcelable.Creator<PackItem>() {

        @Override public PackItem createFromParcel(Parcel source) {
            Intrinsics.checkNotNullParameter(source, "source");
            return new PackItem(source);
        }

        @Override public PackItem[] newArray(int size) {
            return new PackItem[size];
        }
    };
}
