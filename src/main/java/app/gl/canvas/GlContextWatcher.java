/*
 * Lets GL-backed objects react to context loss and context creation. Every instance adds itself to
 * a shared weak set in its constructor. Companion walks that set, calling onRelease on all
 * watchers when a context is destroyed and onRebound on all when one is created. Subclasses put
 * their cleanup in onRelease and leave their GL objects to be rebuilt on next use.
 */
package app.gl.canvas;

import android.opengl.GLES20;

import app.bitmap.RenderHost;
import ly.img.android.pesdk.utils.WeakCallSet;

/**
 * Base of everything that holds GL objects (programs, textures, shapes). Every instance is
 * registered weakly; when a GL context goes away all of them get onRelease, so they rebuild their
 * GL objects on next use, and when a host binds a new context they get onRebound.
 */
public abstract class GlContextWatcher {
    public static final Companion Companion = new Companion();

    /**
     * Weak references, so registering an instance does not keep it alive.
     */
    private static final WeakCallSet<GlContextWatcher> watchers = new WeakCallSet<>();

    public GlContextWatcher() {
        watchers.add(this, false);
    }

    /**
     * Frees the GL objects of this instance; the next use creates them again.
     */
    public abstract void onRelease();

    public void onRebound() {
    }

    /**
     * Called on the GL thread to free this instance's GL objects now.
     */
    public final void releaseGlContext() {
        onRelease();
    }

    /**
     * Called on the GL thread of host once it has a current context again.
     */
    public final void reboundGlContext(RenderHost host) {
        onRebound();
    }

    public static final class Companion {
        private Companion() {
        }

        /**
         * host is not used here: every registered watcher is told, whichever host it belongs to.
         */
        public void onGlContextCreated(RenderHost host) {
            for (GlContextWatcher watcher : watchers) {
                watcher.onRebound();
            }
        }

        /**
         * The GL objects of the lost context are gone, so every watcher forgets them.
         */
        public void onGlContextDestroyed(RenderHost host, boolean end) {
            // onRelease runs on every watcher, whichever host or end flag is passed.
            for (GlContextWatcher watcher : watchers) {
                watcher.onRelease();
            }
        }

        /**
         * Reads the GL error flag; true if the last calls ran out of memory.
         */
        public boolean isOutOfMemory() {
            // glGetError returns and clears one error flag, so any other error that was pending is
            // consumed by this check.
            return GLES20.glGetError() == GLES20.GL_OUT_OF_MEMORY;
        }
    }

    /**
     * Size of the surface a host renders into.
     */
    public static class SurfaceState {
        public int width;
        public int height;
    }

    public static class StateHolder extends SurfaceState {
    }
}
