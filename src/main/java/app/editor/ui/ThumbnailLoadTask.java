/*
 * Worker-thread job that builds one thumbnail for a TrimSlider slot and stores it in the slider's
 * LruCache m, keyed by position. run converts the position to a nanosecond time and asks
 * TrimSlider.o for a video part; a null part skips straight to the repaint. It then decodes a
 * square bitmap at the slider's height. Under the slider's write lock l, it scales the bitmap to
 * 64 by 64, caches it and removes the position from slider.n. The token is compared with slider.o
 * before decoding and again under the lock, and a mismatch drops the result.
 */
package app.editor.ui;

import android.graphics.Bitmap;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import androidx.collection.LruCache;

import ly.img.android.pesdk.backend.decoder.ImageSource;
import ly.img.android.pesdk.backend.decoder.VideoSource;
import ly.img.android.pesdk.backend.model.state.VideoCompositionSettings;
import ly.img.android.pesdk.ui.widgets.TrimSlider;
import ly.img.android.pesdk.utils.ThreadUtils;

public final class ThumbnailLoadTask extends ThreadUtils.WorkerThreadRunnable {
    public final Object owner;
    public final TrimSlider slider;
    public final int position;
    public final int token;

    @Override
    public void run() {
        int position = this.position;
        TimeUnit seconds = TimeUnit.SECONDS;
        TimeUnit nanoseconds = TimeUnit.NANOSECONDS;
        // Seconds become nanoseconds and are divided by TrimSlider.d with integer truncation; for
        // example, if d returned 2, position 3 would give 3,000,000,000 / 2 = 1,500,000,000 ns.
        long frameTime = nanoseconds.convert(position, seconds) / TrimSlider.d(this.slider);
        VideoCompositionSettings.VideoPartNode videoPart = TrimSlider.o(this.slider, frameTime, 0, 2, null);
        if (videoPart != null) {
            TrimSlider slider = this.slider;
            // First token check: on a mismatch no decode happens, but the repaint at the end still
            // runs.
            if (slider.o == token) {
                VideoCompositionSettings.VideoPartNode selectedVideo = slider.getSelectedVideo();
                VideoSource videoSource = videoPart.getSource();
                int relockCount = 0;
                // With no selected video the time is mapped through toSourceTime into the part's
                // own time; with a selection the composition time is used as is. Either value is
                // converted from nanoseconds to microseconds, so 1,500,000,000 ns becomes
                // 1,500,000.
                ImageSource thmbImageSource = videoSource.getThumbnailImageSource(TimeUnit.MICROSECONDS.convert(selectedVideo == null
                        ? VideoCompositionSettings.VideoPartNode.toSourceTime(videoPart, frameTime, false) : frameTime, nanoseconds));
                int height = this.slider.getHeight();
                // Width and height both equal the slider's height, giving a square request; a null
                // bitmap skips caching but still reaches the repaint.
                Bitmap bitmap = thmbImageSource.getBitmap(height, height, true);
                if (bitmap != null) {
                    ReentrantReadWriteLock frameLock = this.slider.l;
                    ReentrantReadWriteLock.ReadLock frameReadLock = frameLock.readLock();
                    int heldReadLockCount;
                    // getReadHoldCount counts only this thread's read holds. If the thread already
                    // holds the write lock the count is taken as zero, since the write lock can be
                    // re-entered without releasing anything.
                    if (frameLock.getWriteHoldCount() == 0) {
                        heldReadLockCount = frameLock.getReadHoldCount();
                    } else {
                        heldReadLockCount = 0;
                    }
                    // Read locks held by this thread must be released before the write lock can be taken.
                    for (int unlockCount = 0; unlockCount < heldReadLockCount; unlockCount++) {
                        frameReadLock.unlock();
                    }
                    ReentrantReadWriteLock.WriteLock frameWriteLock = frameLock.writeLock();
                    frameWriteLock.lock();
                    try {
                        TrimSlider currentSlider = this.slider;
                        // Checked again after decoding and locking, so a token change during the
                        // slow decode discards this result.
                        if (currentSlider.o == token) {
                            LruCache<Integer, Bitmap> frameCache = currentSlider.m;
                            Integer key = this.position;
                            // The scale is to a fixed 64 by 64 with filtering off and aspect ratio
                            // ignored; the result then goes through createBitmap before it is
                            // cached.
                            Bitmap thumbnail = Bitmap.createBitmap(Bitmap.createScaledBitmap(bitmap, 64, 64, false));
                            frameCache.put(key, thumbnail);
                            this.slider.n.remove(this.position);
                        }
                    } finally {
                        // The released read holds are taken back before the write lock is
                        // released, so the thread leaves with the same read holds it arrived with.
                        // relockCount counts up to the same total that was released.
                        for (; relockCount < heldReadLockCount; relockCount++) {
                            frameReadLock.lock();
                        }
                        frameWriteLock.unlock();
                    }
                }
            }
        }
        // Reached on every path that returns normally, even when nothing was cached;
        // postInvalidate may be called from this worker thread.
        this.slider.postInvalidate();
    }

    /**
     * groupId goes to the superclass constructor; position and token are final and fixed for the
     * task's life.
     */
    public ThumbnailLoadTask(String name, Object owner, String groupId, TrimSlider slider, int position, int token) {
        super(groupId);
        this.owner = owner;
        this.slider = slider;
        this.position = position;
        this.token = token;
    }
}
