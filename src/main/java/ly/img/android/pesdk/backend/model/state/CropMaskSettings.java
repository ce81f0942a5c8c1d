/*
 * Settings that hold a single integer radius for a crop mask, with a default of 0, described by
 * one KProperty reference. Both constructors go through the Parcel constructor, which hands the
 * parcel to the parent and then creates the radius property. CREATOR rebuilds instances from a
 * Parcel and rejects a null one.
 */
package ly.img.android.pesdk.backend.model.state;

import android.os.Parcel;
import android.os.Parcelable;

import ly.img.android.pesdk.backend.model.constant.RevertStrategy;
import ly.img.android.pesdk.backend.model.state.manager.ImglySettings;

import kotlin.jvm.internal.MutablePropertyReference1Impl;

import kotlin.jvm.internal.Intrinsics;

import kotlin.reflect.KProperty;

public class CropMaskSettings extends ImglySettings {
    public static final KProperty[] properties3 = new KProperty[]{new MutablePropertyReference1Impl(CropMaskSettings.class, "radius", "getRadius()I", 0)};
    public static final Parcelable.Creator<CropMaskSettings> CREATOR = new Parcelable.Creator() {
        public CropMaskSettings createFromParcel(Parcel parcel) {
            Intrinsics.checkNotNullParameter(parcel, "source");
            return new CropMaskSettings(parcel);
        }

        public CropMaskSettings[] newArray(int i) {
            return new CropMaskSettings[i];
        }
    };

    public CropMaskSettings() {
        // Passes a null parcel, so a new instance and one restored from a Parcel share the same
        // construction path.
        this(null);
    }

    public CropMaskSettings(Parcel parcel) {
        super(parcel);
        // The radius property is created here but its instance is not kept.
        new ValueProperty<>(Integer.valueOf(0), Integer.class, RevertStrategy.PRIMITIVE, true, new String[]{"CropMaskSettings.RADIUS"}, null, null, null, null, null);
    }
}
