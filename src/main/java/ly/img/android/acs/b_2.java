/*
 * Wraps one android.hardware.Camera for the preview. Device picks the camera ID and the display
 * rotation from the CameraState. b() opens that camera lazily at its largest preview size,
 * Device.o() streams it into c_4, and release() closes it and picks again. The controller's
 * methods that touch the camera are synchronized on the controller; Device's methods take no lock
 * of their own, and CameraView.updateFlashMode takes the controller's lock before calling q().
 * Only one listener at a time can have a picture pending, and b tracks it.
 */
package ly.img.android.acs;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.util.Log;
import android.view.Surface;
import android.view.WindowManager;

import java.io.IOException;
import java.util.List;

import app.camera.EmptyPreviewCallback;
import app.camera.LocationSource;
import app.camera.PictureCallbackHandler;
import camera.settings.CameraFacing;
import camera.settings.FlashMode;

import ly.img.android.pesdk.backend.model.state.CameraState;

/**
 * Drives the camera (android.hardware.Camera): opens the one the CameraState faces, streams its
 * preview into the surface c_4 and takes pictures, which PictureCallbackHandler saves for the
 * listener b.
 */
public class b_2 {
    /**
     * Set to trace the camera's preview frames.
     */
    public static boolean k = false;
    /**
     * The override of a pending picture that leaves the camera's own bytes in place.
     */
    public static final byte[] o = new byte[0];

    /**
     * a.camera being null is what marks the camera as closed throughout this class.
     */
    public final Device a;
    /**
     * The listener of the picture being taken; null while none is.
     */
    public CameraView.b_2 b;
    /**
     * The surface the preview goes to.
     */
    public SurfaceTexture c_4;
    /**
     * Clockwise rotation in degrees that shows the camera's frames upright on the display.
     */
    public int e;
    public LocationSource j;

    public final Context context;
    public final CameraState cameraState;
    /**
     * Set when b() opens a camera that lists preview sizes; release() clears it.
     */
    private e_2 previewSize;

    public b_2(Context context, CameraState cameraState) {
        this.context = context;
        this.cameraState = cameraState;
        // Device is an inner class that reads context and cameraState, so both fields must be set
        // before it is built and select() runs.
        this.a = new Device();
        a.select();
    }

    /**
     * Opens the camera unless it is open, and gives the size of its preview frames; null without a
     * camera.
     */
    public synchronized e_2 b() {
        // Opens only while closed and only if select() found a camera. With cameraId -1 nothing
        // opens and null comes back.
        if (a.camera == null && a.cameraId >= 0) {
            try {
                a.camera = Camera.open(a.cameraId);
                // Applies the rotation select() computed. That rotation is recomputed only in
                // release(), so a later display rotation shows only after a release and a new
                // open.
                a.camera.setDisplayOrientation(e);
                Camera.Size size = largest(a.camera.getParameters().getSupportedPreviewSizes());
                if (size != null) {
                    Camera.Parameters parameters = a.camera.getParameters();
                    parameters.setPreviewSize(size.width, size.height);
                    a.camera.setParameters(parameters);
                    previewSize = new e_2(size.width, size.height);
                }
            } catch (RuntimeException error) {
                Log.e("Camera", "Can't open camera " + a.cameraId, error);
                if (a.camera != null) {
                    a.camera.release();
                }
                a.camera = null;
            }
        }
        // Gives previewSize only while a camera is open. If the camera lists no preview sizes,
        // previewSize stays null after release(), and null comes back although the camera is open.
        return a.camera != null ? previewSize : null;
    }

    /**
     * Takes a picture for the listener, which gets the output Uri and the result. A second picture
     * waits for the first one.
     */
    public synchronized boolean takePicture(CameraView.b_2 listener) {
        // A pending listener or a camera that can't be opened refuses the picture; b() also opens
        // a closed camera on the way.
        if (b != null || b() == null) {
            return false;
        }
        b = listener;
        // There is no shutter or raw callback; only the JPEG data goes to PictureCallbackHandler,
        // together with a new d_2 whose override starts as the marker o.
        a.camera.takePicture(null, null, new PictureCallbackHandler(this, new d_2()));
        return true;
    }

    /**
     * Focuses on the middle of the frame and tells the callback if it succeeded.
     */
    public synchronized void focus(Camera.AutoFocusCallback callback) {
        if (a.camera != null) {
            // Stopping any focus run already in progress lets each tap start a new run.
            a.camera.cancelAutoFocus();
            a.camera.autoFocus(callback);
        }
    }

    /**
     * Closes the camera; the next preview opens the one the CameraState faces then.
     */
    public synchronized void release() {
        if (a.camera != null) {
            // Unhooks the frame callback that Device.o() set before the preview stops and the
            // camera is released.
            a.camera.setPreviewCallback(null);
            a.camera.stopPreview();
            a.camera.release();
            a.camera = null;
        }
        previewSize = null;
        // Picking again here is what lets a changed facing or display rotation take effect on the
        // next open.
        a.select();
    }

    private static Camera.Size largest(List<Camera.Size> sizes) {
        Camera.Size largest = null;
        if (sizes != null) {
            for (Camera.Size size : sizes) {
                // Keeps the largest size by pixel count, and on a tie the earlier entry stays. For
                // example, 1920x1080 (2,073,600 px) beats 1280x720 (921,600 px). A null or empty
                // list gives null.
                if (largest == null || size.width * size.height > largest.width * largest.height) {
                    largest = size;
                }
            }
        }
        return largest;
    }

    /**
     * The camera device of the facing the CameraState asks for.
     */
    public class Device {
        /**
         * Facing of the selected camera.
         */
        public CameraFacing a;
        public int cameraId = -1;
        public int sensorOrientation;
        public Camera camera;

        /**
         * Picks the camera of the CameraState's facing, and the rotation that shows it upright.
         */
        public void select() {
            a = cameraState.cameraFacing.getValue();
            // The ID is reset so that a facing with no matching camera leaves -1 rather than the
            // previous camera's ID; sensorOrientation then keeps its old value.
            cameraId = -1;
            Camera.CameraInfo info = new Camera.CameraInfo();
            for (int id = 0; id < Camera.getNumberOfCameras(); id++) {
                Camera.getCameraInfo(id, info);
                // The first camera whose CameraInfo.facing equals the facing's code is chosen.
                if (info.facing == a.code) {
                    cameraId = id;
                    sensorOrientation = info.orientation;
                    break;
                }
            }
            int displayRotation = displayDegrees();
            // Front case, worked: a sensor at 270 with the display at 0 gives (360 - 270) % 360 =
            // 90; with the display at 90 it gives (360 - 0) % 360 = 0.
            if (a == CameraFacing.FRONT) {
                // The front camera's frames are mirrored.
                e = (360 - (sensorOrientation + displayRotation) % 360) % 360;
            } else {
                // Back case: a sensor at 90 with the display at 0 gives 90. Adding 360 keeps the
                // value non-negative: a sensor at 90 with the display at 270 gives (90 - 270 +
                // 360) % 360 = 180.
                e = (sensorOrientation - displayRotation + 360) % 360;
            }
        }

        /**
         * Clockwise rotation in degrees of the camera's sensor against the device's natural
         * orientation.
         */
        public int b() {
            return sensorOrientation;
        }

        /**
         * Starts the preview into the surface c_4.
         */
        public void o() {
            // Starts nothing without both an open camera and a surface, so it has to be called
            // again once both exist.
            if (camera == null || c_4 == null) {
                return;
            }
            try {
                camera.setPreviewTexture(c_4);
                camera.setPreviewCallback(EmptyPreviewCallback.instance);
                camera.startPreview();
            } catch (IOException error) {
                Log.e("Camera", "Can't start the preview", error);
            }
        }

        /**
         * Gives the camera the CameraState's flash mode, if it supports it.
         */
        public void q() {
            if (camera == null) {
                return;
            }
            FlashMode flashMode = cameraState.flashMode.getValue();
            Camera.Parameters parameters = camera.getParameters();
            // This is null when the camera has no flash control, and then the mode is left as it
            // is.
            List<String> supported = parameters.getSupportedFlashModes();
            // Only a label the camera lists is applied; an unsupported mode is ignored without any
            // error.
            if (supported != null && supported.contains(flashMode.label)) {
                parameters.setFlashMode(flashMode.label);
                camera.setParameters(parameters);
            }
        }

        private int displayDegrees() {
            WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            // Turns the Surface rotation constant into degrees; ROTATION_0 and any other value
            // give 0.
            switch (windowManager.getDefaultDisplay().getRotation()) {
                case Surface.ROTATION_90:
                    return 90;
                case Surface.ROTATION_180:
                    return 180;
                case Surface.ROTATION_270:
                    return 270;
                default:
                    return 0;
            }
        }
    }

    /**
     * A picture being taken: the camera's bytes b, and a, which replaces them unless it is o.
     */
    public static class d_2 {
        public byte[] a = o;
        public byte[] b;
    }

    /**
     * Size of the preview frames: c wide and d high.
     */
    public static class e_2 {
        public final int c;
        public final int d;

        public e_2(int width, int height) {
            this.c = width;
            this.d = height;
        }
    }
}
