/*
 * Configures one text design. Both constructors apply the same layout insets to the inherited
 * bounds: zero at top and bottom, 0.30 at left and right. They also set a spacing factor of 0.025,
 * and getVersion reports the fixed version 3.5.0 held in spacing. CREATOR rebuilds instances from
 * a parcel through the parcel constructor.
 */
package obvilix;

import android.os.Parcel;
import android.os.Parcelable;

import app.geometry.MultiRect;
import app.obvilix.DecoratedObviLix;
import asset.SemVersion;

import kotlin.jvm.internal.Intrinsics;

public class SunshineTextStyle extends DecoratedObviLix {

    @Override
    public SemVersion getVersion() {
        return spacing;
    }

    public final SemVersion spacing = new SemVersion(3, 5, 0);

    public SunshineTextStyle(Parcel source) {
        // The superclass restores its parcelled state first. The bounds and spacing factor set
        // below then replace whatever it read, so these values come from code, not from the
        // parcel.
        super(source);
        MultiRect attributes = bounds;
        attributes.setTopClamped(0);
        attributes.setLeftClamped(0.30f);
        attributes.setBottomClamped(0);
        attributes.setRightClamped(0.30f);
        spacingFactor = 0.025f;
    }

    public SunshineTextStyle() {
        super("imgly_text_design_sunshine", FONTS);
        MultiRect attributes = bounds;
        attributes.setTopClamped(0);
        attributes.setLeftClamped(0.30f);
        attributes.setBottomClamped(0);
        attributes.setRightClamped(0.30f);
        spacingFactor = 0.025f;
    }

    public static final Parcelable.Creator<SunshineTextStyle> CREATOR =
        new Parcelable.Creator<SunshineTextStyle>() {
            @Override
            public SunshineTextStyle createFromParcel(Parcel source) {
                Intrinsics.checkNotNullParameter(source, "source");
                return new SunshineTextStyle(source);
            }

            @Override
            public SunshineTextStyle[] newArray(int size) {
                return new SunshineTextStyle[size];
            }
        };
}
