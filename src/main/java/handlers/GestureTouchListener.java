/*
 * Passes every touch on its view to a GestureDetector and reports each event as handled. The
 * activity argument is not kept.
 */
package handlers;

import android.annotation.SuppressLint;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.viddy_videoeditor.ui.PreviewActivity;

public class GestureTouchListener implements View.OnTouchListener {

    public final GestureDetector detector;

    public GestureTouchListener(PreviewActivity activity, GestureDetector detector) {
        this.detector = detector;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        detector.onTouchEvent(event);
        // Returning true keeps the rest of the gesture coming to this view, which the detector
        // needs to see a full tap.
        return true;
    }
}
