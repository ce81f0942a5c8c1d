/*
 * Routes two main-thread show-state events to EditorGroundView targets, while the base class
 * handles registration and the remaining events. A view added after the transformation has already
 * been set is updated at once from add, so it does not wait for the next pan or zoom. On a
 * transformation the view copies the current matrix into uiSafeTransformation, asks for a GL frame
 * and redraws itself. An overlay change only redraws.
 */
package ground;

import app.editor.ground.EditorGroundView;
import app.gl.EditorShowStateEvents;
import app.geometry.PooledMatrix;

import ly.img.android.events.$EventCall_EditorShowState_TRANSFORMATION;
import ly.img.android.events.$EventCall_EditorShowState_UI_OVERLAY_INVALID;
import ly.img.android.pesdk.backend.model.state.EditorShowState;
import ly.img.android.pesdk.utils.ThreadUtils;

/**
 * Delivers the show state's events to EditorGroundView: RESUME and PAUSE as to any RenderSession,
 * TRANSFORMATION (the pan and zoom) to the view's matrix and a new frame, and UI_OVERLAY_INVALID
 * (a layer's handles changed) to a redraw of the UI drawables, both on the main thread.
 */
@Deprecated
public class EditorGroundEvents extends EditorShowStateEvents implements $EventCall_EditorShowState_TRANSFORMATION.MainThread, $EventCall_EditorShowState_UI_OVERLAY_INVALID.MainThread {

    /**
     * The event names the base class delivers on the main thread; getMainThreadEventNames returns
     * this one shared array.
     */
    public final static String[] mainThreadEventNames = new String[]{"EditorShowState.TRANSFORMATION", "EditorShowState.UI_OVERLAY_INVALID"};

    @Override
    public String[] getMainThreadEventNames() {
        return mainThreadEventNames;
    }

    @Override
    public synchronized void add(Object o) {
        // Targets are cast without a check, so only EditorGroundView instances may be added.
        final EditorGroundView groundView = (EditorGroundView) o;
        super.add(groundView);
        // A view added after the transformation event has already fired still gets the current
        // matrix, posted to the main thread like the event itself.
        if (initStates.contains("EditorShowState.TRANSFORMATION")) {
            ThreadUtils.runOnMainThread(new ThreadUtils.MainThreadTask() {
                @Override
                public void run() {
                    i(groundView, false);
                }
            });
        }
    }

    /**
     * Runs for the transformation event and from add; pushed is not read.
     */
    @Override
    public void i(Object target, boolean pushed) {
        EditorGroundView groundView = (EditorGroundView) target;
        // Copied as onAttach does: the pooled matrix from getTransformation is recycled after.
        PooledMatrix transformation = getStateModel(EditorShowState.class).getTransformation();
        groundView.uiSafeTransformation.set(transformation);
        transformation.recycle2();
        // requestRender asks for a new GL frame with the new matrix; postInvalidate, which works
        // from any thread, redraws the view itself.
        groundView.requestRender();
        groundView.postInvalidate();
    }

    /**
     * A change to the handles needs no new matrix or GL frame, only a redraw.
     */
    @Override
    public void $callEvent_EditorShowState_UI_OVERLAY_INVALID(Object target, boolean pushed) {
        ((EditorGroundView) target).postInvalidate();
    }
}
