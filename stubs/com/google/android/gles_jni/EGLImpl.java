/*
 * Hands out fresh handles from one shared counter and records per thread what eglMakeCurrent was
 * given, which the eglGetCurrent calls read back; no call ever reports an error.
 */
package com.google.android.gles_jni;

import java.util.concurrent.atomic.AtomicLong;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;

/**
 * Stand-in for the platform's native EGL 1.0 binding (the class EGLContext.getEGL() hands out),
 * whose native library the JVM host lacks: Robolectric shadows EGL14 but not this binding, and
 * without it even EGL10's constants cannot be loaded. On a device the platform's own class is
 * used. This one renders nothing: it hands out display, config, context and surface handles, keeps
 * which ones each thread has made current and reports success, so the project's EGL code runs
 * through every call.
 */
public class EGLImpl implements EGL10 {

    private static final AtomicLong handles = new AtomicLong();

    /**
     * display, draw surface, read surface and context current on each thread.
     */
    private static final ThreadLocal<Object[]> current = new ThreadLocal<>();

    private final EGLDisplayImpl display = new EGLDisplayImpl(1);

    public EGLImpl() {
    }

    @Override
    public boolean eglChooseConfig(EGLDisplay display, int[] attribList, EGLConfig[] configs, int configSize, int[] numConfig) {
        // Ignores the requested attributes, so every request matches the single config, where EGL
        // returns only configs that match.
        return eglGetConfigs(display, configs, configSize, numConfig);
    }

    @Override
    public boolean eglCopyBuffers(EGLDisplay display, EGLSurface surface, Object nativePixmap) {
        return true;
    }

    @Override
    public EGLContext eglCreateContext(EGLDisplay display, EGLConfig config, EGLContext shareContext, int[] attribList) {
        return new EGLContextImpl(handles.incrementAndGet());
    }

    @Override
    public EGLSurface eglCreatePbufferSurface(EGLDisplay display, EGLConfig config, int[] attribList) {
        return new EGLSurfaceImpl(handles.incrementAndGet());
    }

    @Override
    public EGLSurface eglCreatePixmapSurface(EGLDisplay display, EGLConfig config, Object nativePixmap, int[] attribList) {
        return new EGLSurfaceImpl(handles.incrementAndGet());
    }

    @Override
    public EGLSurface eglCreateWindowSurface(EGLDisplay display, EGLConfig config, Object nativeWindow, int[] attribList) {
        return new EGLSurfaceImpl(handles.incrementAndGet());
    }

    @Override
    public boolean eglDestroyContext(EGLDisplay display, EGLContext context) {
        Object[] state = current.get();
        // Clears the thread's current state at once, where EGL keeps a current context in use
        // until it is released.
        if (state != null && context.equals(state[3])) {
            current.remove();
        }
        return true;
    }

    @Override
    public boolean eglDestroySurface(EGLDisplay display, EGLSurface surface) {
        return true;
    }

    @Override
    public boolean eglGetConfigAttrib(EGLDisplay display, EGLConfig config, int attribute, int[] value) {
        // Always fails, where the platform fills in the attribute's value.
        return false;
    }

    /**
     * There is one config.
     */
    @Override
    public boolean eglGetConfigs(EGLDisplay display, EGLConfig[] configs, int configSize, int[] numConfig) {
        if (configs != null && configSize > 0) {
            configs[0] = new EGLConfigImpl(1);
        }
        if (numConfig != null) {
            numConfig[0] = 1;
        }
        return true;
    }

    @Override
    public EGLContext eglGetCurrentContext() {
        Object[] state = current.get();
        return state == null ? EGL_NO_CONTEXT : (EGLContext) state[3];
    }

    @Override
    public EGLDisplay eglGetCurrentDisplay() {
        Object[] state = current.get();
        return state == null ? EGL_NO_DISPLAY : (EGLDisplay) state[0];
    }

    @Override
    public EGLSurface eglGetCurrentSurface(int readdraw) {
        Object[] state = current.get();
        return state == null ? EGL_NO_SURFACE : (EGLSurface) state[readdraw == EGL_READ ? 2 : 1];
    }

    @Override
    public EGLDisplay eglGetDisplay(Object nativeDisplay) {
        // The same display for any native display argument.
        return display;
    }

    @Override
    public int eglGetError() {
        // Always EGL_SUCCESS, even after a call that returned false.
        return EGL_SUCCESS;
    }

    @Override
    public boolean eglInitialize(EGLDisplay display, int[] majorMinor) {
        if (majorMinor != null) {
            majorMinor[0] = 1;
            majorMinor[1] = 4;
        }
        return true;
    }

    @Override
    public boolean eglMakeCurrent(EGLDisplay display, EGLSurface draw, EGLSurface read, EGLContext context) {
        if (context == null || context.equals(EGL_NO_CONTEXT)) {
            current.remove();
        } else {
            current.set(new Object[]{display, draw, read, context});
        }
        return true;
    }

    @Override
    public boolean eglQueryContext(EGLDisplay display, EGLContext context, int attribute, int[] value) {
        return false;
    }

    @Override
    public String eglQueryString(EGLDisplay display, int name) {
        // Empty for every name, where EGL returns the vendor, version or extension string.
        return "";
    }

    @Override
    public boolean eglQuerySurface(EGLDisplay display, EGLSurface surface, int attribute, int[] value) {
        return false;
    }

    @Override
    public boolean eglReleaseThread() {
        current.remove();
        return true;
    }

    @Override
    public boolean eglSwapBuffers(EGLDisplay display, EGLSurface surface) {
        return true;
    }

    @Override
    public boolean eglTerminate(EGLDisplay display) {
        return true;
    }

    @Override
    public boolean eglWaitGL() {
        return true;
    }

    @Override
    public boolean eglWaitNative(int engine, Object bindTarget) {
        return true;
    }
}
