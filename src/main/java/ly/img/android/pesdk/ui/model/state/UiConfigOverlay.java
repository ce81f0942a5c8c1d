/*
 * Keeps the overlay tool's settings as two lists: overlay options and blend-mode items. The
 * no-argument constructor leaves overlayOptions empty and fills blendModes with nine entries in a
 * fixed order. The parcel constructor reads both lists back after the superclass state, in the
 * same order writeToParcel writes them.
 */
package ly.img.android.pesdk.ui.model.state;

import android.os.Parcel;
import android.os.Parcelable;

import com.viddy_videoeditor.R;

import ly.img.android.pesdk.backend.model.constant.BlendMode;
import ly.img.android.pesdk.backend.model.state.manager.ImglySettings;

import app.crop.items.BlendModeItem;
import app.crop.items.OverlayOption;

import ui.util.NamedList;

public class UiConfigOverlay extends ImglySettings {
    public static final Parcelable.Creator<UiConfigOverlay> CREATOR = new Parcelable.Creator<UiConfigOverlay>() {
        @Override
        public UiConfigOverlay createFromParcel(Parcel parcel) {
            return new UiConfigOverlay(parcel);
        }

        @Override
        public UiConfigOverlay[] newArray(int size) {
            return new UiConfigOverlay[size];
        }
    };
    /**
     * Both fields start as empty lists; the parcel constructor then replaces each with the list
     * read from the parcel.
     */
    public NamedList<OverlayOption> overlayOptions = new NamedList<>();
    public NamedList<BlendModeItem> blendModes = new NamedList<>();

    /**
     * A single event constant; nothing in this class raises it.
     */
    public enum StateEvent {
        CONFIG_DIRTY
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean isPersistent() {
        return false;
    }

    public UiConfigOverlay(Parcel parcel) {
        super(parcel);
        // Each list is read with its item class's loader so the parcelled items can be recreated;
        // overlayOptions must come first to match the write order.
        this.overlayOptions = NamedList.readFromParcel(parcel, OverlayOption.class.getClassLoader());
        this.blendModes = NamedList.readFromParcel(parcel, BlendModeItem.class.getClassLoader());
    }

    public UiConfigOverlay() {
        super();
        // The order of these adds sets the order of the items, with NORMAL first at index 0 and
        // COLOR_BURN last at index 8.
        this.blendModes.add(new BlendModeItem(R.string.pesdk_overlay_button_blendModeNormal, BlendMode.NORMAL));
        this.blendModes.add(new BlendModeItem(R.string.pesdk_overlay_button_blendModeMultiply, BlendMode.MULTIPLY));
        this.blendModes.add(new BlendModeItem(R.string.pesdk_overlay_button_blendModeOverlay, BlendMode.OVERLAY));
        this.blendModes.add(new BlendModeItem(R.string.pesdk_overlay_button_blendModeScreen, BlendMode.SCREEN));
        this.blendModes.add(new BlendModeItem(R.string.pesdk_overlay_button_blendModeLighten, BlendMode.LIGHTEN));
        this.blendModes.add(new BlendModeItem(R.string.pesdk_overlay_button_blendModeSoftLight, BlendMode.SOFT_LIGHT));
        this.blendModes.add(new BlendModeItem(R.string.pesdk_overlay_button_blendModeHardLight, BlendMode.HARD_LIGHT));
        this.blendModes.add(new BlendModeItem(R.string.pesdk_overlay_button_blendModeDarken, BlendMode.DARKEN));
        this.blendModes.add(new BlendModeItem(R.string.pesdk_overlay_button_blendModeColorBurn, BlendMode.COLOR_BURN));
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // Superclass state is written first, then overlayOptions, then blendModes. The parcel
        // constructor reads in this same order, so a change on one side needs the same change on
        // the other.
        super.writeToParcel(parcel, flags);
        parcel.writeList(this.overlayOptions);
        parcel.writeList(this.blendModes);
    }
}
