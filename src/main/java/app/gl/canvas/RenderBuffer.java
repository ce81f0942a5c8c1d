/*
 * Tracks which viewport is active on each thread and applies it with glViewport. Activating one
 * remembers the previous one, so nested activations unwind in order, and the sizes reported by
 * Companion follow the active one.
 */
package app.gl.canvas;

import android.opengl.GLES20;

/**
 * The viewport of the surface or frame buffer drawn into. The active one sets glViewport, and
 * Companion tells its size to code that works in view pixels, like the scissor.
 */
public final class RenderBuffer {
    public static final Companion Companion = new Companion();

    /**
     * One active viewport per thread. Each GL thread has its own.
     */
    private static final ThreadLocal<RenderBuffer> current = new ThreadLocal<>();

    public int x;
    public int y;
    public int width;
    public int height;
    private RenderBuffer previous;
    private boolean active;

    public void setSize(int x, int y, int width, int height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        // While inactive, the size is only stored and is applied on the next activation.
        if (active) {
            GLES20.glViewport(x, y, width, height);
        }
    }

    /**
     * Activating remembers the viewport that was active before; deactivating goes back to it.
     */
    public void setActive(boolean active) {
        // Repeated calls do nothing, so previous is never set to the buffer itself.
        if (active == this.active) {
            return;
        }
        this.active = active;
        if (active) {
            // Nesting example: with A active, activating B stores A. Deactivating B makes A
            // current again and reapplies A's viewport.
            previous = current.get();
            current.set(this);
            GLES20.glViewport(x, y, width, height);
        } else {
            RenderBuffer restore = previous;
            previous = null;
            current.set(restore);
            // When nothing was active before, glViewport is left as it is and Companion reports 0
            // by 0.
            if (restore != null) {
                GLES20.glViewport(restore.x, restore.y, restore.width, restore.height);
            }
        }
    }

    /**
     * Makes this the active viewport, width by height from the origin; reset goes back.
     */
    public void setViewport(int width, int height) {
        setSize(0, 0, width, height);
        setActive(true);
    }

    public void reset() {
        setActive(false);
    }

    public void release() {
        setActive(false);
    }

    public static final class Companion {
        private Companion() {
        }

        public int getWidth() {
            RenderBuffer buffer = current.get();
            return buffer == null ? 0 : buffer.width;
        }

        public int getHeight() {
            RenderBuffer buffer = current.get();
            return buffer == null ? 0 : buffer.height;
        }
    }
}
