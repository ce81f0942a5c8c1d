package audio;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

import kotlin.Unit;

import java.util.HashSet;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import ly.img.android.pesdk.utils.LazyValue;
import ly.img.android.pesdk.utils.PcmAudioData;
import ly.img.android.pesdk.utils.ThreadControl;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.math.MathKt;
import kotlin.ranges.RangesKt;

import kotlin.jvm.internal.DefaultConstructorMarker;

import kotlin.jvm.internal.Intrinsics;

public final class AudioMixer {

    public static final Companion companion = new Companion(null);
    /**
     * The mixer the editor's preview plays its sources through.
     */
    public static final AudioMixer instance;

    static {
        instance = new AudioMixer(0, 1);
    }

    /**
     * Fair lock; MixLoop holds its read lock while iterating sources.
     */
    public final ReentrantReadWriteLock bufferLock = new ReentrantReadWriteLock(true);
    public final HashSet<Source> sources = new HashSet<>();
    public final Function1<ThreadControl, Unit> loop = new MixLoop(this);

    public final int sampleRate;
    public final int minBufferSize;
    public final AudioTrack track;
    /**
     * The mixer thread; a thread whose loop ended with the last source is made anew.
     */
    public final LazyValue<Thread> thread;

    public AudioMixer(int sampleRate, int default1) {

        // bit 0 of the mask selects the default sample rate
        sampleRate = ((default1 & 1) != 0) ? 48_000 : sampleRate;

        this.sampleRate = sampleRate;

        // Size is in bytes for 16-bit stereo. It is also the track's buffer size, and MixLoop
        // writes half as many shorts per pass.
        int minBufferSize = AudioTrack.getMinBufferSize(sampleRate, AudioFormat.CHANNEL_OUT_STEREO, AudioFormat.ENCODING_PCM_16BIT);
        this.minBufferSize = minBufferSize;

        this.track = new AudioTrack(
                AudioManager.STREAM_MUSIC,
                sampleRate, AudioFormat.CHANNEL_OUT_STEREO,
                AudioFormat.ENCODING_PCM_16BIT, minBufferSize, AudioTrack.MODE_STREAM);

        Function0 initializer = new MixerThreadStarter(this);

        Intrinsics.checkNotNullParameter(initializer, "initializer");
        thread = new LazyValue<Thread>(running -> !running.isAlive(), null, initializer);

        new AtomicInteger(0);
        new ReentrantReadWriteLock(true);
    }

    public static final class Companion {
        public Companion(DefaultConstructorMarker marker) {
        }

        /**
         * Mixes samplesToAdd into result sample by sample; both arrays must have the same length.
         */
        public final void mix(short[] result, short [] samplesToAdd, float metaThreshold) {
            Intrinsics.checkNotNullParameter(result, "result");
            Intrinsics.checkNotNullParameter(samplesToAdd, "samplesToAdd");

            if (result.length != samplesToAdd.length) {
                throw new IllegalArgumentException("array size must be equal");
            }

            // Positive metaThreshold lowers the gain of result and negative lowers samplesToAdd;
            // each gain is capped at 1. For example, 0.25 gives gains 0.75 and 1.0.
            float min = Math.min((1.0f - metaThreshold), 1.0f);
            float min2 = Math.min((metaThreshold + 1.0f), 1.0f);

            int length = result.length;
            for (int i = 0; i < length; i++) {
                int samples1 = result[i];
                int samples2 = samplesToAdd[i];

                // Shifts signed samples up by 32768 so silence sits at the midpoint.
                int unsigned1 = MathKt.roundToInt(samples1 * min) + 32768;
                int unsigned2 = MathKt.roundToInt(samples2 * min2) + 32768;

                int mixed;

                // Below the midpoint the product is scaled back; one factor under 32768 keeps it
                // within int range. Otherwise, e.g. both 49152: 196608 - 73728 - 65536 = 57344,
                // which is +24576 after the shift.
                if (unsigned1 < 32768 || unsigned2 < 32768) {
                    mixed = ((unsigned1 * unsigned2) / 32768);
                } else {
                    mixed = (int) (((unsigned1 + unsigned2) * 2) - (((long) unsigned1 * unsigned2) / 32768) - 65536);
                }

                mixed = mixed == 65536 ? // overflow ? set to max value.
                        32767 : RangesKt.coerceIn(mixed - 32768, -32768, 32767);

                result[i] = (short) mixed;
            }
        }
    }

    /**
     * Adds a source to the mix and starts the mixer thread if it does not run.
     */
    public final void addSource(Source source) {
        Lock writeLock = bufferLock.writeLock();
        writeLock.lock();
        try {
            sources.add(source);
        } finally {
            writeLock.unlock();
        }
        thread.getValue();
    }

    /**
     * Takes a source out of the mix; the thread ends with the last one.
     */
    public final void removeSource(Source source) {
        Lock writeLock = bufferLock.writeLock();
        writeLock.lock();
        try {
            sources.remove(source);
        } finally {
            writeLock.unlock();
        }
    }

    /**
     * Stereo PCM read from the audio data from a start time on, mixed in with the given level.
     */
    public final class Source {
        public final PcmAudioData audioData;
        public long timeInNanoseconds;
        public float level;

        public Source(PcmAudioData audioData, long startTimeInNanoseconds, float level) {
            this.audioData = audioData;
            this.timeInNanoseconds = startTimeInNanoseconds;
            this.level = level;
        }

        /**
         * Fills the buffer with the next samples at the mixer's rate and moves the time on.
         */
        public void readInto(short[] buffer, int sampleRate) {
            timeInNanoseconds = audioData.readSamples(buffer, timeInNanoseconds, sampleRate, 2);
        }
    }
}
