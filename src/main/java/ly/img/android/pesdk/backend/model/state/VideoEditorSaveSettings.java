/*
 * Video export parameters layered on SaveSettings, each kept as a managed ValueProperty with a
 * default and exposed through a read-only typed getter. A getter passes its property the KProperty
 * at a fixed index of properties10, so the array order and the getter indexes must stay aligned.
 * Instances come from a Parcel through CREATOR, and the no-argument constructor takes the same
 * path with null.
 */
package ly.img.android.pesdk.backend.model.state;

import android.os.Parcel;
import android.os.Parcelable;

import ly.img.android.pesdk.backend.model.constant.RevertStrategy;
import ly.img.android.pesdk.backend.model.state.manager.ImglySettings;

import kotlin.jvm.internal.MutablePropertyReference1Impl;
import kotlin.jvm.internal.PropertyReference1Impl;

import app.lazylist.ImageSize;

import kotlin.reflect.KProperty;

/**
 * Holds all configuration parameters relevant for saving.
 */
public class VideoEditorSaveSettings extends SaveSettings {
    /**
     * Getters read their property with the descriptor at a fixed index here, so reordering entries
     * would pair a property with the wrong descriptor.
     */
    public static final KProperty[] properties10 = new KProperty[]{
            new MutablePropertyReference1Impl(VideoEditorSaveSettings.class, "bitRate", "getBitRate()I", 0),
            new MutablePropertyReference1Impl(VideoEditorSaveSettings.class, "bitsPerPixel", "getBitsPerPixel()Ljava/lang/Float;", 0),
            new MutablePropertyReference1Impl(VideoEditorSaveSettings.class, "exportSize",
                    "getExportSize()Lly/img/android/pesdk/backend/model/ImageSize;", 0),
            new MutablePropertyReference1Impl(VideoEditorSaveSettings.class, "iFrameIntervalInSeconds", "getIFrameIntervalInSeconds()I", 0),
            new MutablePropertyReference1Impl(VideoEditorSaveSettings.class, "allowFastTrim", "getAllowFastTrim()Z", 0),
            new MutablePropertyReference1Impl(VideoEditorSaveSettings.class, "allowOrientationMatrixMetadata",
                    "getAllowOrientationMatrixMetadata()Z", 0),
            new PropertyReference1Impl(VideoEditorSaveSettings.class, "exportFrameRate", "getExportFrameRate()I", 0)
    };

    /**
     * Default for exportSize, used while no size has been set.
     */
    public static final ImageSize defaultExportSize = ImageSize.EMPTY;

    // Properties -------------------------------------------------------------------------------------------------------------------------

    private final ManagedProperty bitRate = new ImglySettings.ValueProperty<>(-1, Integer.class, RevertStrategy.NONE, true, new String[]{}, null, null, null, null, null);
    /**
     * The default is null, so getBitsPerPixel can return null and callers must handle that case.
     */
    private final ManagedProperty bitsPerPixel = new ImglySettings.ValueProperty<>(null, Float.class, RevertStrategy.NONE, true, new String[]{}, null, null, null, null, null);
    private final ManagedProperty exportSize = new ImglySettings.ValueProperty<>(defaultExportSize, ImageSize.class, RevertStrategy.NONE, true, new String[]{}, null, null, null, null, null);
    /**
     * By default a key frame is requested every 2 seconds of output.
     */
    private final ManagedProperty iFrameIntervalInSeconds = new ImglySettings.ValueProperty<>(2, Integer.class, RevertStrategy.NONE, true, new String[]{}, null, null, null, null, null);
    private final ManagedProperty allowFastTrim = new ImglySettings.ValueProperty<>(false, Boolean.class, RevertStrategy.NONE, true, new String[]{}, null, null, null, null, null);
    private final ManagedProperty allowOrientationMatrixMetadata = new ImglySettings.ValueProperty<>(false, Boolean.class, RevertStrategy.NONE, true, new String[]{}, null, null, null, null, null);


    /**
     * Passes a null Parcel to the parcel constructor, so fresh and restored instances share one
     * construction path.
     */
    public VideoEditorSaveSettings() {
        this(null);
    }

    /**
     * CREATOR calls this with the source parcel, and the no-argument constructor calls it with
     * null; this constructor only forwards the parcel to SaveSettings.
     */
    public VideoEditorSaveSettings(Parcel parcel) {
        super(parcel);
        // Export frame rate property; it is created but not kept in a field.
        new ImglySettings.ValueProperty<>(-1, Integer.class, RevertStrategy.NONE, true, new String[]{}, null, null, null, null, null);
    }

    /**
     * Unboxes the stored Integer; with the default this returns -1.
     */
    public final int getBitRate() {
        return (Integer) bitRate.readValue(this, properties10[0]);
    }

    /**
     * Returns the boxed Float so that a null value passes through unchanged.
     */
    public final Float getBitsPerPixel() {
        return (Float) bitsPerPixel.readValue(this, properties10[1]);
    }

    /**
     * With the default this returns ImageSize.EMPTY.
     */
    public final ImageSize getExportSize() {
        return (ImageSize) exportSize.readValue(this, properties10[2]);
    }

    public final int getIFrameIntervalInSeconds() {
        return (Integer) iFrameIntervalInSeconds.readValue(this, properties10[3]);
    }

    public final boolean getAllowFastTrim() {
        return (Boolean) allowFastTrim.readValue(this, properties10[4]);
    }

    public final boolean getAllowOrientationMatrixMetadata() {
        return (Boolean) allowOrientationMatrixMetadata.readValue(this, properties10[5]);
    }

    /**
     * Android uses createFromParcel to rebuild settings from a Parcel and newArray to allocate
     * typed arrays.
     */
    public static final Parcelable.Creator<VideoEditorSaveSettings> CREATOR = new Parcelable.Creator<VideoEditorSaveSettings>() {
        @Override
        public VideoEditorSaveSettings createFromParcel(Parcel source) {
            return new VideoEditorSaveSettings(source);
        }

        @Override
        public VideoEditorSaveSettings[] newArray(int size) {
            return new VideoEditorSaveSettings[size];
        }
    };
}
