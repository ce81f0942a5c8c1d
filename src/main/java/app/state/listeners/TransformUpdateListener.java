/*
 * On each animation frame, copies the animator's current PooledMatrix into the show state's own
 * transformation and then announces EditorShowState.TRANSFORMATION. Frames that arrive while the
 * show state has no transformation are dropped.
 */
package app.state.listeners;

import android.animation.ValueAnimator;

import app.geometry.PooledMatrix;

import ly.img.android.pesdk.backend.model.state.EditorShowState;

/**
 * Moves the view transformation of the {@link EditorShowState} along with its animator.
 */
public class TransformUpdateListener implements ValueAnimator.AnimatorUpdateListener {

    public final EditorShowState showState;

    public TransformUpdateListener(EditorShowState showState) {
        this.showState = showState;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        PooledMatrix transformation = showState.transformation;
        if (transformation != null) {
            // The animated value must be a PooledMatrix, or this cast throws ClassCastException.
            transformation.set((PooledMatrix) animation.getAnimatedValue());
            showState.notifyStateChange("EditorShowState.TRANSFORMATION", false);
        }
    }
}
