/*
 * Draws an image chunk by chunk on GL. A whole-image texture sized to the GL limit is drawn first,
 * and a sharper decode of only the requested region is drawn over it when that texture lacks
 * detail. Two worker tasks fill the textures: the whole-image load fills texture, and the region
 * decode fills fullTexture. Both post fullLoadTask, which runs updateCallback on the main thread.
 * The lock guards the request (chunkRect, scale), the decoded region (dirtyRect, fullTexture) and
 * the source fields. drawChunk returns false until setImageSource has run and the load has
 * uploaded.
 */
package app.gltexture;

import android.graphics.Paint;
import android.opengl.GLES20;

import app.gl.canvas.BitmapSource;
import app.gl.canvas.GlContextWatcher;
import app.geometry.MultiRect;
import app.geometry.PooledMatrix;
import app.lazylist.ImageSize;
import app.render.program.TileProgram;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

import java.util.Objects;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import ly.img.android.pesdk.backend.decoder.AudioSource;
import ly.img.android.pesdk.backend.decoder.ImageSource;
import ly.img.android.pesdk.backend.decoder.VideoSource;
import ly.img.android.pesdk.utils.ThreadUtils;

public final class ChunkRenderer extends GlContextWatcher {
    /**
     * Shared with the region decode. On the non-z path drawChunk only tryLocks it, so a running
     * decode never stalls a frame.
     */
    public final ReentrantLock lock = new ReentrantLock(true);

    /**
     * chunkRect is the last region drawChunk asked to sharpen, in image coordinates. dirtyRect is
     * the clamped region fullTexture actually holds, and it is empty when there is none.
     */
    public final MultiRect chunkRect = MultiRect.obtainPermanent();
    public final MultiRect dirtyRect = MultiRect.obtainPermanent();

    /**
     * Holds the display width and height recorded with chunkRect. The region decode divides by
     * scale[0] for its sample size.
     */
    public final float[] scale = new float[2];

    public Function0<Unit> updateCallback;
    public final ThreadUtils.MainThreadTask fullLoadTask;

    public final ThreadUtils.WorkerThreadRunnable fullRenderTask;
    public final ThreadUtils.WorkerThreadRunnable partRenderTask;

    public final GlTexture2 fullTexture;
    public final GlTexture2 partTexture;
    public final VideoTextureRenderer emptyTexture;

    /**
     * Set by the whole-image load after its upload. drawChunk draws nothing while it is false.
     */
    public final AtomicBoolean ready = new AtomicBoolean();

    /**
     * Target of the whole-image load. setImageSource points it at partTexture and releases any
     * video or audio source a VideoTextureRenderer held.
     */
    public RenderContext texture;

    public final BitmapSource fullTransform = new BitmapSource();
    public final BitmapSource partTransform = new BitmapSource();
    public final TileProgram paint;

    /**
     * True after setImageSource until drawChunk has rebuilt partTransform for the new rotation.
     */
    public boolean dirty;
    public int rotation;

    /**
     * Returns two thirds of the smaller of GL_MAX_TEXTURE_SIZE and the smallest viewport
     * dimension, caching both limits in RenderContext statics. For example, 4096 with 8192x4096
     * viewports gives 4096/1.5 = 2730. The queries need a current context on the calling thread,
     * and a zero result leaves the cache unset, so the next call asks again.
     */
    public static final int maxTextureSize(ChunkRenderer renderer) {
        Objects.requireNonNull(renderer);
        if (RenderContext.textureSize == 0) {
            if (RenderContext.maxTextureSize == 0) {
                int[] values = new int[1];
                GLES20.glGetIntegerv(GLES20.GL_MAX_TEXTURE_SIZE, values, 0);
                RenderContext.textureSize = Math.min(RenderContext.maxTextureSize = values[0], RenderContext.maxViewportSize);
            }
            int cachedMax = RenderContext.maxTextureSize;
            if (RenderContext.maxViewportSize == 0) {
                int[] values = new int[2];
                GLES20.glGetIntegerv(GLES20.GL_MAX_VIEWPORT_DIMS, values, 0);
                Intrinsics.checkNotNullParameter(values, "<this>");
                int first = values[0];
                Intrinsics.checkNotNullParameter(values, "<this>");
                int second = values[1];
                Integer smaller = first > second ? second : first;
                int resolved;
                if (smaller != null) {
                    resolved = smaller;
                } else {
                    resolved = 1024;
                }
                RenderContext.maxViewportSize = resolved;
                RenderContext.textureSize = Math.min(resolved, RenderContext.maxTextureSize);
            }
            // This final value, set once both limits are known, overwrites the provisional
            // assignments above.
            RenderContext.textureSize = Math.min(cachedMax, RenderContext.maxViewportSize);
        }
        return (int) (RenderContext.textureSize / 1.5);
    }

    /**
     * Draws the whole-image texture for chunkRect into renderHost and, where a sharper region
     * decode overlaps it, that region on top. Returns whether the image was ready to draw. With z,
     * the region decode also runs synchronously and the overlay is drawn without taking the lock.
     * Without z, the decode is only invalidated, and the overlay is skipped when the lock is busy.
     */
    public final boolean drawChunk(MultiRect chunkRect, GlTexture renderHost, boolean z) {
        Intrinsics.checkNotNullParameter(chunkRect, "chunkRect");
        // With z the whole image, if not loaded yet, is loaded on the calling thread too: a
        // headless export renders on the worker, where the queued load would wait behind it.
        if (z && !ready.get()) {
            fullRenderTask.run();
        }
        boolean isReady = ready.get();
        boolean isBetterResAvailable = false;
        if (isReady) {

            PooledMatrix matrix = PooledMatrix.obtain();
            Intrinsics.checkNotNullExpressionValue(matrix, "Transformation.obtain()");
            fullTransform.setImageRect(chunkRect, width, height, -(float) rotation);
            matrix.recycle2();

            int displayWidth = renderHost.width;
            int displayHeight = renderHost.height;

            float scaleX;
            float scaleY;

            // On the non-z path, only a chunk about as wide as the display (within one unit) asks
            // for a sharper region.
            boolean isFullSize = Math.abs(chunkRect.width() - displayWidth) <= 1;

            boolean isLowerRes;
            RenderContext current = texture;
            if (current != null) {
                float maxX = Math.min(displayWidth, width);
                float textureWidth = current.getWidth();
                float renderedWidth = chunkRect.width();
                float sourceWidth = width;
                // Computes the pixel shortfall: display pixels wanted (capped by the image size)
                // minus texture pixels covering the chunk. For example, with a 1080 display, a
                // 4000-wide image, a 2730-wide texture and a 1080-wide chunk: 1080 -
                // 1080/4000*2730 = 342.9. That is over half a pixel, so a sharper region is
                // wanted.
                scaleX = maxX - (renderedWidth / sourceWidth) * textureWidth;
                float maxY = Math.min(displayHeight, height);
                float textureHeight = current.getHeight();
                float renderedHeight = chunkRect.height();
                float sourceHeight = height;
                scaleY = maxY - (renderedHeight / sourceHeight) * textureHeight;
                isLowerRes = scaleX > 0.5 || scaleY > 0.5;
            } else {
                isLowerRes = false;
                scaleX = 0f;
                scaleY = 0f;
            }
            isBetterResAvailable = isLowerRes && (z || isFullSize);
            if (isBetterResAvailable) {
                Lock lock = this.lock;
                lock.lock();
                try {
                    scale[0] = displayWidth;
                    scale[1] = displayHeight;
                    this.chunkRect.copyFrom(chunkRect);
                } finally {
                    lock.unlock();
                }

                if (z) {
                    partRenderTask.run();
                } else if (this.lock.tryLock()) {
                    if (!dirtyRect.contains(this.chunkRect)) {
                        this.partRenderTask.invalidate();
                    }
                    this.lock.unlock();
                }
            }
        }
        try {
            try {
                renderHost.bind(true, 0);
                if (isReady) {
                    GLES20.glEnable(GLES20.GL_BLEND);
                    GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
                    RenderContext current = texture;
                    if (current != null) {
                        BitmapSource transform = this.fullTransform;
                        TileProgram paint = this.paint;
                        // The whole-image texture is drawn first, with source-alpha blending, so
                        // the sharper region lands on top of it.
                        paint.setExternalTexture(current.isExternalTexture());
                        transform.bind(paint);
                        paint.setCutEdged(false);
                        paint.bindTexture(current);
                        transform.draw();
                        transform.unbind();
                    }

                    // Without z, the lock is held from tryLock through the draw, so the worker
                    // cannot swap fullTexture or dirtyRect mid-draw. It is released at the end of
                    // this block.
                    if (isBetterResAvailable && !dirtyRect.isEmpty() && chunkRect.overlaps(dirtyRect) && (z || this.lock.tryLock())) {
                        TileProgram paint = this.paint;

                        paint.setExternalTexture(false);
                        // Rebuilt once per image source: the region transform uses a unit image
                        // rect rotated like the source.
                        if (dirty) {
                            dirty = false;
                            BitmapSource partBase = this.partTransform;
                            MultiRect full = MultiRect.obtainFromInts(0, 1, 1, 0);
                            Intrinsics.checkNotNullExpressionValue(full, "MultiRect.obtain(0, 1, 1, 0)");
                            partBase.setImageRect(full, 1, 1, -(float) rotation);
                        }

                        PooledMatrix matrix1 = PooledMatrix.obtain();
                        // A -1 y scale around the chunk's center line mirrors the region
                        // vertically before it is placed relative to chunkRect.
                        matrix1.setScale(1.0f, -1.0f, 0.0f, chunkRect.centerY());
                        this.partTransform.setRect(dirtyRect, matrix1, chunkRect);

                        BitmapSource partBa = this.partTransform;
                        TileProgram panin = this.paint;
                        partBa.bind(panin);
                        panin.bindTexture(fullTexture);
                        panin.setCutEdged(false);
                        partBa.draw();
                        partBa.unbind();

                        if (!z) {
                            this.lock.unlock();
                        }
                    }
                    // Leaves blending in the premultiplied-alpha mode for later draws.
                    GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } finally {
            renderHost.unbind();
        }
        return isReady;
    }

    /**
     * Swaps in a new source under the lock, taking its rotation and size, then invalidates the
     * whole-image load. ready is left unchanged, so until that load uploads, drawChunk keeps
     * drawing whatever the texture already holds.
     */
    public final void setImageSource(ImageSource imageSource) {
        Lock lock = this.lock;
        lock.lock();
        try {
            this.imageSource = imageSource;
            this.rotation = imageSource.getRotation();
            dirty = true;

            ImageSize size = imageSource.getSize();
            this.width = size.width;
            this.height = size.height;

            RenderContext current = this.texture;
            if (!(current instanceof VideoTextureRenderer)) {
                current = null;
            }
            VideoTextureRenderer videoTextureRenderer = (VideoTextureRenderer) current;
            if (videoTextureRenderer != null) {
                if (videoTextureRenderer.audioSource != null) {
                    AudioSource audioSource2 = videoTextureRenderer.audioSource;
                    if (audioSource2 != null) {
                        audioSource2.release();
                    }
                }
                videoTextureRenderer.audioSource = null;
                if (videoTextureRenderer.videoSource != null) {
                    VideoSource videoSource = videoTextureRenderer.videoSource;
                    if (videoSource != null) {
                        videoSource.release();
                    }
                }
                videoTextureRenderer.videoSource = null;
            }

            RenderContext renderContext = partTexture;

            // From here on, the whole-image load uploads into partTexture.
            this.texture = renderContext;
        } finally {
            lock.unlock();
        }
        fullRenderTask.invalidate();
    }

    public final boolean hasImageSource() {
        return imageSource != null;
    }

    public ImageSource imageSource;
    public int width;
    public int height;

    {
        MultiRect multiRect = this.chunkRect;
        multiRect.setEmpty();
        MultiRect multiRect2 = this.dirtyRect;
        multiRect2.setEmpty();

        GlTexture2 fullTexture = new GlTexture2();
        fullTexture.setParameters(9987, GLES20.GL_CLAMP_TO_EDGE);
        this.fullTexture = fullTexture;
        GlTexture2 partTexture = new GlTexture2();
        partTexture.setParameters(9987, GLES20.GL_CLAMP_TO_EDGE);
        this.partTexture = partTexture;
        VideoTextureRenderer emptyTexture = new VideoTextureRenderer(0, 0, 3);
        emptyTexture.setParameters(9729, GLES20.GL_CLAMP_TO_EDGE);
        this.emptyTexture = emptyTexture;

        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        dirty = true;
        TileProgram program = new TileProgram();
        program.setExternalTexture(false);
        this.paint = program;

        // Posted by both worker tasks when they finish. A null updateCallback makes it a no-op.
        this.fullLoadTask = new ThreadUtils.MainThreadTask() {
            @Override
            public void run() {
                Function0<Unit> action = updateCallback;
                if (action != null) {
                    action.invoke();
                }
            }
        };

        // Each id combines the class name, Full or Part, the renderer's identity hash and a
        // trailing 0 from appendIdentity(null). The two tasks of one renderer therefore never
        // share an id.
        String fullName = ChunkRenderer.class.getName() + "Full" + System.identityHashCode(this);
        this.fullRenderTask = new BitmapLoadTask(fullName, null, IdentityStrings.appendIdentity(null, new StringBuilder(fullName)), this);
        String partName = ChunkRenderer.class.getName() + "Part" + System.identityHashCode(this);
        this.partRenderTask = new BitmapRenderTask(partName, null, IdentityStrings.appendIdentity(null, new StringBuilder(partName)), this);
    }

    @Override
    public void onRelease() {
        width = 0;
        height = 0;
        fullTexture.releaseGlContext();
        RenderContext current = texture;
        if (current != null) {
            current.releaseGlContext();
        }
    }

}
