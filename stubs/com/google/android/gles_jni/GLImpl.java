/*
 * Unlike the platform class, implements no GL interfaces and has no methods.
 */
package com.google.android.gles_jni;

/**
 * Stand-in for the platform's native OpenGL ES 1.x binding, which each EGL context object creates
 * and which the JVM host cannot load (see EGLImpl). The project draws through GLES20, never
 * through this object, so it holds nothing.
 */
public class GLImpl {
    public GLImpl() {
    }
}
