/*
 * Describes a frame asset made from an image source or a FrameConfig mask, with a scale and an
 * optional crop aspect. fitsAspect decides whether the frame suits a given AspectCropItem. The
 * id-based constructor leaves the sources, crop aspect and limit null and sets hashValue to
 * Integer.MIN_VALUE, so such items differ only by id, mask, scale and flag. equals compares
 * hashValue, sources, scale and mask, and hashCode returns hashValue. The parcel constructor reads
 * fields in the order writeToParcel writes them.
 */
package asset;

import android.graphics.Rect;
import android.os.Parcel;

import app.geometry.RectPool;
import app.lazylist.ImageSize;
import frame.FrameConfig;
import ref.FlipTarget;

import java.math.BigDecimal;
import java.math.MathContext;

import ly.img.android.pesdk.backend.decoder.ImageSource;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.DefaultConstructorMarker;

/** An implementation of {@link AssetItem} which could show an {@link ImageSource} as frame. */
public class FrameItem extends AssetItem {

    /** The {@link FrameItem} specified {@link ImageSource} for this frame. */
    public final ImageSource frameSource;

    /** The {@link FrameItem} specified {@link ImageSource} for thumbnail purpose. */
    public final ImageSource thumbnailSource;

    /** The {@link FrameItem} specified crop config. */
    public final AspectCropItem cropAspect;

    /**
     * Rectangle whose width-to-height ratio fitsAspect compares; when null, it is filled lazily
     * from imageRect.
     */
    public Rect imageLimit;

    /**
     * Frame source bounds from (0,0), built from the source size the first time fitsAspect needs
     * them.
     */
    public Rect imageRect;

    public FrameConfig frameMask;

    /** The scale to use to show this frame. */
    public final float scale;

    public final boolean isFrameNone;

    public final boolean flagged;

    public final int hashValue;

    /**
     * Bit 8 of {@code defaultsMask} replaces {@code flagged} with its default value.
     */
    public FrameItem(String id,
            FrameConfig frameMask,
            float scale,
            boolean flagged,
            int defaultsMask,
            DefaultConstructorMarker marker) {

        super(id);
        Intrinsics.checkNotNullParameter(id, "id");
        this.flagged = (defaultsMask & 8) != 0 ? false : flagged;
        this.isFrameNone = false;
        // Every item built by this constructor gets this same hash value, so the hashValue check
        // in equals passes among them.
        this.hashValue = Integer.MIN_VALUE;
        this.frameSource = null;
        this.thumbnailSource = null;
        this.frameMask = frameMask;
        this.imageLimit = null;
        this.cropAspect = null;
        this.scale = scale;
    }

    public FrameItem(String id, FrameConfig frameMask, float scale) {
        // Mask 8 selects the default for flagged, so it becomes false.
        this(id, frameMask, scale, false, 8, null);
    }

    @Override
    public Class<? extends AssetItem> getType() {
        return FrameItem.class;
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
        if (!Intrinsics.areEqual(FrameItem.class, other != null ? other.getClass() : null)) {
            return false;
        }

        FrameItem frameItem = (FrameItem) other;

        // Cheapest field, checked before the object comparisons.
        if (this.hashValue != frameItem.hashValue) {
            return false;
        }
        if (frameSource != null ? !Intrinsics.areEqual(frameSource, frameItem.frameSource) : frameItem.frameSource != null) {
            return false;
        }
        if (thumbnailSource != null ? !Intrinsics.areEqual(thumbnailSource, frameItem.thumbnailSource) : frameItem.thumbnailSource != null) {
            return false;
        }
        // Primitive comparison: 0.0 equals -0.0, and a NaN scale never matches.
        if (scale != frameItem.scale) {
            return false;
        }
        if (frameMask != null ? !Intrinsics.areEqual(frameMask, frameItem.frameMask) : frameItem.frameMask != null) {
            return false;
        }

        return true;
    }

    @Override
    public int hashCode() {
        return this.hashValue;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        Intrinsics.checkNotNullParameter(dest, "dest");
        super.writeToParcel(dest, flags);
        // The order here must match the parcel constructor exactly; flagged alone goes out as an
        // int, not a byte.
        dest.writeByte((byte) (this.isFrameNone ? 1 : 0));
        dest.writeParcelable(this.frameSource, flags);
        dest.writeParcelable(this.thumbnailSource, flags);
        dest.writeParcelable(this.cropAspect, flags);
        dest.writeParcelable(this.imageLimit, flags);
        dest.writeInt(this.hashValue);
        dest.writeParcelable(this.frameMask, flags);
        dest.writeFloat(this.scale);
        dest.writeInt(this.flagged ? 1 : 0);
        dest.writeParcelable(this.imageRect, flags);
    }

    public boolean fitsAspect(AspectCropItem cropAspect) {

        // The same reference, including both null, fits at once.
        if (this.cropAspect == cropAspect) {
            return true;
        }

        if (cropAspect == null) {
            return false;
        }

        BigDecimal imageRatio = cropAspect.getAspectRatio();
        BigDecimal ratio;

        // With a mask, or with neither a mask nor a source, ratio stays null and the argument's
        // own ratio is used below, so the difference is 0.
        if (hasFrame()) {
            ratio = null;
        } else if (this.cropAspect != null && !this.cropAspect.isFreeCrop()) {
            ratio = this.cropAspect.getAspectRatio();
        } else {
            // lazily derive the limit from the frame source size
            if (imageLimit == null) {
                // An imageRect that is already present, such as one read from a parcel, is reused;
                // otherwise the source size, or ImageSize.EMPTY without one, gives the bounds.
                if (imageRect == null) {
                    ImageSource imageSource = this.frameSource;
                    ImageSize imageSize;

                    if (imageSource == null || (imageSize = imageSource.getSize()) == null) {
                        imageSize = ImageSize.EMPTY;
                    }
                    Intrinsics.checkNotNullExpressionValue(imageSize, "frameSource?.size ?: ImageSize.EMPTY");

                    imageRect = RectPool.obtainRect(0, 0, imageSize.width, imageSize.height);
                }
                Rect obtainRect = imageRect;
                Intrinsics.checkNotNull(obtainRect);
                imageLimit = obtainRect;
            }

            Rect frameRect = imageLimit;
            Intrinsics.checkNotNull(frameRect);

            // The frame height must not be 0, because BigDecimal division by zero throws; a
            // 1920x1080 frame gives 1.777778.
            ratio = new BigDecimal(frameRect.width()).divide(new BigDecimal(frameRect.height()), MathContext.DECIMAL32);
            Intrinsics.checkNotNullExpressionValue(ratio, "BigDecimal(imageLimit!!.\u2026), MathContext.DECIMAL32)");
        }

        BigDecimal ratio1;
        
        if (ratio == null) {
            ratio1 = cropAspect.getAspectRatio();
        } else {
            ratio1 = ratio;
        }

        BigDecimal diff = imageRatio.subtract(ratio1).abs();
        FlipTarget diffHolder = new FlipTarget(diff);

        double aspectTolerance = ASPECT_TOLERANCE;
        BigDecimal delta = new BigDecimal(aspectTolerance);
        BigDecimal heldDiff = (BigDecimal) diffHolder.value;

        // Holds when the held difference is at most the tolerance, because min with the tolerance
        // returns the difference itself only then. For example, 1.777778 against 1.777778 differs
        // by 0, while 1.333333 against 1.777778 differs by 0.444445.
        return heldDiff != null && heldDiff.min(delta).compareTo((BigDecimal) diffHolder.value) == 0 ? true : false;
    }

    public boolean hasFrame() {
        // False only when there is an image source and no mask.
        return this.frameMask != null || this.isEmpty();
    }

    public boolean isEmpty() {
        return this.frameSource == null && this.frameMask == null;
    }

    public FrameItem(Parcel parcel) {
        super(parcel);
        this.isFrameNone = parcel.readByte() != 0;
        this.frameSource = (ImageSource) parcel.readParcelable(ImageSource.class.getClassLoader());
        this.thumbnailSource = (ImageSource) parcel.readParcelable(ImageSource.class.getClassLoader());
        this.cropAspect = (AspectCropItem) parcel.readParcelable(AspectCropItem.class.getClassLoader());
        this.imageLimit = (Rect) parcel.readParcelable(Rect.class.getClassLoader());
        this.hashValue = parcel.readInt();
        this.frameMask = (FrameConfig) parcel.readParcelable(FrameConfig.class.getClassLoader());
        this.scale = parcel.readFloat();
        this.flagged = parcel.readInt() != 0;
        this.imageRect = (Rect) parcel.readParcelable(Rect.class.getClassLoader());
    }

    public static final Creator<FrameItem> CREATOR = new Creator<FrameItem>() {
        @Override
        public FrameItem createFromParcel(Parcel source) {
            Intrinsics.checkNotNullParameter(source, "source");

            return new FrameItem(source);
        }

        @Override
        public FrameItem[] newArray(int size) {
            return new FrameItem[size];
        }
    };

    /**
     * Has no source and no mask, so isEmpty() and hasFrame() are both true; its scale is 1.
     */
    public static final FrameItem NONE = new FrameItem("imgly_frame_none", null, 1.0F, false, 8, null);
    /**
     * Public and not final, so changing it alters every later fitsAspect comparison; the double
     * 0.001 becomes an exact BigDecimal very close to 0.001.
     */
    public static double ASPECT_TOLERANCE = 0.001;
}
