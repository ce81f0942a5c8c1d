/*
 * Holds one int theme setting for the UI. The value defaults to 0 and is read and written through
 * PROPERTIES[0]. Unlike the other settings here, it uses RevertStrategy.NONE with a false flag and
 * keeps the inherited isPersistent.
 */
package ly.img.android.pesdk.ui.model.state;

import android.os.Parcel;
import android.os.Parcelable;

import kotlin.jvm.internal.MutablePropertyReference1Impl;
import kotlin.reflect.KProperty;

import ly.img.android.pesdk.backend.model.constant.RevertStrategy;
import ly.img.android.pesdk.backend.model.state.manager.ImglySettings;

public class UiConfigTheme extends ImglySettings {
    public static final Parcelable.Creator<UiConfigTheme> CREATOR = new Parcelable.Creator<UiConfigTheme>() {
        @Override
        public UiConfigTheme createFromParcel(Parcel source) {
            return new UiConfigTheme(source);
        }

        @Override
        public UiConfigTheme[] newArray(int size) {
            return new UiConfigTheme[size];
        }
    };
    public static final KProperty[] PROPERTIES = {
            new MutablePropertyReference1Impl(UiConfigTheme.class, "theme", "getTheme()I", 0)
    };

    /**
     * As a field initializer, this runs after super() or super(source) returns, so both
     * constructors start the theme at 0.
     */
    public final ManagedProperty theme =
            new ValueProperty(0, Integer.class, RevertStrategy.NONE, false, new String[0], null, null, null, null, null);

    public UiConfigTheme() {
        super();
    }

    public UiConfigTheme(Parcel source) {
        super(source);
    }

    /**
     * readValue returns an Object, which is cast to Number and unboxed. A stored null would throw
     * a NullPointerException here.
     */
    public final int getTheme() {
        return ((Number) theme.readValue(this, PROPERTIES[0])).intValue();
    }

    /**
     * The int is autoboxed to an Integer, which matches the Integer.class declared for the
     * property.
     */
    public final void setTheme(int i) {
        theme.writeValue(this, PROPERTIES[0], i);
    }
}
