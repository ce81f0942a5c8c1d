/*
 * Holds the state handler, the surface size c by d and the operations in a, which are walked in
 * order both for resizing and for rendering.
 */
package n5;

import app.gltexture.RenderContext;
import app.state2.StateHandler2;

import ly.img.android.pesdk.utils.ObservableCallbacks;

/**
 * The chain of GL operations of the camera preview, run in the order they were added.
 */
public class c_2 {
    public final ObservableCallbacks<b_2> a = new ObservableCallbacks<>();
    public final StateHandler2 b;
    public int c;
    public int d;

    public c_2(StateHandler2 stateHandler, int width, int height) {
        this.b = stateHandler;
        this.c = width;
        this.d = height;
    }

    public void setSize(int width, int height) {
        c = width;
        d = height;
        // Only operations already in a get the new size; the constructor does not pass its size
        // on.
        for (b_2 operation : a) {
            operation.a = width;
            operation.b = height;
        }
    }

    /**
     * Runs the camera frame through every operation; each gets the result of the one before.
     */
    public void render(RenderContext cameraTexture) {
        RenderContext result = cameraTexture;
        for (b_2 operation : a) {
            result = operation.render(result);
        }
    }
}
