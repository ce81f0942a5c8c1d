/*
 * An abstract base for one preview step; c_2 sets its surface size and calls render with the
 * previous step's result.
 */
package n5;

import app.gltexture.RenderContext;
import app.state2.StateHandler2;

/**
 * One GL operation of the camera preview: it renders the frame it is given and hands on its result.
 */
public abstract class b_2 {
    /**
     * Size of the surface the preview is drawn on.
     */
    public int a;
    /**
     * The height; c_2.setSize writes the width into a.
     */
    public int b;
    public c_2 h;
    public StateHandler2 stateHandler;

    public void bindStateHandler(StateHandler2 stateHandler) {
        this.stateHandler = stateHandler;
    }

    public abstract RenderContext render(RenderContext input);
}
