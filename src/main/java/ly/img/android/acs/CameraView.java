/*
 * Puts a GL camera preview (c_2) and a FocusRectView in one frame and passes the screen's calls
 * through to the preview's camera controller, preview.q. Opening the camera, taking pictures,
 * flash and location all go to that controller. A lifted finger shows the focus rect and asks the
 * controller to focus, and the focus callback then colours the rect. The host has to forward
 * onResume and onPause, because the preview closes the camera on pause.
 */
package ly.img.android.acs;

import android.content.Context;
import android.hardware.Camera;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import java.io.IOException;

import app.camera.LocationSource;

/**
 * The camera's live preview with its focus rect. A tap focuses the camera.
 */
public class CameraView extends FrameLayout {

    /**
     * Gets the picture that is being taken: d() gives the Uri it is written to, j(Uri) tells it
     * was written, f(IOException) tells it was not.
     */
    public interface b_2 {
        Uri d();

        void j(Uri uri);

        void f(IOException error);
    }

    public final c_2 preview;
    public final FocusRectView focusRectView;

    public CameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
        preview = new c_2(context, null);
        // The preview is added first, so the focus rect added after it draws on top; both fill the
        // whole frame.
        addView(preview, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        focusRectView = new FocusRectView(context, null);
        addView(focusRectView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public ly.img.android.acs.b_2 getController() {
        return preview.q;
    }

    /**
     * Opens the camera the CameraState faces now and starts its preview.
     */
    public void g() {
        // Releasing first also makes the controller pick its camera again from the CameraState, so
        // a changed facing is in place before l() opens the camera.
        preview.q.release();
        preview.l();
    }

    /**
     * Gives the camera the CameraState's flash mode.
     */
    public void updateFlashMode() {
        ly.img.android.acs.b_2 controller = preview.q;
        // Takes the same monitor as the controller's synchronized methods, so the flash change
        // can't run while another thread opens or releases the camera.
        synchronized (controller) {
            controller.a.q();
        }
    }

    public void setLocationSource(LocationSource locationSource) {
        preview.q.j = locationSource;
    }

    /**
     * Takes a picture for the listener; false if no camera is open or a picture is being taken.
     */
    public boolean takePicture(b_2 listener) {
        return preview.q.takePicture(listener);
    }

    public void onResume() {
        preview.onResume();
    }

    public void onPause() {
        preview.onPause();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            focusRectView.showFocus();
            // With no open camera, focus does nothing and this callback never runs, so the rect
            // stays white.
            preview.q.focus(new Camera.AutoFocusCallback() {
                @Override
                public void onAutoFocus(boolean success, Camera camera) {
                    focusRectView.onFocused(success);
                }
            });
        }
        // Every event is consumed, ACTION_DOWN included, because the view only receives the
        // gesture's ACTION_UP if it took the ACTION_DOWN.
        return true;
    }
}
