/*
 * Base for parcelable assets identified by a non-null id string. Two items are equal when their
 * runtime classes match exactly and their ids are equal, and the hash is the id's hash. Parcelling
 * writes the label, the id and an enabled byte; subclasses add their own fields after calling the
 * super methods and read them back in the same order.
 */
package asset;

import android.os.Parcel;
import android.os.Parcelable;

import kotlin.jvm.internal.Intrinsics;

public abstract class AssetItem implements Parcelable {

    public String label;

    /** The id of this {@link AssetItem}. */
    public String id;

    public boolean enabled;

    public AssetItem(String id) {
        Intrinsics.checkNotNullParameter(id, "id");
        this.id = id;
    }

    public AssetItem(Parcel parcel) {
        Intrinsics.checkNotNullParameter(parcel, "parcel");
        label = parcel.readString();
        String readId = parcel.readString();
        Intrinsics.checkNotNull(readId);
        id = readId;
        // Only the byte 1 reads as true; writeToParcel writes 1 or 0.
        enabled = parcel.readByte() == (byte) 1 ? true : false;
    }

    /** Returns the {@link AssetItem} sub class. */
    public abstract Class<? extends AssetItem> getType();

    public SemVersion getVersion() {
        return null;
    }

    /** The id, followed by the version when a {@link SemVersion} is given. */
    public final String getVersionedId() {
        SemVersion version = getVersion();
        // With version 1.2.3 and id frame, the result is frame-v1_2_3. The base getVersion returns
        // null, so the plain id is returned unless a subclass overrides it.
        return version != null ? id
                + "-v"
                + version.getMajor()
                + '_'
                + version.getMinor()
                + '_'
                + version.getPatch() : id;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        // A null other has no class and fails here, and a subclass instance never equals a
        // parent-class instance, even with the same id.
        if (!Intrinsics.areEqual(this.getClass(), other != null ? other.getClass() : null)) {
            return false;
        }

        AssetItem assetItem = (AssetItem) other;

        return Intrinsics.areEqual(id, assetItem.id);
    }

    @Override
    public int hashCode() {
        return id.hashCode();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        Intrinsics.checkNotNullParameter(dest, "dest");
        dest.writeString(label);
        dest.writeString(id);
        dest.writeByte((byte) (enabled ? (byte) 1 : (byte) 0));
    }

    public interface Factory {

        int count();

        AssetItem create(int index);
    }
}
