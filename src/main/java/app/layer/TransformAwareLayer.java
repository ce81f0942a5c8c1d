/*
 * Base layer that draws UI and keeps a copy of the editor's world transformation plus bounds
 * matching its size. The event dispatcher calls applyShowState, which copies the matrix and
 * requests a UI redraw.
 */
package app.layer;

import android.graphics.Rect;

import app.geometry.PooledMatrix;
import app.state2.StateHandler2;

import ly.img.android.pesdk.backend.layer.base.LayerBase;
import ly.img.android.pesdk.backend.model.state.EditorShowState;
import ly.img.android.pesdk.utils.TouchGesture;

public abstract class TransformAwareLayer extends LayerBase {
    public TransformAwareLayer(StateHandler2 stateHandler) {
        super(stateHandler);

        // Marks the layer as drawing UI, so postInvalidateUi calls lead to UI redraws.
        setWillDrawUi(true);
    }

    public Rect bounds = new Rect();
    public PooledMatrix layerMatrix;
    {
        // The matrix is obtained as a permanent pooled instance, separate from the short-lived
        // ones recycled in applyShowState.
        layerMatrix = PooledMatrix.obtainPermanent();
    }

    @Override
    public void onSizeChanged(int w, int h) {
        super.onSizeChanged(w, h);
        // The bounds always span the whole layer from the origin, for example 0,0 to 1080,1920.
        bounds.set(0, 0, w, h);
    }

    public void applyShowState(EditorShowState showState) {
        // The matrix from getTransformation is copied into the long-lived layerMatrix and then
        // recycled, so only the copy may be kept.
        PooledMatrix transformation = showState.getTransformation();
        layerMatrix.set(transformation);
        transformation.recycle2();

        postInvalidateUi();
    }

    @Override
    public void onMotionEvent(TouchGesture event) {
    }

    @Override
    public void onActivated() {
        super.onActivated();
        // Activation changes request a UI redraw so the layer's look updates.
        postInvalidateUi();
    }

    @Override
    public void onDeactivated() {
        super.onDeactivated();
        postInvalidateUi();
    }
}
