/*
 * Contract for an object that owns an EGL context, reports readiness and binds a GlContextWatcher
 * surface.
 */
package app.bitmap;

import app.gl.canvas.GlContextWatcher;

import javax.microedition.khronos.egl.EGLContext;

public interface RenderHost {
    EGLContext getEglContext();
    boolean isReady();
    void setSurface(GlContextWatcher watcher, boolean isOpen);
    void attachSurface(GlContextWatcher watcher);
    GlContextWatcher.SurfaceState getSurfaceState();
}
