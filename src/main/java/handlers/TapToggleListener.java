/*
 * On a confirmed single tap, shows the preview's play/pause icon if hidden and hides it if shown.
 * Confirmed means the detector has ruled out a double tap.
 */
package handlers;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.viddy_videoeditor.ui.PreviewActivity;

public class TapToggleListener extends GestureDetector.SimpleOnGestureListener {
    public final PreviewActivity activity;

    public TapToggleListener(PreviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {

        // isShown is also false when any ancestor is hidden, and in that case the icon is set
        // visible.
        if (activity.binding.playPauseIcon.isShown()) {
            activity.binding.playPauseIcon.setVisibility(View.GONE);

        } else{
            activity.binding.playPauseIcon.setVisibility(View.VISIBLE);

        }


        // Returning true marks the tap as handled.
        return true ;
    }
}
