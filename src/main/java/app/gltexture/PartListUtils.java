/*
 * Lets another thread draw frames into an external OES texture through a SurfaceTexture that is
 * made with the texture object and released with it. needsUpload is never cleared here, so every
 * bindTexture calls loadTexture and latches the newest frame. The producer reports frames through
 * the atomic and volatile fields, which the GL thread reads.
 */
package app.gltexture;

import android.graphics.SurfaceTexture;
import android.opengl.GLES11Ext;
import android.view.Surface;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * An external (OES) texture that a producer, like a video decoder, draws into through surface.
 * The SurfaceTexture and its Surface are made together with the texture object on the GL thread,
 * which then calls onSurfaceChanged, and are released with it. Each bind latches the newest frame.
 */
public abstract class PartListUtils extends RenderContext {
    public int width;
    public int height;
    public volatile SurfaceTexture surfaceTexture;
    public volatile Surface surface;
    public volatile boolean attached;
    /**
     * Set by the producer: rendered once a frame was drawn into the surface since it was made,
     * frameDelivered when one was drawn since the last latch; frameCount counts them.
     */
    public final AtomicBoolean rendered = new AtomicBoolean(false);
    public final AtomicBoolean frameDelivered = new AtomicBoolean(false);
    public volatile int frameCount;

    public PartListUtils(int width, int height) {
        super(GLES11Ext.GL_TEXTURE_EXTERNAL_OES);
        this.width = width;
        this.height = height;
    }

    @Override
    public int getWidth() {
        return width;
    }

    @Override
    public int getHeight() {
        return height;
    }

    /**
     * Empty until the producer drew a frame.
     */
    @Override
    public boolean isEmpty() {
        return !rendered.get() || super.isEmpty();
    }

    @Override
    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    @Override
    public void prepareTexture() {
        // Read before super.prepareTexture, because that call fills textureHandle; afterwards a
        // new object can't be told from an existing one.
        boolean created = textureHandle == -1;
        super.prepareTexture();
        if (created) {
            // A SurfaceTexture made from a texture name attaches to the GL context current on this
            // thread, so this runs only on the GL thread.
            SurfaceTexture surfaceTexture = new SurfaceTexture(textureHandle);
            this.surfaceTexture = surfaceTexture;
            surface = new Surface(surfaceTexture);
            attached = true;
            onSurfaceChanged(textureHandle);
        }
    }

    /**
     * Called on the GL thread when surfaceTexture and surface were made for the texture object.
     */
    public void onSurfaceChanged(int textureHandle) {
    }

    /**
     * Latches the newest frame; the texture stays marked for upload, so the next bind does again.
     */
    @Override
    public boolean loadTexture() {
        // Copied into a local so the null check and updateTexImage see the same object even if the
        // volatile field changes in between.
        SurfaceTexture surfaceTexture = this.surfaceTexture;
        if (surfaceTexture == null) {
            return false;
        }
        // Cleared before latching, so a frame the producer delivers during updateTexImage sets it
        // again and is not lost.
        frameDelivered.set(false);
        surfaceTexture.updateTexImage();
        return true;
    }

    @Override
    public void onRelease() {
        // rendered is cleared so isEmpty reports true until the producer draws into the next
        // surface; the Surface goes before its SurfaceTexture, and both go before super deletes
        // the texture object.
        attached = false;
        rendered.set(false);
        Surface surface = this.surface;
        this.surface = null;
        if (surface != null) {
            surface.release();
        }
        SurfaceTexture surfaceTexture = this.surfaceTexture;
        this.surfaceTexture = null;
        if (surfaceTexture != null) {
            surfaceTexture.release();
        }
        super.onRelease();
    }
}
