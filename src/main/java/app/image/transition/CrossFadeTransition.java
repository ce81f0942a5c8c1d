/*
 * Glide transition that fades an ImageView from whatever drawable it shows now to the newly loaded
 * one. It builds a two-layer TransitionDrawable, starts it for the configured duration, and puts
 * it on the view itself.
 */
package app.image.transition;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.widget.ImageView;

import com.bumptech.glide.request.target.ImageViewTarget;
import com.bumptech.glide.request.target.ViewTarget;
import com.bumptech.glide.request.transition.Transition;

public class CrossFadeTransition implements Transition {

    public final int duration;

    public final boolean crossFadeEnabled;

    public CrossFadeTransition(int duration, boolean crossFadeEnabled) {
        this.duration = duration;
        this.crossFadeEnabled = crossFadeEnabled;
    }

    @Override
    public boolean transition(Object source, Transition.ViewAdapter cb) {
        Drawable image = (Drawable) source;
        // The callback must be an ImageViewTarget, otherwise this cast throws a
        // ClassCastException.
        ViewTarget imageTarget = (ImageViewTarget) cb;
        Drawable current = ((ImageView) imageTarget.getView()).getDrawable();
        // An empty view still needs a first layer, so a transparent one lets the new image fade in
        // from nothing.
        Drawable begin = current == null ? new ColorDrawable(Color.TRANSPARENT) : current;
        TransitionDrawable nextDrawable = new TransitionDrawable(new Drawable[] {
                begin,
                image
        });
        // With cross-fade off, the first layer stays fully drawn beneath the second while it fades
        // in.
        nextDrawable.setCrossFadeEnabled(crossFadeEnabled);
        nextDrawable.startTransition(duration);
        ((ImageView) imageTarget.getView()).setImageDrawable(nextDrawable);
        // Returning true tells Glide the drawable is already set, so the target does not set it
        // again.
        return true;
    }
}
