/*
 * A bound Kotlin property reference to the durationSeconds field of one AudioItem.
 */
package duration;

import asset.AudioItem;

import kotlin.jvm.internal.MutablePropertyReference0Impl;

/**
 * Reads and writes AudioItem.durationSeconds directly, without getDurationSeconds()' lookup in the
 * source.
 */
public final class DurationGetter extends MutablePropertyReference0Impl {

    @Override
    public Object get() {
        return ((AudioItem) this.receiver).durationSeconds;
    }

    /**
     * Any boxed number is accepted and narrowed with intValue, so 2.9 becomes 2.
     */
    @Override
    public void set(Object value) {
        ((AudioItem) this.receiver).durationSeconds = ((Number) value).intValue();
    }

    public DurationGetter(AudioItem audioItem) {
        // The name and JVM signature tell Kotlin reflection which property this reference stands
        // for.
        super(audioItem, AudioItem.class, "durationSeconds", "getDurationSeconds()I", 0);
    }
}
