package app.gl;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;

/**
 * An interface for customizing the eglCreateContext and eglDestroyContext calls.
 * <p>
 * It is used by {@link EglHelper#start()}.
 */
public interface EglContextFactory {
    /**
     * The result may be null or EGL_NO_CONTEXT. EglHelper.start treats both as failure and throws.
     */
    EGLContext createContext(EGL10 egl, EGLDisplay display, EGLConfig eglConfig);

    /**
     * Called with the same display that created the context, before that display is terminated.
     */
    void destroyContext(EGL10 egl, EGLDisplay display,
                        EGLContext context);
}
