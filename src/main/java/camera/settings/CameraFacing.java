package camera.settings;

import android.hardware.Camera;

public enum CameraFacing {
    FRONT(Camera.CameraInfo.CAMERA_FACING_FRONT),
    BACK(Camera.CameraInfo.CAMERA_FACING_BACK),
    // Camera.CameraInfo has no constant for external cameras
    EXTERNAL(2);

    /**
     * Integer facing value; FRONT and BACK take Camera.CameraInfo's constants.
     */
    final public int code;
    private CameraFacing(int code) {
        this.code = code;
    }

}
