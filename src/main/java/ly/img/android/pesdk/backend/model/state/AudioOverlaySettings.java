/*
 * Keeps three managed values for an audio overlay: the selected AudioItem, a start time in
 * nanoseconds and an audio level. Each getter and setter passes its field together with the
 * matching PROPERTIES entry, so the array order fixed in the static block must match the indices
 * used below. Instances come blank from the no-argument constructor or from a Parcel through
 * CREATOR.
 */
package ly.img.android.pesdk.backend.model.state;

import android.os.Parcel;
import android.os.Parcelable;

import asset.AudioItem;

import java.util.Objects;

import ly.img.android.pesdk.backend.model.constant.RevertStrategy;
import ly.img.android.pesdk.backend.model.state.manager.ImglySettings;
import ly.img.android.pesdk.utils.MathUtils;

import kotlin.jvm.internal.PropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.jvm.internal.ReflectionFactory;

import kotlin.jvm.internal.Intrinsics;

import kotlin.reflect.KProperty;

public class AudioOverlaySettings extends ImglySettings {
    public static final Parcelable.Creator<AudioOverlaySettings> CREATOR;
    /**
     * Index 0 is audioOverlay, 1 startInNanoseconds and 2 audioLevelValue.
     */
    public static final KProperty[] PROPERTIES;

    public final ManagedProperty audioLevelValue;

    public final ManagedProperty audioOverlay;

    public final ManagedProperty startInNanoseconds;

    public AudioOverlaySettings() {
        // Passes a null Parcel to the parcel constructor.
        this(null);
    }

    public final float getAudioLevelValue() {
        // Starts at 0.0 until set.
        return (float) ((Number) this.audioLevelValue.getValue(this, PROPERTIES[2])).floatValue();
    }

    public final void setAudioLevelValue(float f) {
        // Clamped to the range -1 to 1 before storing, e.g. 1.5 is kept as 1.0 and -3 as -1.0.
        this.audioLevelValue.setValue(this, PROPERTIES[2], Float.valueOf(MathUtils.clampFloat(f, -1.0f, 1.0f)));
    }

    static {
        KProperty[] propertyReferenceArr = new KProperty[3];
        // The last string is the JVM signature of the getter this reference stands for.
        PropertyReference1Impl propertyReferenceImpl = new PropertyReference1Impl(AudioOverlaySettings.class, "audioOverlay", "getAudioOverlay()Lly/img/android/pesdk/backend/model/config/AudioTrackAsset;", 0);
        ReflectionFactory reflectionFactory = new ReflectionFactory();
        Objects.requireNonNull(reflectionFactory);
        propertyReferenceArr[0] = propertyReferenceImpl;
        PropertyReference1Impl propertyReferenceImpl2 = new PropertyReference1Impl(AudioOverlaySettings.class, "startInNanoseconds", "getStartInNanoseconds()J", 0);
        Objects.requireNonNull(reflectionFactory);
        propertyReferenceArr[1] = propertyReferenceImpl2;
        PropertyReference1Impl propertyReferenceImpl3 = new PropertyReference1Impl(AudioOverlaySettings.class, "audioLevelValue", "getAudioLevelValue()F", 0);
        Objects.requireNonNull(reflectionFactory);
        propertyReferenceArr[2] = propertyReferenceImpl3;
        PROPERTIES = propertyReferenceArr;
        CREATOR = new Parcelable.Creator<AudioOverlaySettings>() {
            @Override
            public AudioOverlaySettings createFromParcel(Parcel parcel) {
                Intrinsics.checkNotNullParameter(parcel, "source");
                return new AudioOverlaySettings(parcel);
            }

            @Override
            public AudioOverlaySettings[] newArray(int i) {
                return new AudioOverlaySettings[i];
            }
        };
    }

    public final AudioItem getAudioOverlay() {
        return (AudioItem) this.audioOverlay.getValue(this, PROPERTIES[0]);
    }

    public final long getStartInNanoseconds() {
        // Starts at 0 from the constructor; no setter is shown here.
        return ((Number) this.startInNanoseconds.getValue(this, PROPERTIES[1])).longValue();
    }

    public final void setAudioOverlay(AudioItem audioItem) {
        this.audioOverlay.setValue(this, PROPERTIES[0], audioItem);
    }

    public AudioOverlaySettings(Parcel parcel) {
        super(parcel);
        RevertStrategy revertStrategy = RevertStrategy.NONE;
        String[] strArr = {"AudioOverlaySettings.AUDIO_OVERLAY_SELECTED"};
        // Each property gets its default, its value class, RevertStrategy.NONE and a one-element
        // array naming its state event.
        this.audioOverlay = new ValueProperty(null, AudioItem.class, revertStrategy, true, strArr, null, null, null, null, null);
        String[] strArr2 = {"AudioOverlaySettings.START_TIME"};
        this.startInNanoseconds = new ValueProperty(0L, Long.class, revertStrategy, true, strArr2, null, null, null, null, null);
        String[] strArr3 = {"AudioOverlaySettings.AUDIO_LEVEL"};
        this.audioLevelValue = new ValueProperty(Float.valueOf(0.0f), Float.class, revertStrategy, true, strArr3, null, null, null, null, null);
    }
}
