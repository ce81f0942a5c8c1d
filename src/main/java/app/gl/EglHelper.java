/*
 * Sets up an offscreen EGL rendering target on the calling thread. start() gets and initializes
 * the default display, asks the config chooser and context factory for a config and context, then
 * creates a window surface backed by a 100x100 SurfaceTexture and makes it current. The results
 * stay in public fields so the owner can destroy them later.
 */
package app.gl;

import android.graphics.SurfaceTexture;
import android.opengl.GLUtils;

import app.gl.canvas.RenderBuffer;

import logging.Logger;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;

public class EglHelper {

    public EglConfigChooser configChooser;
    public EglContextFactory contextFactory;

    public EGL10 egl;
    public EGLDisplay eglDisplay;
    public EGLSurface eglSurface = EGL10.EGL_NO_SURFACE;
    public EGLConfig eglConfig;
    public EGLContext eglContext;

    public EglHelper(EglConfigChooser chooser, EglContextFactory factory) {
        configChooser = chooser;
        contextFactory = factory;
    }

    /**
     * Created with texture name 0 and reused by start() as the native window behind the EGL
     * surface.
     */
    public SurfaceTexture surfaceTexture = new SurfaceTexture(0);
    public RenderBuffer dimensions = new RenderBuffer();

    public void start() {
        Logger.debug("EXPORT", "init context");
        egl = (EGL10) EGLContext.getEGL();


        eglDisplay = egl.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY);

        if (eglDisplay == EGL10.EGL_NO_DISPLAY) {
            throw new RuntimeException("eglGetDisplay failed");
        }

        int[] version = new int[2];
        if (!egl.eglInitialize(eglDisplay, version)) {
            throw new RuntimeException("eglInitialize failed");
        }


        eglConfig = configChooser.chooseConfig(egl, eglDisplay);
        eglContext = contextFactory.createContext(egl, eglDisplay, eglConfig);

        // Failures from detaching or resizing are swallowed, so start() goes on to create the
        // window surface either way.
        try {
            surfaceTexture.detachFromGLContext();
            surfaceTexture.setDefaultBufferSize(100, 100);
        } catch (Exception ignored) {
        }


        eglSurface = egl.eglCreateWindowSurface(eglDisplay, eglConfig, surfaceTexture, null);

        egl.eglMakeCurrent(eglDisplay, eglSurface, eglSurface, eglContext);

        // The context is checked only after eglMakeCurrent has run. A null or EGL_NO_CONTEXT
        // result clears the field and throws with the readable EGL error text.
        if (eglContext == null || eglContext == EGL10.EGL_NO_CONTEXT) {
            eglContext = null;
            int errno = egl.eglGetError();
            String msg = "createContext" + " failed: " + GLUtils.getEGLErrorString(errno);
            throw new RuntimeException(msg);
        }
        // Records the same 100x100 size that was given to the SurfaceTexture buffer.
        dimensions.setSize(0, 0, 100, 100);
    }


}
