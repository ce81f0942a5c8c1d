/*
 * Adapts RenderSession to a single picture: createOverlay runs the subclass's glSetup, onGlRender
 * runs onDrawGl, attaching asks for a first frame, and background rendering is refused.
 */
package app.glview;

import android.content.Context;
import android.util.AttributeSet;

import app.gl.RenderSession;
import app.state2.StateHandler2;

/**
 * A small GL view that draws one picture, such as a preview, on the editor's GL thread. It draws
 * a frame when asked; a continuous view asks for the next frame after each one.
 */
public abstract class GlView extends RenderSession {
    public boolean continuousRendering = false;

    public GlView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // isContinuous runs during construction, before subclass fields are set, so an override
        // must not depend on them.
        continuousRendering = isContinuous();
    }

    /**
     * True for a view that draws frame after frame; read when the view is made.
     */
    public boolean isContinuous() {
        return false;
    }

    /**
     * Draws one frame, on the GL thread.
     */
    public abstract void onDrawGl();

    /**
     * Sets the view's GL objects up, on the GL thread; false while that can't be done yet.
     */
    public boolean glSetup() {
        return true;
    }

    @Override
    public void onPrepare() {
    }

    @Override
    public boolean createOverlay() {
        return glSetup();
    }

    @Override
    public void onAttach(StateHandler2 stateHandler) {
        // Asking for a frame on attach draws the view once without a separate request.
        requestRender();
    }

    @Override
    public void onDetach(StateHandler2 stateHandler) {
    }

    @Override
    public boolean getAllowBackgroundRender() {
        return false;
    }

    @Override
    public void onGlRender() {
        onDrawGl();
    }
}
