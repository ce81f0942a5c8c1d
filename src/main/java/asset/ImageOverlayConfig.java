/*
 * Describes an image overlay as a parcelable asset: an image source built from a drawable
 * resource, plus an opacity and a blend mode. The parcel constructor reads fields in exactly the
 * order writeToParcel writes them: the AssetItem part, then the image source, the opacity float
 * and the blend mode ordinal. Equality and hashing look only at the image source, so two configs
 * with the same image but different opacity or blend mode count as equal.
 */
package asset;

import android.os.Parcel;
import android.os.Parcelable;

import com.viddy_videoeditor.R;

import ly.img.android.pesdk.backend.decoder.ImageSource;
import ly.img.android.pesdk.backend.model.constant.BlendMode;
import kotlin.jvm.internal.Intrinsics;

public class ImageOverlayConfig extends AssetItem {

    /**
     * Shared default entry with full opacity and normal blending, drawn from the
     * broken-or-missing-file drawable.
     */
    public static final ImageOverlayConfig NONE = new ImageOverlayConfig(
            "imgly_overlay_none",
            R.drawable.imgly_broken_or_missing_file,
            BlendMode.NORMAL,
            1F
    );

    public static final Creator<ImageOverlayConfig> CREATOR = new Creator<ImageOverlayConfig>() {
        @Override
        public ImageOverlayConfig createFromParcel(Parcel source) {
            return new ImageOverlayConfig(source);
        }

        @Override
        public ImageOverlayConfig[] newArray(int size) {
            return new ImageOverlayConfig[size];
        }
    };
    public final ImageSource imageSource;
    /**
     * Both constructors overwrite this initial 0.5, so it never survives construction.
     */
    public float opacity = 0.5f;
    public BlendMode blendMode = BlendMode.NORMAL;

    public ImageOverlayConfig(Parcel source) {
        super(source);
        Parcelable parcelable = source.readParcelable(ImageSource.class.getClassLoader
                ());
        Intrinsics.checkNotNull(parcelable);
        this.imageSource = (ImageSource) parcelable;
        this.opacity = source.readFloat();
        // Stored as an ordinal, so reordering or removing BlendMode constants changes how existing
        // parcels decode.
        this.blendMode = BlendMode.values()[source.readInt()];
    }

    public ImageOverlayConfig(String identifier, int overlayResId,
                              BlendMode blendMode, float opacity) {
        super(identifier);
        this.imageSource = ImageSource.create(overlayResId);
        this.blendMode = blendMode;
        this.opacity = opacity;
    }

    @Override
    public Class<? extends AssetItem> getType() {
        return ImageOverlayConfig.class;
    }

    @Override
    public int describeContents() {
        return 0;
    }


    @Override
    public boolean equals(Object o) {
        if (this == o) return true;

        // The class check is exact, so a subclass instance never equals a plain
        // ImageOverlayConfig.
        if (o == null || !Intrinsics.areEqual(ImageOverlayConfig.class, o.getClass())) return false;

        ImageOverlayConfig config = (ImageOverlayConfig) o;

        return Intrinsics.areEqual(imageSource, config.imageSource);
    }

    @Override
    public int hashCode() {
        return imageSource.hashCode();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        Intrinsics.checkNotNullParameter(dest, "dest");
        // The superclass data goes first because the parcel constructor calls super(source) before
        // reading the image source.
        super.writeToParcel(dest, flags);
        dest.writeParcelable(imageSource, flags);
        dest.writeFloat(this.opacity);
        dest.writeInt(this.blendMode.ordinal());
    }
}
