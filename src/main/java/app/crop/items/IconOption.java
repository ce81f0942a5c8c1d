/*
 * A plain option item with an id, a name resource and a thumbnail, shown with the shared option
 * layout. It adds no state of its own, so parceling is left entirely to GenericOption.
 */
package app.crop.items;

import android.os.Parcel;
import android.os.Parcelable;

import com.viddy_videoeditor.R;

import ly.img.android.pesdk.backend.decoder.ImageSource;

public class IconOption extends GenericOption {

    public IconOption(int id,
                      int name,
                      ImageSource thumbnail) {
        super(id, name, thumbnail);
    }

    public IconOption(Parcel in) {
        super(in);
    }

    @Override
    public int getLayout() {
        return R.layout.imgly_list_item_option;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<IconOption> CREATOR = new Parcelable.Creator<IconOption>() {
        @Override
        public IconOption createFromParcel(Parcel in) {
            return new IconOption(in);
        }

        @Override
        public IconOption[] newArray(int size) {
            return new IconOption[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // No extra fields are written, which matches the Parcel constructor that reads only
        // through super.
        super.writeToParcel(dest, flags);
    }
}
