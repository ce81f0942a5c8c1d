/*
 * A FilterAsset holding a lookup-table image source plus its tile grid and texture size, all final
 * and carried through a Parcel in one fixed order. getLutBitmap forwards to the image source on
 * every call; nothing is cached here.
 */
package app.filter.base;

import android.graphics.Bitmap;
import android.os.Parcel;

import ly.img.android.pesdk.backend.decoder.ImageSource;
import ly.img.android.pesdk.backend.filter.FilterAsset;

/**
 * A filter made of a 3D lookup table image: horizontalTileCount by verticalTileCount slices in a
 * texture textureResolution pixels wide.
 */
public class LutFilter extends FilterAsset {
    public final ImageSource lutSource;
    /**
     * Tile grid of the table image: 8 horizontal by 8 vertical tiles hold 8 × 8 = 64 slices.
     */
    public final int horizontalTileCount;
    public final int verticalTileCount;
    public final int textureResolution;

    public LutFilter(String id, ImageSource lutSource, int horizontalTileCount, int verticalTileCount, int textureResolution) {
        super(id);
        this.lutSource = lutSource;
        this.horizontalTileCount = horizontalTileCount;
        this.verticalTileCount = verticalTileCount;
        this.textureResolution = textureResolution;
    }

    protected LutFilter(Parcel in) {
        super(in);
        // readParcelable needs a class loader that knows ImageSource; the framework's default
        // loader may not.
        this.lutSource = in.readParcelable(ImageSource.class.getClassLoader());
        this.horizontalTileCount = in.readInt();
        this.verticalTileCount = in.readInt();
        this.textureResolution = in.readInt();
    }

    public Bitmap getLutBitmap() {
        return lutSource.getBitmap();
    }

    public int getTextureResolution() {
        return textureResolution;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // Written in the exact order the Parcel constructor reads: source, horizontal, vertical,
        // resolution.
        dest.writeParcelable(lutSource, flags);
        dest.writeInt(horizontalTileCount);
        dest.writeInt(verticalTileCount);
        dest.writeInt(textureResolution);
    }

    public static final Creator<LutFilter> CREATOR = new Creator<LutFilter>() {
        @Override
        public LutFilter createFromParcel(Parcel in) {
            return new LutFilter(in);
        }

        @Override
        public LutFilter[] newArray(int size) {
            return new LutFilter[size];
        }
    };
}
