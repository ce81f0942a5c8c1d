/*
 * Quick option whose thumbnail switches between two preloaded icons according to the inverted
 * flag, so the flag must be set before the list asks for a new thumbnail. The flag is not
 * parceled, so an item restored from a Parcel starts with inverted false.
 */
package app.crop.items;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

import com.viddy_videoeditor.R;

import ly.img.android.pesdk.backend.decoder.ImageSource;

/**
 * Quick option item whose icon shows whether the text design is inverted.
 */
public class TextInvertItem extends QuickOptionItem {
    /**
     * Both icons are created for each instance, independent of the id-based preview that
     * QuickOptionItem sets.
     */
    public ImageSource enabledIcon = ImageSource.create(R.drawable.imgly_icon_option_text_design_inverted_enabled);
    public ImageSource disabledIcon = ImageSource.create(R.drawable.imgly_icon_option_text_design_inverted_disabled);

    public boolean inverted = false;

    public TextInvertItem(int id) {
        super(id);
    }

    public TextInvertItem(Parcel parcel) {
        super(parcel);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean hasStaticThumbnail() {
        return false;
    }

    @Override
    public Bitmap getThumbnailBitmap() {
        return getThumbnailBitmap(0);
    }

    @Override
    public Bitmap getThumbnailBitmap(int maxSize) {
        // true picks the enabled icon and false the disabled one; maxSize is not used.
        ImageSource source = inverted ? enabledIcon : disabledIcon;
        return source.getBitmap();
    }

    public static final Parcelable.Creator<TextInvertItem> CREATOR = new Parcelable.Creator<TextInvertItem>() {
        public TextInvertItem createFromParcel(Parcel parcel) {
            return new TextInvertItem(parcel);
        }

        public TextInvertItem[] newArray(int size) {
            return new TextInvertItem[size];
        }
    };
}
