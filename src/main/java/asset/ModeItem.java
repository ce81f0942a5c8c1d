/*
 * Asset that pairs an id with a BlendMode. Two items are equal when both are exactly ModeItem with
 * the same blend mode, whatever their ids. The mode is parcelled as its ordinal after the
 * AssetItem fields.
 */
package asset;

import android.os.Parcel;

import ly.img.android.pesdk.backend.model.constant.BlendMode;
import kotlin.jvm.internal.Intrinsics;

public class ModeItem extends AssetItem {

    public final BlendMode blendMode;

    public ModeItem(String id, BlendMode blendMode) {
        super(id);
        this.blendMode = blendMode;
    }

    public ModeItem(Parcel parcel) {
        super(parcel);
        int blendModeOrdinal = parcel.readInt();
        // An ordinal of -1 falls back to NORMAL; any other value must be a valid index into
        // BlendMode.values().
        this.blendMode = blendModeOrdinal == -1 ? BlendMode.NORMAL : (BlendMode.values())[blendModeOrdinal];
    }

    @Override
    public Class<? extends AssetItem> getType() {
        return ModeItem.class;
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
        if (!Intrinsics.areEqual(ModeItem.class, other != null ? other.getClass() : null)) {
            return false;
        }

        ModeItem modeItem = (ModeItem) other;

        return blendMode == modeItem.blendMode;
    }

    @Override
    public int hashCode() {
        return blendMode.hashCode();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        Intrinsics.checkNotNullParameter(dest, "dest");
        super.writeToParcel(dest, flags);
        // blendMode must not be null here or in hashCode. The ordinal depends on the enum's
        // declaration order, which must match between writer and reader.
        dest.writeInt(this.blendMode.ordinal());
    }

    public static final Creator<ModeItem> CREATOR = new Creator<ModeItem>() {
        @Override
        public ModeItem createFromParcel(Parcel source) {
            Intrinsics.checkNotNullParameter(source, "source");

            return new ModeItem(source);
        }

        @Override
        public ModeItem[] newArray(int size) {
            return new ModeItem[size];
        }
    };
}
