package ly.img.android.pesdk.backend.model.state;

import android.os.Parcel;
import android.os.Parcelable;

import ly.img.android.ToolType;
import ly.img.android.pesdk.backend.model.constant.RevertStrategy;
import ly.img.android.pesdk.backend.model.state.manager.ImglySettings;
import ly.img.android.pesdk.utils.MathUtils;

import kotlin.jvm.internal.MutablePropertyReference1Impl;
import kotlin.jvm.internal.Reflection;

import kotlin.reflect.KProperty;

/**
 * Holds all trim configuration parameters
 */
public class TrimSettings extends ImglySettings {
    /**
     * Defines the handling of force trim.
     */
    public static enum ForceTrim {
        ALWAYS,

        SILENT,

        IF_NEEDED
    }

    /**
     * Entries are looked up by position: 0 force trim mode, 1 mute, 2 end frame shifting, 3 start,
     * 4 end, 5 minimal length, 6 maximum length. Reordering them breaks every readValue and
     * writeValue call below.
     */
    public static final KProperty[] properties10 = new KProperty[]{
            new MutablePropertyReference1Impl(TrimSettings.class, "forceTrimMode",
                    "getForceTrimMode()Lly/img/android/pesdk/backend/model/state/TrimSettings$ForceTrim;", 0),
            new MutablePropertyReference1Impl(TrimSettings.class, "isMuted", "isMuted()Z", 0),
            new MutablePropertyReference1Impl(TrimSettings.class, "allowEndFrameShiftingValue", "getAllowEndFrameShiftingValue()Z", 0),
            new MutablePropertyReference1Impl(TrimSettings.class, "startTimeInNanosecondsValue", "getStartTimeInNanosecondsValue()J", 0),
            new MutablePropertyReference1Impl(TrimSettings.class, "endTimeInNanosecondsValue", "getEndTimeInNanosecondsValue()J", 0),
            new MutablePropertyReference1Impl(TrimSettings.class, "minimalVideoLengthInNanosecondsValue",
                    "getMinimalVideoLengthInNanosecondsValue()J", 0),
            new MutablePropertyReference1Impl(TrimSettings.class, "maximumVideoLengthInNanosecondsValue",
                    "getMaximumVideoLengthInNanosecondsValue()J", 0)
    };

    public static final Parcelable.Creator<TrimSettings> CREATOR = new Parcelable.Creator<TrimSettings>() {
        @Override
        public TrimSettings createFromParcel(Parcel source) {
            return new TrimSettings(source);
        }

        @Override
        public TrimSettings[] newArray(int size) {
            return new TrimSettings[size];
        }
    };

    // Properties -------------------------------------------------------------------------------------------------------------------------

    public final ManagedProperty forceTrimMode = new ImglySettings.ValueProperty<>(ForceTrim.SILENT, ForceTrim.class, RevertStrategy.NONE, true, new String[]{}, ToolType.TRIM, null, null, null, null);
    public final ManagedProperty muteState = new ImglySettings.ValueProperty<>(false, Boolean.class, RevertStrategy.NONE, true, new String[]{"TrimSettings.MUTE_STATE"}, null, null, null, null, null);
    public final ManagedProperty allowEndFrameShifting = new ImglySettings.ValueProperty<>(false, Boolean.class, RevertStrategy.NONE, true, new String[]{"TrimSettings.MUTE_STATE"}, null, null, null, null, null);

    public final ManagedProperty startTimeInNanoseconds = new ImglySettings.ValueProperty<>(0L, Long.class, RevertStrategy.PRIMITIVE, true, new String[]{"TrimSettings.START_TIME"}, ToolType.TRIM, null, null, null, null);
    /**
     * An end of zero or below, including this default of -1, means no end is set and the video
     * length is used instead.
     */
    public final ManagedProperty endTimeInNanoseconds = new ImglySettings.ValueProperty<>(-1L, Long.class, RevertStrategy.PRIMITIVE, true, new String[]{"TrimSettings.END_TIME"}, ToolType.TRIM, null, null, null, null);
    /**
     * The default minimal length is 0.5 s.
     */
    public final ManagedProperty minimalVideoLengthInNanoseconds = new ImglySettings.ValueProperty<>(500_000_000L, Long.class, RevertStrategy.PRIMITIVE, true, new String[]{"TrimSettings.MIN_TIME"}, ToolType.TRIM, null, null, null, null);
    /**
     * -1 means no maximum; only a positive value limits the trim length.
     */
    public final ManagedProperty maximumVideoLengthInNanoseconds = new ImglySettings.ValueProperty<>(-1L, Long.class, RevertStrategy.PRIMITIVE, true, new String[]{"TrimSettings.MAX_TIME"}, ToolType.TRIM, null, null, null, null);

    public TrimSettings() {
        this(null);
    }

    public TrimSettings(Parcel parcel) {
        super(parcel);
    }

    /**
     * Check is the tool visible in the current configuration.
     */
    @Override
    public final boolean isFeatureEnabled(ToolType feature) {
        // A null feature always counts as enabled.
        return feature == null || getConfig().hasFeature(feature);
    }

    /**
     * The current start time of the trim
     */
    public final long getStartTimeInNanoseconds() {
        return ((Number) startTimeInNanoseconds.readValue(this, properties10[3])).longValue();
    }

    /**
     * The end time cannot be less than this time compared to the start time.
     */
    public final long getMinimalVideoLength() {
        return ((Number) minimalVideoLengthInNanoseconds.readValue(this, properties10[5])).longValue();
    }

    /**
     * The maximal trim length, clamped between the minimal length and the video length.
     * Without a positive maximum the video length is used.
     */
    public final long getEffectiveMaxLength() {
        // Example: maximum 5 s, minimum 0.5 s and video 3 s give 3 s. A maximum of -1 gives the
        // video length.
        long effectiveMaxLength = ((Number) maximumVideoLengthInNanoseconds.readValue(this, properties10[6])).longValue();
        if (effectiveMaxLength > 0) {
            effectiveMaxLength = MathUtils.clampLong(effectiveMaxLength, getMinimalVideoLength(), getVideoLengthInNanoseconds());
        } else {
            effectiveMaxLength = getVideoLengthInNanoseconds();
        }
        return effectiveMaxLength;
    }

    public final boolean isMuted() {
        return ((Boolean) muteState.readValue(this, properties10[1])).booleanValue();
    }

    /**
     * Current length of the media file.
     */
    public final long getVideoLengthInNanoseconds() {
        // This is -1 while VideoState cannot yet read a duration.
        return ((VideoState) findStateOf(Reflection.getOrCreateKotlinClass(VideoState.class))).getVideoDuration();
    }

    /**
     * The start time, clamped so that the trimmed length stays
     * between the minimal and the effective maximal length.
     */
    public final long getStartTimeLimit() {
        long maxEndTime = getClampedEndTime();
        long effectiveMaxLength = getEffectiveMaxLength();
        long effectiveMinLength = getMinimalVideoLength();

        long enforce = maxEndTime - effectiveMaxLength;
        // Example: end 4 s, effective maximum 3 s and minimum 0.5 s allow a start between 1 s and
        // 3.5 s. Both bounds are floored at 0.
        return MathUtils.clampLong(getStartTimeInNanoseconds(), Math.max(enforce, 0), Math.max(maxEndTime - effectiveMinLength, 0));
    }

    /**
     * The trim end time, clamped so that the trimmed length stays between the
     * minimal and the effective maximal length and within the video length.
     * An unset end time falls back to the video length.
     */
    public final long getClampedEndTime() {
        // An unknown video length (-1) leaves the upper bound unlimited.
        long baseDuration = Long.MAX_VALUE;
        Long videoLength = getVideoLengthInNanoseconds();
        if (videoLength >= 0) {
            baseDuration = videoLength;
        }
        long startTime = getStartTimeInNanoseconds();
        long endTime = ((Number) endTimeInNanoseconds.readValue(this, properties10[4])).longValue();

        // An unset end falls back to the video length. It is written back only when a maximum is
        // configured.
        if (endTime <= 0) {
            endTime = getVideoLengthInNanoseconds();
            if (((Number) maximumVideoLengthInNanoseconds.readValue(this, properties10[6])).longValue() != -1) {
                setTrimEndTime(endTime);
            }
        }
        // Example: start 1 s, minimum 0.5 s, effective maximum 3 s and video 10 s turn an end of 6
        // s into 4 s.
        return MathUtils.clampLong(endTime,
                Math.min(startTime + getMinimalVideoLength(), baseDuration),
                Math.min(startTime + getEffectiveMaxLength(), baseDuration));
    }

    /**
     * Duration between the trim end time and the trim start time.
     */
    public final long getRemainingDuration() {
        long clampedEndTime = getClampedEndTime();
        // A clamped end of zero or below falls back to the duration read straight from VideoState.
        Long endTime = clampedEndTime > 0 ? clampedEndTime : null;
        if (endTime == null) {
            endTime = ((VideoState) findStateOf(Reflection.getOrCreateKotlinClass(VideoState.class))).getVideoDuration();
        }
        long startTimeLimit = getStartTimeLimit();
        // Example: end 4 s and start limit 1 s leave 3 s.
        return endTime - startTimeLimit;
    }

    public final void setEndTimeInNanoseconds(long endTime) {
        endTimeInNanoseconds.writeValue(this, properties10[4], endTime);
    }

    /**
     * Mute audio of the video.
     */
    public final void setMuted(boolean isMuted) {
        muteState.writeValue(this, properties10[1], isMuted);
    }

    /**
     * Set start trim time.
     */
    public final void setStartTimeInNanoseconds(long startTime) {
        startTimeInNanoseconds.writeValue(this, properties10[3], startTime);
    }

    /**
     * Set end trim time in nanoseconds.
     */
    public final void setTrimEndTime(long setTrimEndTime) {
        // Values of zero or below reset the end to unset without clamping, and they are written
        // only when they differ from the stored value.
        if (setTrimEndTime <= 0) {
            if (((Number) endTimeInNanoseconds.readValue(this, properties10[4])).longValue() != setTrimEndTime) {
                this.setEndTimeInNanoseconds(setTrimEndTime);
            }
            return;
        }
        // With end frame shifting the new end is kept as given and the start is moved instead.
        // The new end is written first, so getStartTimeLimit clamps the start against it.
        if (((Boolean) allowEndFrameShifting.readValue(this, properties10[2])).booleanValue()) {
            setEndTimeInNanoseconds(setTrimEndTime);
            setStartTimeInNanoseconds(getStartTimeLimit());
            return;
        } else {
            long startTime = getStartTimeInNanoseconds();

            // An unknown video length (-1) leaves the upper bound unlimited.
            long baseDuration = Long.MAX_VALUE;
            Long videoLength = getVideoLengthInNanoseconds();
            if (videoLength >= 0) {
                baseDuration = videoLength;
            }

            // The end is kept between start plus minimal length and start plus effective maximal
            // length, and neither bound exceeds the video length.
            setTrimEndTime = MathUtils.clampLong(setTrimEndTime,
                    Math.min(startTime + getMinimalVideoLength(), baseDuration),
                    Math.min(startTime + getEffectiveMaxLength(), baseDuration));
        }
        setEndTimeInNanoseconds(setTrimEndTime);
    }

    /**
     * Set start trim time in nanoseconds.
     */
    public final void setTrimStartTime(long startTime) {
        // With end frame shifting allowed the start is stored unclamped.
        if (!((Boolean) allowEndFrameShifting.readValue(this, properties10[2])).booleanValue()) {
            long clampedEndTime = getClampedEndTime();
            // This keeps end minus start between the minimal and effective maximal length. Both
            // bounds are floored at 0, so the start never goes negative.
            startTime = MathUtils.clampLong(startTime, Math.max(clampedEndTime - getEffectiveMaxLength(), 0), Math.max(clampedEndTime - getMinimalVideoLength(), 0));
        }
        setStartTimeInNanoseconds(startTime);
    }
}
