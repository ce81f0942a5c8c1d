/*
 * Quick action button whose title string and preview icon are both chosen from its numeric id at
 * construction, through two static lookups. The title lookup rejects ids outside 0 to 5, so only
 * those six ids can be built. Parceling adds nothing to GenericOption.
 */
package app.crop.items;

import android.os.Parcel;
import android.os.Parcelable;

import com.viddy_videoeditor.R;

import ly.img.android.pesdk.backend.decoder.ImageSource;

public class QuickOptionItem extends GenericOption {

    public QuickOptionItem(int id) {
        // Java evaluates arguments left to right, so getTitleRes runs first and throws for an
        // unknown id before any icon is created.
        super(id, getTitleRes(id), ImageSource.create(getPreviewRes(id)));
    }

    public QuickOptionItem(Parcel parcel) {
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
        return R.layout.imgly_list_item_quick_option;
    }

    /**
     * Maps each supported id to its string resource; this table, not getPreviewRes, decides which
     * ids are valid.
     */
    private static int getTitleRes(int id) {
        final int title;

        switch (id) {
            case 5:
                title = R.string.pesdk_obviLix_button_add;
                break;
            case 1:
                title = R.string.pesdk_obviLix_button_bringToFront;
                break;
            case 2:
                title = R.string.pesdk_obviLix_button_delete;
                break;
            case 0:
                title = R.string.pesdk_obviLix_button_invert;
                break;
            case 4:
                title = R.string.pesdk_common_button_redo;
                break;
            case 3:
                title = R.string.pesdk_common_button_undo;
                break;

            default:
                // Any id other than 0 to 5 ends here with an unchecked exception, so constructing
                // with id 7 fails.
                throw new RuntimeException();
        }

        return title;
    }

    private static int getPreviewRes(int id) {
        final int preview;

        switch (id) {
            case 5:
                preview = R.drawable.imgly_icon_add;
                break;
            case 2:
                preview = R.drawable.imgly_icon_delete;
                break;
            case 0:
                preview = R.drawable.imgly_icon_option_text_design_inverted_disabled;
                break;

            // Ids 1, 3 and 4 have no case of their own, so all three get the to_front drawable.
            default:
                preview = R.drawable.imgly_icon_to_front;
                break;
        }

        return preview;
    }

    public static final Parcelable.Creator<QuickOptionItem> CREATOR = new Creator<QuickOptionItem>() {
        @Override
        public QuickOptionItem createFromParcel(Parcel parcel) {
            return new QuickOptionItem(parcel);
        }

        @Override
        public QuickOptionItem[] newArray(int size) {
            return new QuickOptionItem[size];
        }
    };
}
