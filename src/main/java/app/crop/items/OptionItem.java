/*
 * Base option button entry: GenericOption holds the id, the name resource and an optional
 * thumbnail. This class picks the option layout and adds two list rules: selectability by id and
 * whether the thumbnail is static. It writes nothing to the parcel beyond GenericOption.
 */
package app.crop.items;

import android.os.Parcel;
import android.os.Parcelable;

import com.viddy_videoeditor.R;

import ly.img.android.pesdk.backend.decoder.ImageSource;

/**
 * The {@link GenericOption} for a option button.
 */
public class OptionItem extends GenericOption {

    public OptionItem(int cid, int name) {
        super(cid, name);
    }

    public OptionItem(int cid, int name, ImageSource thumbnail) {
        super(cid, name, thumbnail);
    }

    public OptionItem(Parcel parcel) {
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
    public int getLayout() {
        return R.layout.imgly_list_item_option;
    }

    @Override
    public boolean isSelectable() {
        // Only id 6 is non-selectable, and BrushColorItem overrides this rule with its own answer.
        return id != 6;
    }

    @Override
    public boolean hasStaticThumbnail() {
        // BrushColorItem thumbnails are regenerated from their color, so only that subclass
        // reports a non-static thumbnail.
        return !(this instanceof BrushColorItem);
    }

    public static final Parcelable.Creator<OptionItem> CREATOR = new Parcelable.Creator<OptionItem>() {
        @Override
        public OptionItem createFromParcel(Parcel source) {
            return new OptionItem(source);
        }

        @Override
        public OptionItem[] newArray(int size) {
            return new OptionItem[size];
        }
    };
}
