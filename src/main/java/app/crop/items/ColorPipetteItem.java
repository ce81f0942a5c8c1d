/*
 * Colour swatch whose value is a mutable picked colour rather than a fixed asset colour. pickColor
 * aliases the colorValue set by ColorItem, so writing pickColor.argb changes the thumbnail, the
 * equality result and the parcelled value all at once. The nested PipetteColor stores the raw ARGB
 * int and returns it from getColor.
 */
package app.crop.items;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

import com.viddy_videoeditor.R;

import listitem.AudioListAdapter;
import ly.img.android.pesdk.ui.viewholder.ColorViewHolder;

public class ColorPipetteItem extends ColorItem {
    /**
     * -1 is the starting value for both coordinates, and neither coordinate is written to the
     * parcel.
     */
    public float pickX = -1;
    public float pickY = -1;

    /**
     * Field initializers run after the ColorItem constructor, so colorValue is already set here.
     * It is either the PipetteColor passed in or the one read from the parcel, which getColorValue
     * wrote as a PipetteColor, so the cast holds.
     */
    public PipetteColor pickColor = (PipetteColor) colorValue;

    public ColorPipetteItem(int id) {
        // Starts with a PipetteColor of id 0, whose argb stays 0 until it is assigned.
        super(id, new PipetteColor(0));
    }

    @Override
    public Bitmap getThumbnailBitmap(int size) {
        int color = pickColor.argb;
        return Bitmap.createBitmap(new int[]{color, color}, 1, 1, Bitmap.Config.ARGB_8888);
    }

    public ColorPipetteItem(Parcel parcel) {
        super(parcel);
    }

    @Override
    public asset.ColorItem getColorValue() {
        // Returns the pipette colour so ColorItem.writeToParcel parcels a PipetteColor, which the
        // Parcel constructor then casts back.
        return pickColor;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
    }

    @Override
    public Class<? extends AudioListAdapter.ViewHolder> getViewHolderClass() {
        return ColorViewHolder.class;
    }

    @Override
    public int getLayout() {
        return R.layout.imgly_list_item_color_pipette;
    }

    @Override
    public Bitmap getThumbnailBitmap() {
        return getThumbnailBitmap(1);
    }

    @Override
    public boolean equals(Object o) {
        // Compares by pickColor, so only other pipette items can be equal.
        return o instanceof ColorPipetteItem && pickColor.equals((((ColorPipetteItem) o)).pickColor);
    }

    @Override
    public int hashCode() {
        return pickColor.hashCode();
    }

    public static class PipetteColor extends asset.ColorItem {
        public int argb;

        public PipetteColor(int id) {
            super(id);
        }

        public PipetteColor(Parcel parcel) {
            super(parcel);
            // argb follows the parent fields, the same order writeToParcel uses.
            argb = parcel.readInt();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            dest.writeInt(argb);
        }

        @Override
        public int getColor() {
            return argb;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            //noinspection SimplifiableIfStatement
            if (o == null || PipetteColor.class != o.getClass()) {
                return false;
            }
            // The parent asset colour fields must also match before argb is compared.
            if (!super.equals(o)) {
                return false;
            }

            PipetteColor that = (PipetteColor) o;

            return argb == that.argb;
        }

        public static final Parcelable.Creator<PipetteColor> CREATOR = new Parcelable.Creator<PipetteColor>() {
            public PipetteColor createFromParcel(Parcel parcel) {
                return new PipetteColor(parcel);
            }

            public PipetteColor[] newArray(int size) {
                return new PipetteColor[size];
            }
        };


    }

    public static final Parcelable.Creator<ColorPipetteItem> CREATOR = new Parcelable.Creator<ColorPipetteItem>() {
        public ColorPipetteItem createFromParcel(Parcel parcel) {
            return new ColorPipetteItem(parcel);
        }

        public ColorPipetteItem[] newArray(int size) {
            return new ColorPipetteItem[size];
        }
    };
}
