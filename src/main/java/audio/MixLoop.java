package audio;

import android.media.AudioTrack;

import kotlin.Unit;

import java.util.Objects;
import java.util.concurrent.locks.Lock;

import ly.img.android.pesdk.utils.h0_2;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Lambda;

import kotlin.jvm.internal.Intrinsics;

public final class MixLoop extends Lambda implements Function1 {

    public final AudioMixer mixer;

    public MixLoop(AudioMixer audioMixer) {
        super(1);
        this.mixer = audioMixer;
    }

    @Override
    public Object invoke(Object o) {
        h0_2 threadControl = (h0_2) o;

        Intrinsics.checkNotNullParameter(threadControl, "loop");

        // Runs while threadControl.a holds and sources is non-empty; the loop ends once no source
        // is left.
        while (threadControl.a && mixer.sources.size() > 0) {
            if (mixer.track.getPlayState() == AudioTrack.PLAYSTATE_PLAYING) {

                // minBufferSize counts bytes, and each 16-bit sample takes two of them.
                final int sampleSize = mixer.minBufferSize / 2;
                final short[] result = new short[sampleSize];
                final short[] buffer = new short[sampleSize];

                // The read lock spans the whole pass over sources, so iteration never overlaps a
                // holder of the write lock.
                Lock readLock = mixer.bufferLock.readLock();
                readLock.lock();
                try {
                    for (AudioMixer.Source source : mixer.sources) {
                        int sampleRate = mixer.sampleRate;
                        Objects.requireNonNull(source);
                        Intrinsics.checkNotNullParameter(buffer, "buffer");
                        float position = 0;
                        float unit = position / sampleRate;

                        if (sampleSize > 0) {
                            if (unit == 1.0f) {
                                throw null;
                            }

                            double offset = position * unit;

                            Math.floor(offset);
                            Math.ceil(offset);
                            throw null;
                        }

                        AudioMixer.companion.mix(result, buffer, 0);
                    }
                } finally {
                    readLock.unlock();
                }

                // Written after the lock is released, so a blocking stream write does not hold up
                // writers.
                mixer.track.write(result, 0, sampleSize);
            }
        }

        return Unit.INSTANCE;
    }
}
