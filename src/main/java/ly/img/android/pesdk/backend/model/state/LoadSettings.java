/*
 * Holds the one Uri the editor loads as a managed value property. The settings are written into a
 * Parcel and rebuilt through CREATOR, which passes the parcel on to the superclass constructor.
 */
package ly.img.android.pesdk.backend.model.state;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import kotlin.jvm.internal.MutablePropertyReference1Impl;
import kotlin.reflect.KProperty;

import ly.img.android.pesdk.backend.model.constant.RevertStrategy;
import ly.img.android.pesdk.backend.model.state.manager.ImglySettings;

/**
 * The source the editor loads: a photo or video Uri.
 */
public class LoadSettings extends ImglySettings {

    public static final KProperty[] PROPERTIES = {
            new MutablePropertyReference1Impl(LoadSettings.class, "source", "getSource()Landroid/net/Uri;", 0),
    };

    /**
     * Defaults to null, so getSource returns null until setSource runs. Both accessors pass
     * PROPERTIES[0] as the reference for this single value.
     */
    public final ManagedProperty sourceValue = new ValueProperty<Uri>(null, Uri.class, RevertStrategy.NONE, true,
            new String[]{"LoadSettings.SOURCE"}, null, null, null, null, null);

    public Uri getSource() {
        return (Uri) sourceValue.getValue(this, PROPERTIES[0]);
    }

    public void setSource(Uri uri) {
        sourceValue.setValue(this, PROPERTIES[0], uri);
    }

    public LoadSettings() {
    }

    public LoadSettings(Parcel parcel) {
        super(parcel);
    }

    /**
     * Android uses this to recreate the settings from a Parcel, and every instance goes through
     * the Parcel constructor.
     */
    public static final Parcelable.Creator<LoadSettings> CREATOR = new Parcelable.Creator<LoadSettings>() {
        @Override
        public LoadSettings createFromParcel(Parcel source) {
            return new LoadSettings(source);
        }

        @Override
        public LoadSettings[] newArray(int size) {
            return new LoadSettings[size];
        }
    };
}
