/*
 * Wraps androidx ExifInterface for three jobs: testing an image for GPS tags, turning an EXIF
 * orientation code into degrees, and stamping a captured JPEG with date, orientation and location.
 * Reading goes through a stream from Decoder. Writing goes through a read-write descriptor from
 * the content resolver, which stays open until saveAttributes has rewritten the file.
 * isMediaLocationGranted stands apart as a permission check for reading media location.
 */
package ly.img.android.pesdk.utils;

import android.Manifest;
import android.content.pm.PackageManager;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.os.ParcelFileDescriptor;

import androidx.core.content.ContextCompat;
import androidx.exifinterface.media.ExifInterface;

import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import ly.img.android.SdkCore;
import ly.img.android.pesdk.backend.decoder.Decoder;

/**
 * Reads and writes the EXIF data of image files.
 */
public final class ExifUtils {

  private ExifUtils() {
  }

  /**
   * True if the image at uri has GPS coordinates in its EXIF data.
   */
  public static boolean hasExifGpsTags(Uri uri) {
    try (InputStream stream = Decoder.getInputStream(uri)) {
      ExifInterface exif = new ExifInterface(stream);
      return exif.getAttribute(ExifInterface.TAG_GPS_LATITUDE) != null
          || exif.getAttribute(ExifInterface.TAG_GPS_LONGITUDE) != null;
    } catch (IOException | RuntimeException e) {
      // Any failure to open or parse the stream, runtime errors included, reads as no GPS data.
      return false;
    }
  }

  /**
   * True if the app may read the location of media; before Android 10 no permission was needed.
   */
  public static boolean isMediaLocationGranted() {
    return Build.VERSION.SDK_INT < Build.VERSION_CODES.Q
        || ContextCompat.checkSelfPermission(SdkCore.getContext(), Manifest.permission.ACCESS_MEDIA_LOCATION)
        == PackageManager.PERMISSION_GRANTED;
  }

  /**
   * The clockwise rotation in degrees an EXIF orientation value stands for, e.g. 6 gives 90.
   */
  public static int getRotationDegrees(int exifOrientation) {
    // Mirrored codes give only their rotation part; FLIP_HORIZONTAL, UNDEFINED and unknown values
    // give 0, so mirroring is never reported here.
    switch (exifOrientation) {
      case ExifInterface.ORIENTATION_ROTATE_90:
      case ExifInterface.ORIENTATION_TRANSPOSE:
        return 90;
      case ExifInterface.ORIENTATION_ROTATE_180:
      case ExifInterface.ORIENTATION_FLIP_VERTICAL:
        return 180;
      case ExifInterface.ORIENTATION_ROTATE_270:
      case ExifInterface.ORIENTATION_TRANSVERSE:
        return 270;
      default:
        return 0;
    }
  }

  /**
   * Writes the capture date, the orientation (clockwise degrees, mirrored for a front camera) and
   * the location, if one is given, into the JPEG at uri.
   */
  public static void writeCaptureExif(Uri uri, Date date, int orientationDegrees, Boolean mirrored, Location location)
      throws IOException {
    // Opened with rw because saveAttributes rewrites the file in place; a null descriptor from the
    // provider becomes an IOException.
    try (ParcelFileDescriptor descriptor = SdkCore.getContext().getContentResolver().openFileDescriptor(uri, "rw")) {
      if (descriptor == null) {
        throw new IOException("Can't open " + uri);
      }
      // A file is written through its path, which every host can seek in.
      ExifInterface exif = "file".equals(uri.getScheme()) ? new ExifInterface(uri.getPath()) : new ExifInterface(descriptor.getFileDescriptor());
      // The pattern is the EXIF date layout, and SimpleDateFormat uses the device time zone, so
      // local time is written.
      String dateTime = new SimpleDateFormat("yyyy:MM:dd HH:mm:ss", Locale.US).format(date);
      exif.setAttribute(ExifInterface.TAG_DATETIME, dateTime);
      exif.setAttribute(ExifInterface.TAG_DATETIME_ORIGINAL, dateTime);
      // Resetting first makes the result independent of the orientation the file already had,
      // because flipHorizontally and rotate build on the current value. The flip must stay before
      // the rotation: for a mirrored 90 degrees the two orders give different orientations.
      exif.resetOrientation();
      // A null mirrored counts as not mirrored.
      if (Boolean.TRUE.equals(mirrored)) {
        exif.flipHorizontally();
      }
      exif.rotate(orientationDegrees);
      if (location != null) {
        exif.setGpsInfo(location);
      }
      exif.saveAttributes();
    }
  }
}
