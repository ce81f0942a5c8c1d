package audio;

import android.media.AudioTrack;

import kotlin.Unit;

import java.util.Objects;
import java.util.concurrent.locks.Lock;

import ly.img.android.pesdk.utils.ThreadControl;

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
        ThreadControl threadControl = (ThreadControl) o;

        Intrinsics.checkNotNullParameter(threadControl, "loop");

        // Runs while threadControl.running holds and sources is non-empty; the loop ends once no source
        // is left.
        while (threadControl.running && hasSources()) {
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
                        source.readInto(buffer, sampleRate);

                        AudioMixer.companion.mix(result, buffer, source.level);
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

    /**
     * With no source left the thread is let go under the holder's lock, so a source added at that
     * moment is either seen here or gets a new thread from addSource.
     */
    private boolean hasSources() {
        synchronized (mixer.thread) {
            if (mixer.sources.isEmpty()) {
                mixer.thread.release(true);
                return false;
            }
            return true;
        }
    }
}
