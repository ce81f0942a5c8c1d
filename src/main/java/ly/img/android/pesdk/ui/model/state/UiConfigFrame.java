/*
 * Holds the frame tool's UI settings: the list of available frames, the option list for a selected
 * frame, and a quick-option list. setFrameListValue reads the stored NamedList through
 * PROPERTIES[0] and replaces its contents in place rather than storing a new list. The constructor
 * sets up all three properties, and both CREATOR and the no-argument constructor go through it.
 */
package ly.img.android.pesdk.ui.model.state;

import android.os.Parcel;
import android.os.Parcelable;

import com.viddy_videoeditor.R;

import java.util.List;

import ly.img.android.pesdk.backend.decoder.ImageSource;
import ly.img.android.pesdk.backend.model.constant.RevertStrategy;
import ly.img.android.pesdk.backend.model.state.manager.ImglySettings;
import ly.img.android.pesdk.utils.DataSourceArrayList;

import kotlin.jvm.internal.MutablePropertyReference1Impl;
import kotlin.jvm.internal.PropertyReference1Impl;

import app.crop.items.FrameItem;
import app.crop.items.OptionItem;
import app.crop.items.ProportionalSpaceItem;
import app.crop.items.ToggleOption;

import kotlin.reflect.KProperty;

import ui.util.NamedList;

public class UiConfigFrame extends ImglySettings {

    // Property references handed to the settings values when they are read.
    public static final KProperty[] PROPERTIES = {
            new PropertyReference1Impl(UiConfigFrame.class, "frameListValue",
                    "getFrameListValue()Lly/img/android/pesdk/ui/utils/DataSourceIdItemList;", 0),
            new MutablePropertyReference1Impl(UiConfigFrame.class, "optionList",
                    "getOptionList()Lly/img/android/pesdk/utils/DataSourceArrayList;", 0),
            new MutablePropertyReference1Impl(UiConfigFrame.class, "quickOptionsList",
                    "getQuickOptionsList()Lly/img/android/pesdk/utils/DataSourceArrayList;", 0)
    };

    /**
     * Defaults to an empty NamedList, so no frames are offered until setFrameListValue fills it.
     */
    public final ImglySettings.ManagedProperty frameListValue;
    /**
     * Reads the current NamedList and calls setAll with the given frames instead of setting a new
     * value, so the property keeps the same list object.
     */
    public final void setFrameListValue(final List<? extends FrameItem> frames) {
      ((NamedList) frameListValue.getValue(this, PROPERTIES[0])).setAll(frames);
    }

    /**
     * The options are in the order replace, width, opacity, with ids 5, 3 and 4, so the ids do not
     * follow list position.
     */
    public final ImglySettings.ManagedProperty optionList;

    /**
     * Its reference is PROPERTIES[2], under the name quickOptionsList.
     */
    public final ImglySettings.ManagedProperty quickOptionsList;

    /**
     * Delegates with null, so a fresh instance runs the same constructor body as one built from a
     * Parcel.
     */
    public UiConfigFrame() {
        this(null);
    }

    public UiConfigFrame(Parcel in) {
        super(in);
        // A new NamedList is created for each instance, so separate configs do not start out
        // sharing one default frame list.
        frameListValue = new ImglySettings.ValueProperty<>(new NamedList<>(), NamedList.class, RevertStrategy.PRIMITIVE, true,
                new String[0], null, null, null, null, null);

        DataSourceArrayList options = new DataSourceArrayList<>(false, 1);
        options.add(new OptionItem(5, R.string.pesdk_frame_button_replace, ImageSource.create(R.drawable.imgly_icon_replace)));
        options.add(new OptionItem(3, R.string.pesdk_frame_button_width, ImageSource.create(R.drawable.imgly_icon_option_align_resize)));
        options.add(new OptionItem(4, R.string.pesdk_frame_button_opacity, ImageSource.create(R.drawable.imgly_icon_option_opacity)));
        optionList = new ImglySettings.ValueProperty<>(options, DataSourceArrayList.class, RevertStrategy.PRIMITIVE, true,
                new String[0], null, null, null, null, null);

        DataSourceArrayList quickOptions = new DataSourceArrayList<>(false, 1);
        // Bring to front is placed between two proportional spaces of factor 1.
        quickOptions.add(new ProportionalSpaceItem(1));
        quickOptions.add(new ToggleOption(0, R.string.pesdk_frame_button_bringToFront, ImageSource.create(R.drawable.imgly_icon_to_front), false, 8));
        quickOptions.add(new ProportionalSpaceItem(1));
        quickOptionsList = new ImglySettings.ValueProperty<>(quickOptions, DataSourceArrayList.class, RevertStrategy.PRIMITIVE, true,
                new String[0], null, null, null, null, null);
    }

    /**
     * Restores an instance by running the Parcel constructor; newArray only allocates an empty
     * array of the given size.
     */
    public static final Parcelable.Creator<UiConfigFrame> CREATOR = new Parcelable.Creator<UiConfigFrame>() {
        public UiConfigFrame createFromParcel(Parcel source) {
            return new UiConfigFrame(source);
        }

        public UiConfigFrame[] newArray(int size) {
            return new UiConfigFrame[size];
        }
    };
}
