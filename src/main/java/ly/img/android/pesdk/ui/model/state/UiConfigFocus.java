/*
 * Holds the focus tool's UI settings, which consist of one option list of five FocusOption entries
 * stored as a ValueProperty default. Its KProperty reference is the only entry in PROPERTIES.
 * CREATOR rebuilds an instance through the Parcel constructor, and the no-argument constructor
 * passes null to that same constructor.
 */
package ly.img.android.pesdk.ui.model.state;

import android.os.Parcel;
import android.os.Parcelable;

import ly.img.android.pesdk.backend.model.constant.RevertStrategy;
import ly.img.android.pesdk.backend.model.state.manager.ImglySettings;
import ly.img.android.pesdk.utils.DataSourceArrayList;

import kotlin.jvm.internal.MutablePropertyReference1Impl;

import app.crop.items.FocusOption;

import kotlin.reflect.KProperty;

public class UiConfigFocus extends ImglySettings {

    // Property references handed to the settings values when they are read.
    public static final KProperty[] PROPERTIES = {
            new MutablePropertyReference1Impl(UiConfigFocus.class, "optionList",
                    "getOptionList()Lly/img/android/pesdk/utils/DataSourceArrayList;", 0)
    };

    /**
     * Its default value is the five-entry list built in the constructor.
     */
    public final ImglySettings.ManagedProperty optionList;

    /**
     * Passes null, so the same constructor builds the default list.
     */
    public UiConfigFocus() {
        this(null);
    }

    public UiConfigFocus(Parcel in) {
        super(in);
        // Five focus options are added with ids 0 to 4, in ascending order.
        DataSourceArrayList options = new DataSourceArrayList<>(false, 1);
        options.add(new FocusOption(0));
        options.add(new FocusOption(1));
        options.add(new FocusOption(2));
        options.add(new FocusOption(3));
        options.add(new FocusOption(4));
        optionList = new ImglySettings.ValueProperty<>(options, DataSourceArrayList.class, RevertStrategy.PRIMITIVE, true,
                new String[0], null, null, null, null, null);
    }

    /**
     * createFromParcel runs the Parcel constructor, and newArray allocates an empty array of the
     * requested size.
     */
    public static final Parcelable.Creator<UiConfigFocus> CREATOR = new Parcelable.Creator<UiConfigFocus>() {
        public UiConfigFocus createFromParcel(Parcel source) {
            return new UiConfigFocus(source);
        }

        public UiConfigFocus[] newArray(int size) {
            return new UiConfigFocus[size];
        }
    };
}
