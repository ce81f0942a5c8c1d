/*
 * Builds the EGL attribute list once in the constructor and picks a config in two passes: first
 * ask only how many configs match, then fetch that many and take the first.
 */
package app.bitmap;

import android.opengl.EGL14;

import app.gl.EglConfigChooser;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLDisplay;

/**
 * Chooses an RGBA 8888 config that renders with the given OpenGL ES version, with a 16 bit depth
 * buffer if asked for one.
 */
public class ContextConfig implements EglConfigChooser {

    public final int[] configSpec;

    public ContextConfig(boolean withDepthBuffer, int contextClientVersion) {
        // Key/value pairs closed by EGL_NONE; any client version other than 2 falls back to the ES
        // 1 renderable bit.
        configSpec = new int[]{
                EGL10.EGL_RED_SIZE, 8,
                EGL10.EGL_GREEN_SIZE, 8,
                EGL10.EGL_BLUE_SIZE, 8,
                EGL10.EGL_ALPHA_SIZE, 8,
                EGL10.EGL_DEPTH_SIZE, withDepthBuffer ? 16 : 0,
                EGL10.EGL_RENDERABLE_TYPE, contextClientVersion == 2 ? EGL14.EGL_OPENGL_ES2_BIT : EGL14.EGL_OPENGL_ES_BIT,
                EGL10.EGL_NONE
        };
    }

    @Override
    public EGLConfig chooseConfig(EGL10 egl, EGLDisplay display) {
        int[] numConfig = new int[1];
        if (!egl.eglChooseConfig(display, configSpec, null, 0, numConfig)) {
            throw new IllegalArgumentException("eglChooseConfig failed");
        }
        if (numConfig[0] <= 0) {
            throw new IllegalArgumentException("No configs match configSpec");
        }
        EGLConfig[] configs = new EGLConfig[numConfig[0]];
        if (!egl.eglChooseConfig(display, configSpec, configs, configs.length, numConfig)) {
            throw new IllegalArgumentException("eglChooseConfig#2 failed");
        }
        // EGL sorts matches by its own rules and the sizes are minimums, so the first entry may
        // have larger buffers than asked for.
        return configs[0];
    }
}
