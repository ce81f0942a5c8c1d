package ly.img.android.pesdk.utils;

import android.location.Location;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import androidx.exifinterface.media.ExifInterface;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import ly.img.android.SdkCore;

/**
 * Writes the EXIF data of a photo taken with the camera.
 */
public final class n_2 {
    private n_2() {
    }

    /**
     * Writes into the JPEG at uri when it was taken, its orientation (an EXIF orientation code),
     * whether the flash fired (null: not known) and, when there is one, where it was taken.
     */
    public static void e(Uri uri, Date date, int orientation, Boolean flashFired, Location location) throws IOException {
        ParcelFileDescriptor descriptor = SdkCore.getContext().getContentResolver().openFileDescriptor(uri, "rw");
        if (descriptor == null) {
            throw new IOException("Can't open " + uri);
        }
        try {
            ExifInterface exif = new ExifInterface(descriptor.getFileDescriptor());
            String dateTime = new SimpleDateFormat("yyyy:MM:dd HH:mm:ss", Locale.US).format(date);
            exif.setAttribute(ExifInterface.TAG_DATETIME, dateTime);
            exif.setAttribute(ExifInterface.TAG_DATETIME_ORIGINAL, dateTime);
            exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(orientation));
            if (flashFired != null) {
                exif.setAttribute(ExifInterface.TAG_FLASH, flashFired ? "1" : "0");
            }
            if (location != null) {
                exif.setGpsInfo(location);
            }
            exif.saveAttributes();
        } finally {
            descriptor.close();
        }
    }
}
