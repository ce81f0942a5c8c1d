/*
 * Describes an image sticker as a parcelable asset holding an image source and an int mode, where
 * 0 means no mode. The parcel stores the mode shifted down by one, with -1 for no mode, and the
 * parcel constructor reverses that shift after reading the AssetItem data and the image source in
 * the same order. Two stickers are equal when their image sources and modes match. count() reports
 * how many variants the image source provides.
 */
package asset;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Objects;

import ly.img.android.pesdk.backend.decoder.ImageSource;
import kotlin.jvm.internal.Intrinsics;

/**
 * 图片贴纸配置类
 */
public class ImageStickerConfig extends AssetItem {
    public static final Creator<ImageStickerConfig> CREATOR = new Creator<ImageStickerConfig>() {
        @Override
        public ImageStickerConfig createFromParcel(Parcel source) {
            return new ImageStickerConfig(source);
        }

        @Override
        public ImageStickerConfig[] newArray(int size) {
            return new ImageStickerConfig[size];
        }
    };
    public final ImageSource imageSource;

    // 0 stands for no mode and is written to the parcel as -1
    public final int mode;

    public ImageStickerConfig(Parcel source) {
        super(source);
        Parcelable parcelable = source.readParcelable(ImageSource.class.getClassLoader());
        Intrinsics.checkNotNull(parcelable);
        imageSource = (ImageSource) parcelable;
        int readMode = source.readInt();
        // -1 maps back to 0 (no mode); any other value is an ordinal and maps back to ordinal + 1,
        // the inverse of what writeToParcel stores.
        mode = readMode == -1 ? 0 : readMode + 1;
    }

    public ImageStickerConfig(String identifier, int stickerResId,
                              int mode) {
        // A null identifier fails here with NullPointerException before the superclass sees it.
        super(Objects.requireNonNull(identifier));
        this.imageSource = ImageSource.create(stickerResId);
        this.mode = mode;
    }

    public ImageStickerConfig(String identifier, ImageSource stickerSource,
                              int mode) {
        super(Objects.requireNonNull(identifier));

        this.imageSource = stickerSource;
        this.mode = mode;
    }

    @Override
    public Class<? extends AssetItem> getType() {
        return ImageStickerConfig.class;
    }

    /**
     * Delegates to the image source, so the result depends only on which image was supplied.
     */
    public int count() {
        return imageSource.getVariantCount();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || !Intrinsics.areEqual(getClass(), o.getClass())) return false;

        ImageStickerConfig
                that = (ImageStickerConfig) o;

        // Compares the image source first and the mode second; a sticker built from a resource id
        // and one built from an ImageSource are equal only if their ImageSource objects are equal.
        if (imageSource != null ? !imageSource.equals(that.imageSource) : that.imageSource != null)
            return false;
        return mode == that.mode;
    }

    @Override
    public int hashCode() {
        int result = imageSource.hashCode();
        // Uses the same shifted value that gets written to the parcel, with 0 in place of -1;
        // modes 0 and 1 both add 0, which still keeps equal objects at equal hashes.
        result = 31 * result + (mode != 0 ? mode - 1 : 0);
        return result;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        Intrinsics.checkNotNullParameter(dest, "dest");
        super.writeToParcel(dest, flags);
        dest.writeParcelable(imageSource, flags);
        // Example: mode 3 is written as 2 and read back as 2 + 1 = 3; mode 0 is written as -1 and
        // read back as 0.
        dest.writeInt(mode == 0 ? -1 : mode - 1);
    }
}
