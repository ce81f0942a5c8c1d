/*
 * Saves one capture on a background thread. It writes the bytes to the URI from the controller's
 * listener b, adds capture EXIF with the date, rotation and any location, and reports success or
 * the IOException to that listener. When b is null nothing is written. Otherwise b is cleared in
 * the finally block whatever the outcome.
 */
package app.camera;

import android.location.Location;
import android.net.Uri;
import android.util.Log;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Date;

import ly.img.android.SdkCore;
import ly.img.android.acs.CameraView;
import ly.img.android.pesdk.utils.ThreadUtils;
import ly.img.android.pesdk.utils.ExifUtils;
import kotlin.jvm.internal.Intrinsics;

public final class PhotoSaveTask implements Runnable {
    public final ly.img.android.acs.b_2 controller;
    public final byte[] data;
    public final Date date;
    public final int orientation;

    public PhotoSaveTask(ly.img.android.acs.b_2 controller, byte[] data, Date date, int orientation) {
        this.controller = controller;
        this.data = data;
        this.date = date;
        this.orientation = orientation;
    }

    @Override
    public final void run() {
        ly.img.android.acs.b_2 controller = this.controller;
        byte[] bytes = this.data;
        Date date = this.date;
        int orientation = this.orientation;
        CameraView.b_2 listener = controller.b;
        if (listener != null) {
            try {
                Uri uri = listener.d();
                Intrinsics.checkNotNullParameter(uri, "uri");
                OutputStream stream = SdkCore.getContext().getContentResolver().openOutputStream(uri);
                stream.write(bytes);
                stream.close();
                // Location is optional: with no LocationSource the EXIF gets null.
                LocationSource locationSource = controller.j;
                Location location;
                if (locationSource != null) {
                    location = locationSource.getLocation();
                } else {
                    location = null;
                }
                // The orientation code chosen by PictureCallbackHandler is converted to degrees
                // for the EXIF rotation.
                ExifUtils.writeCaptureExif(uri, date, ExifUtils.getRotationDegrees(orientation), Boolean.FALSE, location);
                listener.j(uri);
            } catch (IOException e) {
                Log.e("captured", "error", e);
                listener.f(e);
               ThreadUtils.runOnMainThread(new ErrorToastTask(controller, e));
            } finally {
                controller.b = null;
            }
        }
    }
}
