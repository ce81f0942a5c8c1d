/*
 * Bundles the preview's render inputs: three final 16-float (4x4) matrices that are only ever
 * overwritten in place, texture and chain fields left null until a preview sets them up, and the
 * fixed state handler and GLSurfaceView.
 */
package a4;

import android.opengl.GLSurfaceView;

import app.gltexture.RenderContext;
import app.state2.StateHandler2;

/**
 * What the camera preview renders with: the matrices that turn the camera frame upright, the
 * camera texture, and the chain of operations the frame runs through.
 */
public class b_2 {
    /**
     * Model matrix: the rotation that turns the camera frame upright.
     */
    public final float[] a = new float[16];
    /**
     * View matrix.
     */
    public final float[] b = new float[16];
    /**
     * Projection matrix.
     */
    public final float[] c = new float[16];
    /**
     * The camera texture, made by the first preview set up.
     */
    public RenderContext h;
    public final StateHandler2 i;
    /**
     * The chain of operations, made by the first preview set up.
     */
    public n5.c_2 j;
    public final GLSurfaceView view;

    public b_2(StateHandler2 stateHandler, GLSurfaceView view) {
        this.i = stateHandler;
        this.view = view;
    }

    /**
     * Draws the next frame; called when the camera delivered one.
     */
    public void requestRender() {
        // Only asks the GLSurfaceView to schedule a frame; the drawing itself happens later on
        // that view's render thread.
        view.requestRender();
    }
}
