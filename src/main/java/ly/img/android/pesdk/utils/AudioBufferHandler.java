/*
 * Kotlin two-argument callback that takes a decoded MediaCodec buffer's info and its PCM samples,
 * records whether the audio source is running behind a time limit, and stores the samples in the
 * shared PcmAudioData cache as the given block. The cache write happens under the data's write
 * lock, so readers holding that lock never see a half-written block.
 */
package ly.img.android.pesdk.utils;

import android.media.MediaCodec;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Ref;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public final class AudioBufferHandler extends Lambda implements Function2 {
    public final PcmAudioData.CacheBlock block;
    public final Ref.BooleanRef isBehind;
    public final long limitTime;
    public final PcmAudioData audioData;

    public AudioBufferHandler(Ref.BooleanRef booleanRef, PcmAudioData.CacheBlock cacheBlock, PcmAudioData pcmAudioData, long j, long j2, long j3) {
        super(2);
        this.isBehind = booleanRef;
        this.block = cacheBlock;
        this.audioData = pcmAudioData;
        this.limitTime = j3;
    }

    @Override
    public Object invoke(Object obj, Object obj2) {
        invoke((MediaCodec.BufferInfo) obj, (short[]) obj2);
        return Unit.INSTANCE;
    }

    public final void invoke(MediaCodec.BufferInfo bufferInfo, short[] sArr) {
        int samplerate = this.audioData.source.getSampleRate();
        int channel = this.audioData.source.getChannelCount();
        // Presentation time arrives in microseconds and the cache takes nanoseconds, e.g. 1500 µs
        // becomes 1,500,000 ns.
        long convert = TimeUnit.NANOSECONDS.convert(bufferInfo.presentationTimeUs, TimeUnit.MICROSECONDS);
        // Written into the shared BooleanRef: true when the source's next pull time is still
        // before limitTime.
        this.isBehind.element = this.audioData.source.getNextPullTimeInNano() < this.limitTime;
        ReentrantReadWriteLock rwLock = this.audioData.rwLock;
        ReentrantReadWriteLock.ReadLock readLock = rwLock.readLock();
        int i = 0;
        // A thread already holding the write lock keeps its read holds; otherwise they must go,
        // because ReentrantReadWriteLock cannot upgrade a read hold to a write hold and would
        // deadlock.
        int readHoldCount = rwLock.getWriteHoldCount() == 0 ? rwLock.getReadHoldCount() : 0;
        // Release the read holds so the write lock can be taken
        for (int j = 0; j < readHoldCount; j++) {
            readLock.unlock();
        }
        ReentrantReadWriteLock.WriteLock writeLock = rwLock.writeLock();
        writeLock.lock();
        try {
            this.audioData.cache.putBlock(sArr, this.block, samplerate, channel, convert);
        } finally {
            // Restore the released read holds
            for (; i < readHoldCount; i++) {
                readLock.lock();
            }
            writeLock.unlock();
        }
    }
}
