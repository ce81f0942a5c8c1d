/*
 * Picture callback that chooses which bytes to save, derives an orientation code from the device
 * and camera rotations, and starts a new thread running PhotoSaveTask with them. The camera's
 * bytes are always kept in pendingPicture.b. pendingPicture.a is saved instead when it is non-null
 * and not the same array as b_2.o.
 */
package app.camera;

import android.hardware.Camera;
import android.util.Log;

import java.util.Date;
import java.util.Objects;

import camera.settings.CameraFacing;

import ly.img.android.pesdk.utils.OrientationSensor;

import trace.CallTrace;

public final class PictureCallbackHandler implements Camera.PictureCallback {
    public final ly.img.android.acs.b_2 controller;
    public final ly.img.android.acs.b_2.d_2 pendingPicture;

    public PictureCallbackHandler(ly.img.android.acs.b_2 controller, ly.img.android.acs.b_2.d_2 pendingPicture) {
        this.controller = controller;
        this.pendingPicture = pendingPicture;
    }

    @Override
    public final void onPictureTaken(byte[] bytes, Camera camera) {
        ly.img.android.acs.b_2 controller = this.controller;
        ly.img.android.acs.b_2.d_2 pendingPicture = this.pendingPicture;
        Objects.requireNonNull(controller);
        pendingPicture.b = bytes;
        byte[] overrideBytes = pendingPicture.a;
        if (overrideBytes != null && overrideBytes != ly.img.android.acs.b_2.o) {
            bytes = overrideBytes;
        }
        Log.d("TAGGY", "onPictureTaken" + CallTrace.stackInfo(5));
        int orientation = 1;
        // Null bytes are logged and dropped, and no save thread starts.
        if (bytes == null) {
            Log.e("camera", "Camera picture is null");
            return;
        }
        Date date = new Date();
        int sensorRotation = OrientationSensor.orientation.toDegrees();
        int cameraRotation;
        synchronized (controller) {
            cameraRotation = controller.a.b();
        }
        // Adding 360 keeps the sum non-negative for total rotations of 0 and up. For example,
        // sensor 90 with camera 270 gives (90+270-90+360)%360=270, so 3 quarter turns, and 0 with
        // 90 gives 0.
        int quarterTurns = ((((sensorRotation + cameraRotation) - 90) + 360) % 360) / 90;
        boolean isFront = controller.a.a == CameraFacing.FRONT;
        quarterTurns %= 4;
        // map the quarter turns to an orientation code; the front camera uses a mirrored table
        if (isFront) {
            // Front camera: 0 turns give 8, 1 keeps 1, 3 gives 3 and 2 gives 6.
            if (quarterTurns == 0) {
                orientation = 8;
            } else if (quarterTurns != 1) {
                if (quarterTurns == 3) {
                    orientation = 3;
                } else {
                    orientation = 6;
                }
            }
        } else if (quarterTurns != 1) {
            if (quarterTurns == 2) {
                orientation = 8;
            } else if (quarterTurns == 3) {
                orientation = 3;
            } else {
                orientation = 6;
            }
        }
        new Thread(new PhotoSaveTask(controller, bytes, date, orientation)).start();
    }
}
