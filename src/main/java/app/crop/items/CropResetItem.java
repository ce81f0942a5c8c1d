/*
 * A crop list entry that offers resetting the crop, built with a fixed key, reset label and reset
 * icon. Parcel writing and reading pass straight through to CropItem, so a restored item keeps
 * those same values.
 */
package app.crop.items;

import android.os.Parcel;
import android.os.Parcelable;

import com.viddy_videoeditor.R;

import ly.img.android.pesdk.backend.decoder.ImageSource;

public class CropResetItem extends CropItem {
    public static final Parcelable.Creator<CropResetItem> CREATOR = new Parcelable.Creator<CropResetItem>() {

        public CropResetItem createFromParcel(Parcel source) {
            return new CropResetItem(source);
        }

        public CropResetItem[] newArray(int size) {
            return new CropResetItem[size];
        }
    };

    public CropResetItem() {
        // The key is the same for every instance, so code that reacts to this entry can match on
        // it.
        super("imgly_crop_reset", R.string.pesdk_transform_button_resetCrop, ImageSource.create(R.drawable.imgly_icon_reset));
    }

    public CropResetItem(Parcel source) {
        super(source);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
    }
}
