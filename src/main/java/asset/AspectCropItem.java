/*
 * Describes a crop aspect ratio as an asset. It is either free, with no ratio and a width and
 * height of -1, or fixed, with width divided by height kept as a BigDecimal at 7 significant
 * digits. Every field is final, and all are written to and read from a Parcel in the same order
 * after the AssetItem fields.
 */
package asset;

import android.os.Parcel;

import com.viddy_videoeditor.R;

import java.math.BigDecimal;
import java.math.MathContext;

public class AspectCropItem extends AssetItem {
    /**
     * Looked up once, when the class is initialised, so SdkCore's resources must be available
     * before the class is first used.
     */
    public static final int DEFAULT_BACKGROUND_COLOR = ly.img.android.SdkCore.getResources().getColor(R.color.imgly_background_color);
    /**
     * Shared free-crop instance: it has the id imgly_crop_free and a null aspectRatio, so
     * isFreeCrop() is true.
     */
    public static final AspectCropItem FREE = new AspectCropItem();
    public static final Creator<AspectCropItem> CREATOR  = new Creator<AspectCropItem>() {
        @Override
        public AspectCropItem createFromParcel(Parcel parcel) {
            return new AspectCropItem(parcel);
        }

        @Override
        public AspectCropItem[] newArray(int size) {
            return new AspectCropItem[size];
        }
    };

    public final BigDecimal aspectRatio;
    public final int width;
    public final int height;
    public final boolean flipped;
    public final boolean flag;
    public final int backgroundColor;
    public final float cropFraction;
    public final boolean fixed;

    public AspectCropItem() {
        super("imgly_crop_free");
        this.aspectRatio = null;
        this.width = -1;
        this.height = -1;
        this.flipped = false;
        this.flag = false;
        this.backgroundColor = DEFAULT_BACKGROUND_COLOR;
        this.cropFraction = 0.5F;
        this.fixed = false;
    }

    public AspectCropItem(String id, int width, int height, boolean flipped) {
        super(id);
        // DECIMAL32 keeps 7 significant digits, so 16 and 9 give 1.777778. A height of 0 makes
        // divide throw ArithmeticException.
        this.aspectRatio = new BigDecimal(width).divide(new BigDecimal(height), MathContext.DECIMAL32);
        this.width = width;
        this.height = height;
        this.flipped = flipped;
        this.flag = false;
        this.backgroundColor = DEFAULT_BACKGROUND_COLOR;
        this.cropFraction = 0.5F;
        this.fixed = false;
    }

    public AspectCropItem(Parcel parcel) {
        super(parcel);
        // Reads in the exact order writeToParcel writes; a free crop's null ratio comes back as
        // null.
        this.aspectRatio = (BigDecimal)parcel.readSerializable();
        this.width = parcel.readInt();
        this.height = parcel.readInt();
        this.flipped = parcel.readByte() != 0;
        this.flag = parcel.readByte() != 0;
        this.backgroundColor = parcel.readInt();
        this.cropFraction = parcel.readFloat();
        this.fixed = parcel.readByte() != 0;
    }

    @Override
    public final Class<? extends AssetItem> getType() {
        return AspectCropItem.class;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public BigDecimal getAspectRatio() {
        // Free crops report ZERO instead of null, so callers can compare ratios without a null
        // check.
        return this.aspectRatio != null ? this.aspectRatio : BigDecimal.ZERO;
    }

    public int getWidth() {
        return this.width;
    }

    public int getHeight() {
        return this.height;
    }

    public boolean getFixed() {
        return this.fixed;
    }

    public boolean isFreeCrop() {
        return this.aspectRatio == null;
    }

    @Override
    public int hashCode() {
        int result = this.aspectRatio != null ? this.aspectRatio.hashCode() : 0;
        result = 31 * result + this.width;
        result = 31 * result + this.height;
        return result;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        super.writeToParcel(parcel, i);
        byte b;
        parcel.writeSerializable(this.aspectRatio);
        parcel.writeInt(this.width);
        parcel.writeInt(this.height);
        // Each boolean goes out as one byte, 1 or 0; the parcel constructor treats any nonzero
        // byte as true.
        b = (byte)(this.flipped ? 1 : 0);
        parcel.writeByte(b);
        b = (byte)(this.flag ? 1 : 0);
        parcel.writeByte(b);
        parcel.writeInt(this.backgroundColor);
        parcel.writeFloat(this.cropFraction);
        b = (byte)(this.fixed ? 1 : 0);
        parcel.writeByte(b);
    }
}
