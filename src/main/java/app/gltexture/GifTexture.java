/*
 * Holds one animated GIF as a GL 2D texture. load parses a stream and builds a table from each
 * frame's start time to its index, seekTo picks the frame for a time, and loadTexture uploads the
 * current frame. A fair read-write lock lets seeks and uploads share the handle, while load and
 * onRelease, which replace or recycle it, take it exclusively. Until load has run, loadTexture
 * returns false and the size reads 1x1.
 */
package app.gltexture;

import android.opengl.GLES20;

import app.gl.canvas.GlContextWatcher;
import app.gl.GlRenderThread;

import java.io.IOException;
import java.io.InputStream;
import java.util.TreeMap;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import ly.img.android.pesdk.utils.ThreadUtils;

import pl.droidsonroids.gif.GifOptions;
import pl.droidsonroids.gif.GifTexImage2D;
import pl.droidsonroids.gif.InputSource;

public class GifTexture extends RenderContext implements Texture {

    public GifTexImage2D gifHandle;

    public int width = 1, height = 1;
    /**
     * Maps each frame's start time in milliseconds to its index. A TreeMap lets seekTo find the
     * frame covering a time with floorKey.
     */
    public final TreeMap<Long, Integer> frameTimes = new TreeMap<>();

    public long totalDuration;

    public final ReentrantReadWriteLock lock = new ReentrantReadWriteLock(true);

    public GifTexture() {
        super(GLES20.GL_TEXTURE_2D);
    }

    @Override
    public void setSize(int width, int height) {
        super.setSize(width, height);
    }

    @Override
    public int getHeight() {
        return height;
    }

    @Override
    public int getWidth() {
        return width;
    }

    @Override
    public boolean isEmpty() {
        return false;
    }

    @Override
    public boolean loadTexture() {
        ReentrantReadWriteLock.ReadLock readLock = lock.readLock();
        readLock.lock();
        try {
            GifTexImage2D gifHandle = this.gifHandle;
            if (gifHandle == null) {
                return false;
            }

            prepareTexture();

            if (getTextureHandle() == -1) {
                android.util.Log.e("Texture", "Error loading texture.");
                return false;
            }

            GlContextWatcher.Companion companion = GlContextWatcher.Companion;
            boolean isGlThrewOutOFMemory;
            // Makes up to 5 rounds of up to 10 uploads each, 50 tries in all. After each
            // out-of-memory result the GC runs and the render thread drops its GL contexts. A
            // round that ends in failure sleeps 1 ms before the next.
            int failCount = 5;
            do {
                int outOfMemoryCount = 10;
                do {
                    GLES20.glBindTexture(textureTarget, getTextureHandle());
                    gifHandle.glTexImage2D(textureTarget, 0);
                    isGlThrewOutOFMemory = companion.isOutOfMemory();
                    if (isGlThrewOutOFMemory) {
                        GlRenderThread renderThread = ThreadUtils.Companion.getGlRender();
                        if (renderThread != null) {
                            System.gc();
                            renderThread.releaseGlContexts();
                        }
                    }
                } while (isGlThrewOutOFMemory && --outOfMemoryCount > 0);
                if (isGlThrewOutOFMemory) {
                    try {
                        Thread.sleep(1);
                    } catch (InterruptedException e) {
                        // An interrupt during the pause propagates unchecked.
                        throw sneakyThrow(e);
                    }
                }
            } while (isGlThrewOutOFMemory && --failCount > 0);

            if (!isGlThrewOutOFMemory) {
                onTextureUploaded();
                return true;
            }
        } finally {
            readLock.unlock();
        }

        return false;
    }

    public final void load(InputStream inputStream) throws IOException {
        final ReentrantReadWriteLock lock = this.lock;
        ReentrantReadWriteLock.ReadLock readLock = lock.readLock();
        // A read lock cannot be upgraded, so this thread's read holds are dropped before taking
        // the write lock and restored after; otherwise writeLock would wait on itself. When the
        // thread already holds the write lock, nothing is dropped.
        int holdCount = lock.getWriteHoldCount() == 0 ? lock.getReadHoldCount() : 0;
        for (int i = 0; i < holdCount; i++) readLock.unlock();

        ReentrantReadWriteLock.WriteLock writeLock = lock.writeLock();
        writeLock.lock();
        try {
            GifTexImage2D oldGifDrawable = this.gifHandle;
            InputSource.InputStreamSource source = new InputSource.InputStreamSource(inputStream);
            GifOptions options = new GifOptions();
            options.setInIsOpaque(false);
            options.setInSampleSize(1);
            GifTexImage2D gifDrawable = new GifTexImage2D(source, options);

            // Near-zero speed leaves frame changes to seekTo rather than the decoder's own timing.
            gifDrawable.setSpeed(0.00001f);

            frameTimes.clear();
            this.totalDuration = 0;
            int count = gifDrawable.getNumberOfFrames();
            // For example, durations of 100, 100 and 200 ms give keys 0, 100 and 200 and a total
            // of 400.
            for (int i = 0; i < count; i++) {
                frameTimes.put(totalDuration, i);
                long start = totalDuration;
                int frameDuration = gifDrawable.getFrameDuration(i);
                this.totalDuration = start + frameDuration;
            }

            this.width = gifDrawable.getWidth();
            this.height = gifDrawable.getHeight();
            this.gifHandle = gifDrawable;

            // The old decoder is recycled only after the new one is installed, under the write
            // lock, so no reader sees a recycled handle.
            if (oldGifDrawable != null) {
                oldGifDrawable.recycle();
            }
        } finally {
            // Read holds come back before the write lock is released, a downgrade the lock allows,
            // so the caller keeps its read lock without a gap.
            for (int i = 0; i < holdCount; i++) readLock.lock();
            writeLock.unlock();
        }
        seekTo(0);
    }

    public final void seekTo(long millis) {
        ReentrantReadWriteLock.ReadLock readLock = lock.readLock();
        readLock.lock();
        try {
            // Times wrap by the total. With the table above, 450 maps to 50 and frame 0, and 250
            // maps to frame 2. With no frames, floorKey finds nothing and no seek happens.
            Long key = frameTimes.floorKey(totalDuration > 0 ? millis % totalDuration : 0);
            if (key != null) {
                Integer index = frameTimes.get(key);
                if (index != null) {
                    try {
                        GifTexImage2D gifHandle = this.gifHandle;
                        if (gifHandle != null) {
                            int frameIndex = index;
                            gifHandle.seekToFrame(frameIndex);
                        }
                    } catch (Exception e) {
                        // A failed seek is printed, not thrown.
                        e.printStackTrace();
                    }
                }
            }
        } finally {
            readLock.unlock();
        }
    }

    @Override
    public void setFrame(int millis) {
    }

    @Override
    public void onRelease() {
        super.onRelease();
        // Recycled under the write lock, as in load, so no seek or upload uses the handle meanwhile.
        ReentrantReadWriteLock.ReadLock readLock = lock.readLock();
        int holdCount = lock.getWriteHoldCount() == 0 ? lock.getReadHoldCount() : 0;
        for (int i = 0; i < holdCount; i++) readLock.unlock();

        ReentrantReadWriteLock.WriteLock writeLock = lock.writeLock();
        writeLock.lock();
        try {
            GifTexImage2D gifHandle = this.gifHandle;
            if (gifHandle != null) {
                gifHandle.recycle();
            }
        } finally {
            for (int i = 0; i < holdCount; i++) readLock.lock();
            writeLock.unlock();
        }
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

}
