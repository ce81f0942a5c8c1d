/*
 * Lets any thread paint the texture with a Canvas. lockCanvas takes lock and points canvas at a
 * bitmap of the current size, and unlockCanvas detaches the bitmap and passes it to uploadBitmap.
 * loadTexture takes the same lock, so the GL thread never uploads a bitmap that is half drawn.
 */
package app.gltexture.render;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import java.util.concurrent.locks.ReentrantLock;

import app.gltexture.GlTexture2;

/**
 * A texture drawn with an android Canvas: lockCanvas hands out a canvas on a bitmap of the
 * texture's size, unlockCanvas sends what was drawn to GL before the next bind. Drawing may run
 * on a worker thread; the upload waits until it is done.
 */
public class GlCanvasTexture extends GlTexture2 {
    private final ReentrantLock lock = new ReentrantLock();
    private final Canvas canvas = new Canvas();
    private Bitmap bitmap;
    private boolean ready;

    public GlCanvasTexture(int width, int height) {
        this.width = width;
        this.height = height;
    }

    @Override
    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /**
     * A canvas on the texture's content, locked until unlockCanvas; null while the size is empty.
     */
    public Canvas lockCanvas() {
        // A null return holds no lock, so the caller must not call unlockCanvas then; otherwise
        // lockCanvas and unlockCanvas must run on the same thread, because only the owner can
        // release a ReentrantLock.
        if (width <= 0 || height <= 0) {
            return null;
        }
        lock.lock();
        // The bitmap is reused between draws and made anew only after setSize changed the size.
        if (bitmap == null || bitmap.getWidth() != width || bitmap.getHeight() != height) {
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        }
        canvas.setBitmap(bitmap);
        return canvas;
    }

    public void unlockCanvas() {
        canvas.setBitmap(null);
        uploadBitmap(bitmap);
        ready = true;
        lock.unlock();
    }

    /**
     * True once something was drawn.
     */
    public boolean isReady() {
        return ready;
    }

    @Override
    public boolean loadTexture() {
        lock.lock();
        try {
            return super.loadTexture();
        } finally {
            lock.unlock();
        }
    }
}
