/*
 * Immutable, parcelable value pairing a background image with a font id and relative text insets.
 * It also defines four preset instances. Equality and hashing use all three fields, and toString
 * lists them in the same order. Writing and reading a parcel must keep the order image, font id,
 * insets. The presets are built once in the static initialiser from drawable resources and pooled
 * MultiRect instances.
 */
package app.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.viddy_videoeditor.R;

import ly.img.android.pesdk.backend.decoder.ImageSource;

import app.geometry.MultiRect;

import kotlin.jvm.internal.Intrinsics;

public final class ObviLixBanderole implements Parcelable {

    /**
     * The four presets are assigned only in the static block below, in declaration order.
     */
    public static final ObviLixBanderole BANDEROLE_SMALL;
    public static final ObviLixBanderole BANDEROLE_BLACK_BACKGROUND;
    public static final ObviLixBanderole CELEBRATE_01;
    public static final ObviLixBanderole CELEBRATE_02;

    public final ImageSource image;
    public final String fontId;
    /**
     * Insets set through clamped setters; the presets use fractions such as 0.05 and 0.2.
     */
    public final MultiRect relativeInsets;

    public ObviLixBanderole(ImageSource image, String fontId, MultiRect relativeInsets) {

        this.image = image;
        this.fontId = fontId;
        this.relativeInsets = relativeInsets;
    }

    @Override
    public int describeContents() {
        // No special contents such as file descriptors are written, so this returns 0.
        return 0;
    }

    @Override
    public String toString() {
        return "ObviLixBanderole(image=" + this.image + ", fontId=" + this.fontId + ", relativeInsets=" + this.relativeInsets + ")";
    }

    @Override
    public int hashCode() {
        ImageSource image = this.image;
        // Combines the fields as ((h(image) * 31 + h(fontId)) * 31) + h(relativeInsets), with a
        // null field counting as 0. This matches equals, which compares the same three fields.
        int result = (image != null ? image.hashCode() : 0) * 31;
        String fontId = this.fontId;
        result = (result + (fontId != null ? fontId.hashCode() : 0)) * 31;
        MultiRect relativeInsets = this.relativeInsets;
        return result + (relativeInsets != null ? relativeInsets.hashCode() : 0);
    }

    @Override
    public boolean equals(Object other) {
        // Same instance is equal at once. Otherwise the other object must be a ObviLixBanderole
        // with equal image, fontId and relativeInsets.
        if (this != other) {
            if (other instanceof ObviLixBanderole) {
                ObviLixBanderole banderole = (ObviLixBanderole) other;
                if (Intrinsics.areEqual(this.image, banderole.image) && Intrinsics.areEqual(this.fontId, banderole.fontId) && Intrinsics.areEqual(this.relativeInsets, banderole.relativeInsets)) {
                    return true;
                }
            }

            return false;
        } else {
            return true;
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Nested parcelables are written with flag 0, not the caller's flags. The order here must
        // match createFromParcel.
        dest.writeParcelable(this.image, 0);
        dest.writeString(this.fontId);
        dest.writeParcelable(this.relativeInsets, 0);
    }

    public static final Parcelable.Creator<ObviLixBanderole> CREATOR =
            new Parcelable.Creator<ObviLixBanderole>() {

                @Override
                public ObviLixBanderole createFromParcel(Parcel p) {
                    // Each value is read with its own class's loader. checkNotNull throws if the
                    // image, font id or insets come back null, so all three must be present.
                    Intrinsics.checkNotNullParameter(p, "p");
                    Parcelable imageParcelable = p.readParcelable(ImageSource.class.getClassLoader());
                    Intrinsics.checkNotNull(imageParcelable);
                    ImageSource image = (ImageSource) imageParcelable;
                    String fontId = p.readString();
                    Intrinsics.checkNotNull(fontId);
                    Parcelable insetsParcelable = p.readParcelable(MultiRect.class.getClassLoader());
                    Intrinsics.checkNotNull(insetsParcelable);
                    MultiRect relativeInsets = (MultiRect) insetsParcelable;
                    return new ObviLixBanderole(image, fontId, relativeInsets);
                }

                @Override
                public ObviLixBanderole[] newArray(int size) {
                    // Returns an array of nulls of the given size, as the Parcelable contract
                    // expects.
                    return new ObviLixBanderole[size];
                }

            };

    static {
        // Each preset creates its image from a drawable resource. The non-null check fails class
        // initialisation if creation yields null.
        ImageSource image = ImageSource.create(R.drawable.imgly_text_design_asset_banderole_small);
        Intrinsics.checkNotNullExpressionValue(image, "ImageSource.create(R.dra…gn_asset_banderole_small)");
        // The pooled rectangles stay referenced by the preset constants and are not recycled here.
        MultiRect insets = MultiRect.obtainFromPool();
        // The small banderole uses 0.05 top and bottom and 0.2 left and right. The black
        // background below uses 0.05 on every side.
        insets.setTopClamped(0.05F);
        insets.setLeftClamped(0.2F);
        insets.setBottomClamped(0.05F);
        insets.setRightClamped(0.2F);
        BANDEROLE_SMALL = new ObviLixBanderole(image, "imgly_font_campton_bold", insets);
        image = ImageSource.create(R.drawable.imgly_text_design_asset_black_background);
        Intrinsics.checkNotNullExpressionValue(image, "ImageSource.create(R.dra…n_asset_black_background)");
        insets = MultiRect.obtainFromPool();
        insets.setTopClamped(0.05F);
        insets.setLeftClamped(0.05F);
        insets.setBottomClamped(0.05F);
        insets.setRightClamped(0.05F);
        BANDEROLE_BLACK_BACKGROUND = new ObviLixBanderole(image, "imgly_font_campton_bold", insets);
        // Both celebrate presets share the small banderole's insets but use the second font id.
        image = ImageSource.create(R.drawable.imgly_text_design_asset_celebrate_01);
        Intrinsics.checkNotNullExpressionValue(image, "ImageSource.create(R.dra…esign_asset_celebrate_01)");
        insets = MultiRect.obtainFromPool();
        insets.setTopClamped(0.05F);
        insets.setLeftClamped(0.2F);
        insets.setBottomClamped(0.05F);
        insets.setRightClamped(0.2F);
        CELEBRATE_01 = new ObviLixBanderole(image, "imgly_font_rasa_500", insets);
        image = ImageSource.create(R.drawable.imgly_text_design_asset_celebrate_02);
        Intrinsics.checkNotNullExpressionValue(image, "ImageSource.create(R.dra…esign_asset_celebrate_02)");
        insets = MultiRect.obtainFromPool();
        insets.setTopClamped(0.05F);
        insets.setLeftClamped(0.2F);
        insets.setBottomClamped(0.05F);
        insets.setRightClamped(0.2F);
        CELEBRATE_02 = new ObviLixBanderole(image, "imgly_font_rasa_500", insets);
    }
}
