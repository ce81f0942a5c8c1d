/*
 * Checks DefaultExifMode.writeExif, which takes EXIF tags from one JPEG stream and image data from
 * another and writes the combined result to an output stream. The first test stores tags in a
 * source file with ExifInterface and overrides the orientation through the mode's tag map. It then
 * reads the export back to see that the copied tags survive, the override wins, and the pixels
 * come from the second stream. The second test passes only a JPEG start marker and no EXIF source,
 * and inspects the segment written after it.
 */
package metadata;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import androidx.exifinterface.media.ExifInterface;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

import exif.DefaultExifMode;
import exif.ExifTags;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ExifWriterTest {

  @Rule
  public TemporaryFolder folder = new TemporaryFolder();

  /**
   * Encodes a solid green bitmap of the given size as a JPEG at quality 90, so the decoded
   * dimensions later show which image ended up in the output.
   */
  private static byte[] jpeg(int width, int height) {
    Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
    bitmap.eraseColor(Color.GREEN);
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
    return out.toByteArray();
  }

  @Test
  public void sourceTagsAreCopiedAndOrientationIsReplaced() throws Exception {
    File source = folder.newFile("source.jpg");
    // The file must hold a valid JPEG before ExifInterface can open it and save attributes into
    // it.
    try (FileOutputStream out = new FileOutputStream(source)) {
      out.write(jpeg(40, 20));
    }
    ExifInterface sourceExif = new ExifInterface(source.getAbsolutePath());
    sourceExif.setAttribute(ExifInterface.TAG_MAKE, "Maker");
    sourceExif.setAttribute(ExifInterface.TAG_ORIENTATION, "6");
    sourceExif.setAttribute(ExifInterface.TAG_DATETIME_ORIGINAL, "2020:01:02 03:04:05");
    sourceExif.setLatLong(52.5, 13.25);
    // saveAttributes rewrites the file, so the tags are in place before the file is opened again
    // as the EXIF source.
    sourceExif.saveAttributes();

    DefaultExifMode mode = new DefaultExifMode();
    // The map entry is expected to win over the source's orientation 6, as the later assertion of
    // orientation 1 shows.
    mode.getTags().put(ExifTags.Tag.ORIENTATION, (short) 1);
    ByteArrayOutputStream result = new ByteArrayOutputStream();
    try (FileInputStream exifSource = new FileInputStream(source)) {
      mode.writeExif(exifSource, new ByteArrayInputStream(jpeg(30, 10)), result, true);
    }

    byte[] exported = result.toByteArray();
    ExifInterface exif = new ExifInterface(new ByteArrayInputStream(exported));
    assertEquals("Maker", exif.getAttribute(ExifInterface.TAG_MAKE));
    assertEquals(1, exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, 0));
    assertEquals("2020:01:02 03:04:05", exif.getAttribute(ExifInterface.TAG_DATETIME_ORIGINAL));
    double[] latLong = exif.getLatLong();
    assertNotNull(latLong);
    // GPS coordinates are stored as rationals, so they are compared with a small tolerance.
    assertEquals(52.5, latLong[0], 0.001);
    assertEquals(13.25, latLong[1], 0.001);
    // The pixels are those of the written JPEG, not of the source.
    Bitmap decoded = BitmapFactory.decodeByteArray(exported, 0, exported.length);
    assertEquals(30, decoded.getWidth());
    assertEquals(10, decoded.getHeight());
  }

  @Test
  public void aHeaderOfOnlyTheStartMarkerGetsTheExifSegment() throws Exception {
    DefaultExifMode mode = new DefaultExifMode();
    mode.getTags().put(ExifTags.Tag.ORIENTATION, (short) 1);
    ByteArrayOutputStream result = new ByteArrayOutputStream();
    // No EXIF source is given, so the segment can come only from the mode's own tags; the input is
    // just the two-byte JPEG start-of-image marker.
    mode.writeExif(null, new ByteArrayInputStream(new byte[] {(byte) 0xFF, (byte) 0xD8}), result, false);

    byte[] header = result.toByteArray();
    // The output must start with the start-of-image marker, followed directly by the APP1 marker
    // that carries EXIF data.
    assertArrayEquals(new byte[] {(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xE1}, java.util.Arrays.copyOf(header, 4));
    // Bytes 4 and 5 are the big-endian segment length. It equals the rest of the output, so the
    // length counts itself but not the marker, and nothing follows the segment.
    assertEquals(header.length - 4, ((header[4] & 0xFF) << 8) | (header[5] & 0xFF));
  }
}
