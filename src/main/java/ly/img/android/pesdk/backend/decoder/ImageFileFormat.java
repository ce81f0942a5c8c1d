/*
 * Maps the mime type BitmapFactory reports to one of three image formats, with UNSUPPORTED for
 * anything else.
 */
package ly.img.android.pesdk.backend.decoder;

/**
 * The file format of an image source, as its header tells it.
 */
public enum ImageFileFormat {
  JPEG,
  PNG,
  WEBP,
  UNSUPPORTED;

  /**
   * The format for a mime type as BitmapFactory reports it, e.g. "image/png" gives PNG. Any other or
   * no mime type gives UNSUPPORTED.
   */
  public static ImageFileFormat fromMimeType(String mimeType) {
    // A null mime type, which BitmapFactory leaves for data it can't read, gives UNSUPPORTED.
    if (mimeType == null) {
      return UNSUPPORTED;
    }
    switch (mimeType) {
      case "image/jpeg":
        return JPEG;
      case "image/png":
        return PNG;
      case "image/webp":
        return WEBP;
      default:
        return UNSUPPORTED;
    }
  }
}
