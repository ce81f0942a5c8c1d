/*
 * Turns a numeric sticker option id into a list item. The id picks a name string and an icon
 * drawable through two switch tables. The GenericOption fields carry the item through a Parcel,
 * and nothing is added to them. Only ids 10 to 13 are selectable, and ColorOption instances report
 * no static thumbnail.
 */
package app.crop.items;

import android.os.Parcel;
import android.os.Parcelable;

import com.viddy_videoeditor.R;

import ly.img.android.pesdk.backend.decoder.ImageSource;

public class StickerOption extends GenericOption {

    /**
     * Covers ids 0 to 14, with ids 1 and 2 sharing the color label. Any other id throws
     * RuntimeException with the id in the message.
     */
    private static int nameResFor(int id) {
        switch (id) {
            case 0:
                return R.string.pesdk_sticker_button_add;
            case 1:
            case 2:
                return R.string.pesdk_sticker_button_color;
            case 3:
                return R.string.pesdk_sticker_button_flipH;
            case 4:
                return R.string.pesdk_sticker_button_flipV;
            case 5:
                return R.string.pesdk_sticker_button_straighten;
            case 6:
                return R.string.pesdk_sticker_button_bringToFront;
            case 7:
                return R.string.pesdk_sticker_button_delete;
            case 8:
                return R.string.pesdk_common_button_redo;
            case 9:
                return R.string.pesdk_common_button_undo;
            case 10:
                return R.string.pesdk_sticker_button_contrast;
            case 11:
                return R.string.pesdk_sticker_button_saturation;
            case 12:
                return R.string.pesdk_sticker_button_brightness;
            case 13:
                return R.string.pesdk_sticker_button_opacity;
            case 14:
                return R.string.pesdk_sticker_button_replace;
            default:
                throw new RuntimeException("Option not supported id:" + id);
        }
    }

    /**
     * Covers fewer ids than nameResFor: ids 0, 8 and 9 have names but no icon, so they throw here.
     */
    private static int iconResFor(int id) {
        switch (id) {
            case 1:
            case 2:
                return R.drawable.imgly_icon_default_color_bg;
            case 3:
                return R.drawable.imgly_icon_option_flip_horizontal;
            case 4:
                return R.drawable.imgly_icon_option_flip_vertical;
            case 5:
                return R.drawable.imgly_icon_straighten;
            case 6:
                return R.drawable.imgly_icon_to_front;
            case 7:
                return R.drawable.imgly_icon_delete;
            case 10:
                return R.drawable.imgly_icon_option_sticker_contrast;
            case 11:
                return R.drawable.imgly_icon_option_sticker_saturation;
            case 12:
                return R.drawable.imgly_icon_option_sticker_brightness;
            case 13:
                return R.drawable.imgly_icon_option_opacity;
            case 14:
                return R.drawable.imgly_icon_replace;
            default:
                throw new RuntimeException("Option not supported");
        }
    }


    public StickerOption(int id) {
        // Both lookups run before super, so an unsupported id fails construction. For example, id
        // 0 passes nameResFor, then iconResFor(0) throws. The ids that can be constructed are 1 to
        // 7 and 10 to 14.
        super(id, nameResFor(id), ImageSource.create(iconResFor(id)));
    }

    public StickerOption(Parcel in) {
        // Restoring from a parcel skips the lookup tables, so no id check happens on this path.
        super(in);
    }

    @Override
    public boolean isSelectable() {
        // True only for ids 10 to 13, the options labelled contrast, saturation, brightness and
        // opacity.
        return id == 12 || id == 10 ||
                id == 11 || id == 13;
    }

    @Override
    public boolean hasStaticThumbnail() {
        // A ColorOption returns false here even though a thumbnail source is set, because its
        // thumbnail is drawn per color.
        return !(this instanceof ColorOption);
    }

    @Override
    public int getLayout() {
        return R.layout.imgly_list_item_option;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Nothing beyond the GenericOption fields is written, which matches the Parcel
        // constructor.
        super.writeToParcel(dest, flags);
    }

    public static final Parcelable.Creator<StickerOption> CREATOR = new Parcelable.Creator<StickerOption>() {
        @Override
        public StickerOption createFromParcel(Parcel in) {
            return new StickerOption(in);
        }

        @Override
        public StickerOption[] newArray(int size) {
            return new StickerOption[size];
        }
    };
}
