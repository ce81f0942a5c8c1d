/*
 * Creates EGL contexts that share with no other context, passes the client version attribute only
 * when one is set, and turns a failed destroy into an exception carrying the EGL error string.
 */
package app.gl;

import android.opengl.GLUtils;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;

/**
 * Creates contexts of the given OpenGL ES version (no version attribute when it is 0).
 */
public class DefaultEglContextFactory implements EglContextFactory {

    /**
     * The EGL_CONTEXT_CLIENT_VERSION key, which EGL10 does not define.
     */
    private static final int EGL_CONTEXT_CLIENT_VERSION = 0x3098;

    public final int contextClientVersion;

    public DefaultEglContextFactory(int contextClientVersion) {
        this.contextClientVersion = contextClientVersion;
    }

    @Override
    public EGLContext createContext(EGL10 egl, EGLDisplay display, EGLConfig eglConfig) {
        int[] attribList = {EGL_CONTEXT_CLIENT_VERSION, contextClientVersion, EGL10.EGL_NONE};
        // A null list leaves the version at EGL's default of 1.
        return egl.eglCreateContext(display, eglConfig, EGL10.EGL_NO_CONTEXT, contextClientVersion != 0 ? attribList : null);
    }

    @Override
    public void destroyContext(EGL10 egl, EGLDisplay display, EGLContext context) {
        if (!egl.eglDestroyContext(display, context)) {
            throw new RuntimeException("eglDestroyContext failed: " + GLUtils.getEGLErrorString(egl.eglGetError()));
        }
    }
}
