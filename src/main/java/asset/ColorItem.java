/*
 * Asset for one packed ARGB color int, with an id derived from its channels. Equality needs the
 * same class, id and color, and the color is parcelled after the AssetItem fields.
 */
package asset;

import android.graphics.Color;
import android.os.Parcel;

public class ColorItem extends AssetItem {
    public final int color;

    public ColorItem(int color) {
        // Channels go in red, green, blue, alpha order: 0x80FF0000 gives color_rgba_255_0_0_128.
        super("color_rgba_" + Color.red(color) + '_' + Color.green(color)
                + '_' + Color.blue(color) + '_' + Color.alpha(color));
        this.color = color;
    }

    public ColorItem(Parcel parcel) {
        super(parcel);
        this.color = parcel.readInt();
    }

    @Override
    public final Class<? extends AssetItem> getType() {
        return ColorItem.class;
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
        if (other == null || this.getClass() != other.getClass()) {
            return false;
        }
        // super.equals compares the ids; the color is checked only after that passes.
        if (!super.equals(other)) {
            return false;
        }

        ColorItem colorItem = (ColorItem) other;

        return color == colorItem.color;
    }

    public int getColor() {
        return this.color;
    }

    @Override
    public int hashCode() {
        // Combines the id's hash with the color, in line with equals using both.
        return super.hashCode() * 31 + this.color;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        super.writeToParcel(parcel, i);
        parcel.writeInt(this.color);
    }

    public static final Creator<ColorItem> CREATOR = new Creator<ColorItem>() {
        @Override
        public ColorItem createFromParcel(Parcel parcel) {
            return new ColorItem(parcel);
        }

        @Override
        public ColorItem[] newArray(int i) {
            return new ColorItem[i];
        }
    };
}
