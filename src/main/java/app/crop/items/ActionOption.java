/*
 * A GenericOption shown with the quick-option layout that reports itself as not selectable, so a
 * tap acts without leaving it highlighted.
 */
package app.crop.items;

import android.os.Parcel;
import android.os.Parcelable;

import com.viddy_videoeditor.R;

import ly.img.android.pesdk.backend.decoder.ImageSource;

/**
 * A quick-bar button that runs an action; it never stays selected.
 */
public class ActionOption extends GenericOption {

    public ActionOption(int id, int name, ImageSource thumbnail) {
        super(id, name, thumbnail);
    }

    public ActionOption(Parcel in) {
        super(in);
    }

    @Override
    public int getLayout() {
        return R.layout.imgly_list_item_quick_option;
    }

    @Override
    public boolean isSelectable() {
        // Overrides GenericOption, which returns true.
        return false;
    }

    public static final Parcelable.Creator<ActionOption> CREATOR = new Parcelable.Creator<ActionOption>() {
        @Override
        public ActionOption createFromParcel(Parcel source) {
            // Delegates to the Parcel constructor, which reads fields in the order GenericOption
            // and its parents wrote them.
            return new ActionOption(source);
        }

        @Override
        public ActionOption[] newArray(int size) {
            return new ActionOption[size];
        }
    };
}
