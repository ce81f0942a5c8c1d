/*
 * A quick-action entry in a list, whose integer id picks both its label and its icon. The label
 * comes from TextOption.getLabelRes, so only ids 0–12 are accepted and any other id throws while
 * the object is being built. Icons cover only some ids, and the rest fall back to the
 * bring-to-front icon. Parceling passes through to GenericOption.
 */
package app.crop.items;

import android.os.Parcel;
import android.os.Parcelable;

import com.viddy_videoeditor.R;

import ly.img.android.pesdk.backend.decoder.ImageSource;

public class QuickOption extends GenericOption {
    public QuickOption(int id) {
        // Example: id 10 gives the straighten label and icon. Id 2 gives the font label but the
        // default to-front icon.
        super(id, TextOption.getLabelRes(id), ImageSource.create(getIconSourceRef(id)));
    }

    public QuickOption(Parcel source) {
        super(source);
    }

    private static int getIconSourceRef(int id) {
        // Only ids 0, 1, 6, 7, 9 and 10 have their own icon; 2–5, 8, 11 and 12 all use the
        // default.
        switch (id) {
            case 6:
                return R.drawable.imgly_icon_horizontal_flip;
            case 7:
                return R.drawable.imgly_icon_vertical_flip;
            case 1:
                return R.drawable.imgly_icon_edit;
            case 0:
                return R.drawable.imgly_icon_add;
            case 9:
                return R.drawable.imgly_icon_delete;
            case 10:
                return R.drawable.imgly_icon_straighten;
            default:
                return R.drawable.imgly_icon_to_front;
        }
    }

    @Override
    public int getLayout() {
        return R.layout.imgly_list_item_quick_option;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
    }

    public static final Parcelable.Creator<QuickOption> CREATOR = new Parcelable.Creator<QuickOption>() {

        public QuickOption createFromParcel(Parcel source) {
            return new QuickOption(source);
        }

        public QuickOption[] newArray(int size) {
            return new QuickOption[size];
        }
    };
}
