/*
 * Decodes only the requested region of the image, at a resolution matched to the display, and
 * uploads it into the renderer's high-resolution texture, recording which image region that
 * texture now holds. It runs under the renderer's lock, so drawChunk never reads the region, scale
 * or texture while they change. Afterwards it posts the main-thread update callback. All temporary
 * rects come from one pool, which is returned after the lock is released.
 */
package app.gltexture;

import android.graphics.Bitmap;

import com.viddy_videoeditor.R;

import java.util.Objects;
import java.util.concurrent.locks.Lock;

import app.geometry.MultiRect;
import app.geometry.PooledNode;
import kotlin.jvm.internal.Intrinsics;
import ly.img.android.pesdk.backend.decoder.ImageSource;
import ly.img.android.pesdk.utils.ThreadUtils;
import ly.img.android.pesdk.utils.TransformUtilsKt;

public final class BitmapRenderTask extends ThreadUtils.WorkerThreadRunnable {

    @Override
    public void run() {
        PooledNode pool = PooledNode.POOL.obtain();
        Lock lock = this.renderer.lock;
        lock.lock();
        try {

            ImageSource imageSource = this.renderer.imageSource;
            if (imageSource == null) {
                imageSource = ImageSource.create(R.drawable.imgly_broken_or_missing_file);
                Intrinsics.checkNotNullExpressionValue(imageSource, "ImageSource.create(R.dra…y_broken_or_missing_file)");
            }
            // Gives source pixels per display pixel, at least 1. A 4000-wide region on a 1000-wide
            // display gives 4, and a region narrower than the display gives 1.
            int max = Math.max((int) (this.renderer.chunkRect.width() / this.renderer.scale[0]), 1);

            MultiRect copy = MultiRect.obtainEdgeCopy(pool, this.renderer.chunkRect);
            MultiRect imageBounds = MultiRect.obtainWithEdgeInt(pool, 0, 0, this.renderer.width, this.renderer.height);
            // Clamps the request to the image bounds, so dirtyRect never extends past the image.
            copy.limited = true;
            copy.limitRect.set(imageBounds);
            copy.applyConstraints(null);
            MultiRect rotatedRect = MultiRect.obtainEdgeCopy(pool, copy);
            ChunkRenderer chunkRenderer = this.renderer;
            // The clamped rect stays in displayed orientation for dirtyRect. This copy is mapped
            // back through the negative rotation into the source's stored orientation for
            // decoding.
            TransformUtilsKt.mapRectWithRotation(rotatedRect, chunkRenderer.width, chunkRenderer.height, -chunkRenderer.rotation);
            Bitmap bitmap = imageSource.getBitmap(rotatedRect, max);
            if (bitmap != null) {
                this.renderer.fullTexture.uploadBitmap(bitmap);
                this.renderer.dirtyRect.copyFrom(copy);
            } else {
                // An empty dirtyRect makes drawChunk skip the high-resolution overlay.
                this.renderer.dirtyRect.setEmpty();
            }
        } finally {
            lock.unlock();
        }
        pool.recycle2();
        ThreadUtils.MainThreadTask task = this.renderer.fullLoadTask;
        Objects.requireNonNull(task);
        ThreadUtils.postToMainThread(task);
    }

    public BitmapRenderTask(String name, Object tag, String taskId, ChunkRenderer renderer) {
        super(taskId);
        this.renderer = renderer;
    }

    public final ChunkRenderer renderer;

}
