/*
 * A text-tool option whose integer id picks a label and an icon. getLabelRes covers ids 0–12 and
 * throws for any other id; QuickOption also uses it. getIconRes covers only ids 2 and 6–9 and
 * gives 0 for the rest, which is passed to ImageSource.create as is. Entries are not selectable,
 * and the thumbnail counts as static except for AlignItem instances.
 */
package app.crop.items;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

import com.viddy_videoeditor.R;

import ly.img.android.pesdk.backend.decoder.ImageSource;

public class TextOption extends GenericOption {

    public TextOption(int id) {
        // Example: id 8 gives the bring-to-front label and icon. Id 3 gives the color label with
        // icon resource 0.
        super(id, getLabelRes(id), ImageSource.create(getIconRes(id)));
    }

    public TextOption(Parcel source) {
        super(source);
    }

    @Override
    public boolean isSelectable() {
        return false;
    }

    @Override
    public boolean hasStaticThumbnail() {
        // AlignItem subclasses report a non-static thumbnail, so the list treats their image as
        // changing; every other text option keeps a fixed icon.
        return !(this instanceof AlignItem);
    }

    @Override
    public Bitmap getThumbnailBitmap(int layout) {
        // Ignores the layout and returns the same bitmap the no-argument overload gives.
        return getThumbnailBitmap();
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
        super.writeToParcel(dest, flags);
    }

    private static int getIconRes(int id) {
        switch (id) {
            case 2:
                return R.drawable.imgly_icon_font;
            case 6:
                return R.drawable.imgly_icon_option_flip_horizontal;
            case 7:
                return R.drawable.imgly_icon_option_flip_vertical;
            case 8:
                return R.drawable.imgly_icon_option_bring_to_front;
            case 9:
                return R.drawable.imgly_icon_delete;
            default:
                return 0;
        }
    }

    /**
     * Public and static so QuickOption can share one id-to-label table. Ids 11 and 12 map to the
     * common undo and redo strings.
     */
    public static int getLabelRes(int mode) {
        switch (mode) {
            case 0:
                return R.string.pesdk_text_button_add;
            case 1:
                return R.string.pesdk_text_button_edit;
            case 2:
                return R.string.pesdk_text_button_font;
            case 3:
                return R.string.pesdk_text_button_color;
            case 4:
                return R.string.pesdk_text_button_backgroundColor;
            case 5:
                return R.string.pesdk_text_button_alignment;
            case 6:
                return R.string.pesdk_text_button_flipH;
            case 7:
                return R.string.pesdk_text_button_flipV;
            case 8:
                return R.string.pesdk_text_button_bringToFront;
            case 9:
                return R.string.pesdk_text_button_delete;
            case 10:
                return R.string.pesdk_text_button_straighten;
            case 11:
                return R.string.pesdk_common_button_undo;
            case 12:
                return R.string.pesdk_common_button_redo;
        }
        // Reached for any id outside 0–12, so a bad id fails at construction instead of showing a
        // wrong label.
        throw new RuntimeException();
    }

    public static final Parcelable.Creator<TextOption> CREATOR = new Parcelable.Creator<TextOption>() {

        public TextOption createFromParcel(Parcel source) {
            return new TextOption(source);
        }

        public TextOption[] newArray(int size) {
            return new TextOption[size];
        }
    };
}
