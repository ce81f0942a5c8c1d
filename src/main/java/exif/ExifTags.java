/*
 * Maps each EXIF tag an export writes to its IFD, its tag number, its field type and the name that
 * androidx ExifInterface uses for it.
 */
package exif;

import androidx.exifinterface.media.ExifInterface;

/**
 * The EXIF tags an export writes: where each one lives (IFD0, the EXIF IFD or the GPS IFD), its
 * tag number and the type of its value.
 */
public final class ExifTags {

  /**
   * Field type codes as the TIFF standard, which EXIF builds on, numbers them. RATIONAL is a pair
   * of unsigned 32-bit integers, and SRATIONAL a pair of signed ones.
   */
  public static final int TYPE_BYTE = 1;
  public static final int TYPE_ASCII = 2;
  public static final int TYPE_SHORT = 3;
  public static final int TYPE_RATIONAL = 5;
  public static final int TYPE_SRATIONAL = 10;

  /**
   * Indices for the three IFDs used here, not tag numbers.
   */
  public static final int IFD_0 = 0;
  public static final int IFD_EXIF = 1;
  public static final int IFD_GPS = 2;

  /**
   * Declaration order gives the ordinals that DefaultExifMode writes into parcels, so reordering
   * the constants changes that format.
   */
  public enum Tag {
    IMAGE_DESCRIPTION(IFD_0, 0x010E, TYPE_ASCII, ExifInterface.TAG_IMAGE_DESCRIPTION),
    MAKE(IFD_0, 0x010F, TYPE_ASCII, ExifInterface.TAG_MAKE),
    MODEL(IFD_0, 0x0110, TYPE_ASCII, ExifInterface.TAG_MODEL),
    ORIENTATION(IFD_0, 0x0112, TYPE_SHORT, ExifInterface.TAG_ORIENTATION),
    X_RESOLUTION(IFD_0, 0x011A, TYPE_RATIONAL, ExifInterface.TAG_X_RESOLUTION),
    Y_RESOLUTION(IFD_0, 0x011B, TYPE_RATIONAL, ExifInterface.TAG_Y_RESOLUTION),
    RESOLUTION_UNIT(IFD_0, 0x0128, TYPE_SHORT, ExifInterface.TAG_RESOLUTION_UNIT),
    SOFTWARE(IFD_0, 0x0131, TYPE_ASCII, ExifInterface.TAG_SOFTWARE),
    DATETIME(IFD_0, 0x0132, TYPE_ASCII, ExifInterface.TAG_DATETIME),
    ARTIST(IFD_0, 0x013B, TYPE_ASCII, ExifInterface.TAG_ARTIST),
    COPYRIGHT(IFD_0, 0x8298, TYPE_ASCII, ExifInterface.TAG_COPYRIGHT),

    EXPOSURE_TIME(IFD_EXIF, 0x829A, TYPE_RATIONAL, ExifInterface.TAG_EXPOSURE_TIME),
    F_NUMBER(IFD_EXIF, 0x829D, TYPE_RATIONAL, ExifInterface.TAG_F_NUMBER),
    /**
     * Named ISO_SPEED here but read through ExifInterface's photographic sensitivity name.
     */
    ISO_SPEED(IFD_EXIF, 0x8827, TYPE_SHORT, ExifInterface.TAG_PHOTOGRAPHIC_SENSITIVITY),
    DATETIME_ORIGINAL(IFD_EXIF, 0x9003, TYPE_ASCII, ExifInterface.TAG_DATETIME_ORIGINAL),
    DATETIME_DIGITIZED(IFD_EXIF, 0x9004, TYPE_ASCII, ExifInterface.TAG_DATETIME_DIGITIZED),
    EXPOSURE_BIAS(IFD_EXIF, 0x9204, TYPE_SRATIONAL, ExifInterface.TAG_EXPOSURE_BIAS_VALUE),
    FLASH(IFD_EXIF, 0x9209, TYPE_SHORT, ExifInterface.TAG_FLASH),
    FOCAL_LENGTH(IFD_EXIF, 0x920A, TYPE_RATIONAL, ExifInterface.TAG_FOCAL_LENGTH),
    WHITE_BALANCE(IFD_EXIF, 0xA403, TYPE_SHORT, ExifInterface.TAG_WHITE_BALANCE),
    LENS_MAKE(IFD_EXIF, 0xA433, TYPE_ASCII, ExifInterface.TAG_LENS_MAKE),
    LENS_MODEL(IFD_EXIF, 0xA434, TYPE_ASCII, ExifInterface.TAG_LENS_MODEL),

    /**
     * GPS tags are numbered within the GPS IFD, so a tag is identified by ifd and id together.
     */
    GPS_LATITUDE_REF(IFD_GPS, 0x0001, TYPE_ASCII, ExifInterface.TAG_GPS_LATITUDE_REF),
    GPS_LATITUDE(IFD_GPS, 0x0002, TYPE_RATIONAL, ExifInterface.TAG_GPS_LATITUDE),
    GPS_LONGITUDE_REF(IFD_GPS, 0x0003, TYPE_ASCII, ExifInterface.TAG_GPS_LONGITUDE_REF),
    GPS_LONGITUDE(IFD_GPS, 0x0004, TYPE_RATIONAL, ExifInterface.TAG_GPS_LONGITUDE),
    GPS_ALTITUDE_REF(IFD_GPS, 0x0005, TYPE_BYTE, ExifInterface.TAG_GPS_ALTITUDE_REF),
    GPS_ALTITUDE(IFD_GPS, 0x0006, TYPE_RATIONAL, ExifInterface.TAG_GPS_ALTITUDE),
    GPS_TIMESTAMP(IFD_GPS, 0x0007, TYPE_RATIONAL, ExifInterface.TAG_GPS_TIMESTAMP),
    GPS_DATESTAMP(IFD_GPS, 0x001D, TYPE_ASCII, ExifInterface.TAG_GPS_DATESTAMP);

    /**
     * One of IFD_0, IFD_EXIF or IFD_GPS.
     */
    public final int ifd;
    /**
     * The tag number written in the IFD entry.
     */
    public final int id;
    /**
     * One of the TYPE_ codes above.
     */
    public final int type;
    /**
     * The name ExifInterface reads the tag under.
     */
    public final String attributeName;

    Tag(int ifd, int id, int type, String attributeName) {
      this.ifd = ifd;
      this.id = id;
      this.type = type;
      this.attributeName = attributeName;
    }
  }

  /**
   * Holds only constants and is never instantiated.
   */
  private ExifTags() {
  }
}
