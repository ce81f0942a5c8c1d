package exif;

import android.os.Parcelable;

import metadata.ExifWriter;

/**
 * How an export writes the EXIF data of the source image. The save settings hold one.
 */
public abstract class ExifMode extends ExifWriter implements Parcelable {
}
