/*
 * Holds a text alignment choice and keeps one icon for each Paint.Align value, so the thumbnail
 * follows whatever align is currently set. The constructor builds the icon table, indexed by enum
 * ordinal. The Parcel constructor must read in the same order writeToParcel writes: the parent
 * fields, then the alignment ordinal, then the icon array.
 */
package app.crop.items;

import android.graphics.Bitmap;
import android.graphics.Paint;
import android.os.Parcel;
import android.os.Parcelable;

import com.viddy_videoeditor.R;

import ly.img.android.pesdk.backend.decoder.ImageSource;

public class AlignItem extends TextOption {
    public Paint.Align align;
    public ImageSource[] icons;

    public AlignItem(int id, Paint.Align align) {
        super(id);
        this.align = align;

        // There is one slot per enum constant, and any constant without a case below reaches the
        // default branch and throws.
        this.icons = new ImageSource[Paint.Align.values().length];

        for (Paint.Align option : Paint.Align.values()) {
            int icon;

            switch (option) {
                case LEFT:
                    icon = R.drawable.imgly_icon_option_align_left_normal;
                    break;
                case CENTER:
                    icon = R.drawable.imgly_icon_option_align_center_normal;
                    break;
                case RIGHT:
                    icon = R.drawable.imgly_icon_option_align_right_normal;
                    break;
                default:
                    throw new RuntimeException("Unsupported align");
            }

            icons[option.ordinal()] = ImageSource.create(icon);
        }
    }

    public AlignItem(Parcel parcel) {
        super(parcel);
        int ordinal = parcel.readInt();
        // A value of -1 stands for a null alignment. Any other value indexes values(), so 1
        // restores CENTER.
        this.align = ordinal == -1 ? null : Paint.Align.values()[ordinal];
        icons = parcel.createTypedArray(ImageSource.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);

        int ordinal = align == null ? -1 : align.ordinal();
        dest.writeInt(ordinal);
        dest.writeTypedArray(icons, flags);
    }

    @Override
    public Bitmap getThumbnailBitmap(int maxSize) {
        // Picks the icon by the current alignment's ordinal, so align must be non-null here;
        // maxSize is not used.
        return icons[align.ordinal()].getBitmap();
    }

    public static final Parcelable.Creator<AlignItem> CREATOR = new Parcelable.Creator<AlignItem>() {
        public AlignItem createFromParcel(Parcel parcel) {
            return new AlignItem(parcel);
        }

        public AlignItem[] newArray(int size) {
            return new AlignItem[size];
        }
    };
}
