/*
 * Text option whose icon is a colour-filled glyph redrawn from textColor each time, so its
 * thumbnail is not static and no fixed thumbnail resource is given. The id picks which pair of
 * drawables forms the icon. The parcel carries textColor and then the ColorFillSource, after the
 * TextOption fields.
 */
package app.crop.items;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

import com.viddy_videoeditor.R;

import ly.img.android.pesdk.backend.decoder.ImageSource;
import ly.img.android.pesdk.utils.ColorFillSource;

public class TextColorItem extends TextOption {
    public ColorFillSource colorSource;
    public int textColor;

    public TextColorItem(int id, int color) {
        super(id);
        this.textColor = color;

        // Only ids 3 and 4 assign colorSource; any other id leaves it null, so thumbnail calls
        // require one of these two ids.
        switch (id) {
            case 3:
                colorSource = new ColorFillSource(ImageSource.create(R.drawable.imgly_icon_option_text_color_bg), ImageSource.create(R.drawable.imgly_icon_option_text_color_fill));
                break;
            case 4:
                colorSource = new ColorFillSource(ImageSource.create(R.drawable.imgly_icon_option_text_background_color_bg), ImageSource.create(R.drawable.imgly_icon_option_text_background_color_fill));
                break;
        }
    }

    public TextColorItem(Parcel parcel) {
        super(parcel);
        this.textColor = parcel.readInt();
        // Read in the same order writeToParcel uses: the color first, then the fill source.
        this.colorSource = parcel.readParcelable(ColorFillSource.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(textColor);
        dest.writeParcelable(colorSource, flags);
    }

    @Override
    public boolean hasStaticThumbnail() {
        return false;
    }

    @Override
    public int getThumbnailResId() {
        // Returns 0, Android's null resource id, since the icon is generated.
        return 0;
    }

    @Override
    public Bitmap getThumbnailBitmap() {
        return getThumbnailBitmap(0);
    }

    @Override
    public Bitmap getThumbnailBitmap(int maxSize) {
        // maxSize is not used; the result depends on textColor only.
        return colorSource.getColoredBitmap(textColor);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public int getLayout() {
        return R.layout.imgly_list_item_option;
    }

    public static final Parcelable.Creator<TextColorItem> CREATOR = new Parcelable.Creator<TextColorItem>() {
        public TextColorItem createFromParcel(Parcel parcel) {
            return new TextColorItem(parcel);
        }

        public TextColorItem[] newArray(int size) {
            return new TextColorItem[size];
        }
    };
}
