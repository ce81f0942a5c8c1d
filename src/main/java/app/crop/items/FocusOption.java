/*
 * A focus option in a list, whose integer id picks the focus mode, label and icon. The three
 * switch methods share one mapping: 0 is none, 1 radial, 2 mirrored, 3 linear and 4 gaussian. The
 * id constructor runs the label and icon lookups before the object exists, so an id outside 0–4
 * throws a RuntimeException there. getFocusMode then turns the stored id into a
 * FocusSettings.FocusMode.
 */
package app.crop.items;

import android.os.Parcel;
import android.os.Parcelable;

import com.viddy_videoeditor.R;

import ly.img.android.pesdk.backend.decoder.ImageSource;
import ly.img.android.pesdk.backend.model.state.FocusSettings;

public class FocusOption extends GenericOption {

    /**
     * Reads the inherited id. Example: id 3 gives LINEAR. A parceled instance with an id outside
     * 0–4 throws here rather than at construction.
     */
    public FocusSettings.FocusMode getFocusMode() {
        switch (id) {
            case 0:
                return FocusSettings.FocusMode.NO_FOCUS;
            case 4:
                return FocusSettings.FocusMode.GAUSSIAN;
            case 3:
                return FocusSettings.FocusMode.LINEAR;
            case 2:
                return FocusSettings.FocusMode.MIRRORED;
            case 1:
                return FocusSettings.FocusMode.RADIAL;
            default:
                throw new RuntimeException("Unsupported focus mode.");
        }
    }

    public static final Parcelable.Creator<FocusOption> CREATOR = new Parcelable.Creator<FocusOption>() {

        public FocusOption createFromParcel(Parcel source) {
            return new FocusOption(source);
        }

        public FocusOption[] newArray(int size) {
            return new FocusOption[size];
        }
    };

    public FocusOption(Parcel source) {
        super(source);
    }

    public FocusOption(int id) {
        // Example: id 2 gives the mirrored label and the mirrored icon. Adding a mode means adding
        // the same case to all three switches.
        super(id, getFocusLabelRes(id), ImageSource.create(getFocusIconRes(id)));
    }

    @Override
    public boolean hasStaticThumbnail() {
        return true;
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


    private static int getFocusLabelRes(int id) {
        switch (id) {
            case 4:
                return R.string.pesdk_focus_button_gaussian;
            case 3:
                return R.string.pesdk_focus_button_linear;
            case 2:
                return R.string.pesdk_focus_button_mirrored;
            case 0:
                // Id 0 uses the "disabled" title string rather than a button string, unlike the
                // other modes.
                return R.string.pesdk_focus_title_disabled;
            case 1:
                return R.string.pesdk_focus_button_radial;
            default:
                throw new RuntimeException("Unsupported focus mode.");
        }
    }

    private static int getFocusIconRes(int id) {
        switch (id) {
            case 4:
                return R.drawable.imgly_icon_option_focus_gaussian;
            case 3:
                return R.drawable.imgly_icon_option_focus_linear;
            case 2:
                return R.drawable.imgly_icon_option_focus_mirrored;
            case 0:
                return R.drawable.imgly_icon_option_focus_none;
            case 1:
                return R.drawable.imgly_icon_option_focus_radial;
            default:
                throw new RuntimeException("Unsupported focus mode.");
        }
    }
}
