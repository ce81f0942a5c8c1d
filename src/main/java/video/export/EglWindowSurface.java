/*
 * Wraps an encoder's input Surface in an EGL window surface, using the current thread's display
 * and context and creating a GLES 2 context only when none is current. Core.makeCurrent must run
 * on that thread before drawing, and releaseCurrent after it. releaseCurrent puts back the
 * thread's earlier draw and read surfaces, or unbinds everything when the context was created
 * here. release destroys the window surface, destroys the context only if it was created here, and
 * releases the input Surface.
 */
package video.export;

import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLExt;
import android.opengl.EGLSurface;
import android.view.Surface;

/**
 * An EGL window surface on an encoder's input surface, made with the GL context of the thread that
 * creates it, so textures rendered there can be drawn into it.
 */
public final class EglWindowSurface {

  public final EGLDisplay display;
  public final EGLSurface surface;
  public final Core core;
  private final Surface inputSurface;

  /**
   * Switches the thread's GL context between the window surface and the surfaces it had before.
   */
  public final class Core {
    private final EGLContext context;
    private final boolean ownContext;
    /**
     * These start as EGL_NO_SURFACE, so a releaseCurrent before any makeCurrent rebinds the
     * context without surfaces.
     */
    private EGLSurface previousDraw = EGL14.EGL_NO_SURFACE;
    private EGLSurface previousRead = EGL14.EGL_NO_SURFACE;

    Core(EGLContext context, boolean ownContext) {
      this.context = context;
      this.ownContext = ownContext;
    }

    public void makeCurrent() {
      EGLSurface draw = EGL14.eglGetCurrentSurface(EGL14.EGL_DRAW);
      EGLSurface read = EGL14.eglGetCurrentSurface(EGL14.EGL_READ);
      // The previous surfaces are saved on every call, so a second makeCurrent without a
      // releaseCurrent in between saves the window surface itself.
      previousDraw = draw != null ? draw : EGL14.EGL_NO_SURFACE;
      previousRead = read != null ? read : EGL14.EGL_NO_SURFACE;
      EGL14.eglMakeCurrent(display, surface, surface, context);
      checkEglError("eglMakeCurrent");
    }

    public void releaseCurrent() {
      if (ownContext) {
        // A context created here is unbound entirely, which leaves the thread with no current
        // context, as it had before.
        EGL14.eglMakeCurrent(display, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_CONTEXT);
      } else {
        EGL14.eglMakeCurrent(display, previousDraw, previousRead, context);
      }
    }
  }

  public EglWindowSurface(Surface inputSurface) {
    this.inputSurface = inputSurface;
    EGLDisplay currentDisplay = EGL14.eglGetCurrentDisplay();
    // Reuses a display that is already current on the thread. Otherwise it initialises the default
    // display, which writes the major and minor version into version.
    if (currentDisplay == null || currentDisplay.equals(EGL14.EGL_NO_DISPLAY)) {
      currentDisplay = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY);
      int[] version = new int[2];
      EGL14.eglInitialize(currentDisplay, version, 0, version, 1);
    }
    display = currentDisplay;

    EGLConfig config = chooseRecordableConfig(display);
    EGLContext context = EGL14.eglGetCurrentContext();
    // A context is created only when none is current, and only that context is destroyed in
    // release.
    boolean ownContext = context == null || context.equals(EGL14.EGL_NO_CONTEXT);
    if (ownContext) {
      int[] contextAttributes = {EGL14.EGL_CONTEXT_CLIENT_VERSION, 2, EGL14.EGL_NONE};
      context = EGL14.eglCreateContext(display, config, EGL14.EGL_NO_CONTEXT, contextAttributes, 0);
      checkEglError("eglCreateContext");
    }
    core = new Core(context, ownContext);
    // The window surface is always made with the chosen recordable config, including when the
    // context is borrowed from the thread.
    surface = EGL14.eglCreateWindowSurface(display, config, inputSurface, new int[] {EGL14.EGL_NONE}, 0);
    checkEglError("eglCreateWindowSurface");
  }

  /**
   * An RGBA 8888 config for GLES 2 that can render into a video encoder.
   */
  private static EGLConfig chooseRecordableConfig(EGLDisplay display) {
    int[] attributes = {
        EGL14.EGL_RED_SIZE, 8,
        EGL14.EGL_GREEN_SIZE, 8,
        EGL14.EGL_BLUE_SIZE, 8,
        EGL14.EGL_ALPHA_SIZE, 8,
        EGL14.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT,
        EGLExt.EGL_RECORDABLE_ANDROID, 1,
        EGL14.EGL_NONE
    };
    EGLConfig[] configs = new EGLConfig[1];
    int[] count = new int[1];
    // Asks for one config and takes the first match. A failed call or zero matches throws.
    if (!EGL14.eglChooseConfig(display, attributes, 0, configs, 0, 1, count, 0) || count[0] <= 0) {
      throw new RuntimeException("No recordable EGL config");
    }
    return configs[0];
  }

  /**
   * Throws if the last EGL call failed.
   */
  public void checkEglError(String operation) {
    int error = EGL14.eglGetError();
    if (error != EGL14.EGL_SUCCESS) {
      // The message gives the operation name and the EGL error code in hex.
      throw new RuntimeException(operation + ": EGL error 0x" + Integer.toHexString(error));
    }
  }

  public void release() {
    EGL14.eglDestroySurface(display, surface);
    if (core.ownContext) {
      EGL14.eglDestroyContext(display, core.context);
    }
    if (inputSurface != null) {
      inputSurface.release();
    }
  }
}
