/*
 * Checks ImageSource against real image files. The test writes a 400 x 200 red-and-blue image as
 * JPEG or PNG, then reads back its format, EXIF rotation and shown size, and bitmaps that are
 * fitted, covered, cut in stored pixels or drawn from a region. It also covers a canvas-drawn
 * source, files that hold no image or don't exist, and a Parcel round trip.
 */
package ly.img.android.pesdk.backend.decoder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Parcel;

import androidx.exifinterface.media.ExifInterface;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import app.geometry.MultiRect;
import app.lazylist.ImageSize;
import ly.img.android.pesdk.backend.decoder.vector.CanvasDecoderDrawable;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageSourceTest {

  @Rule
  public TemporaryFolder folder = new TemporaryFolder();

  /**
   * A 400 x 200 image, left half red and right half blue, stored as a file of the given format.
   */
  static File writeImage(File file, Bitmap.CompressFormat format) throws Exception {
    Bitmap bitmap = Bitmap.createBitmap(400, 200, Bitmap.Config.ARGB_8888);
    for (int x = 0; x < 400; x++) {
      for (int y = 0; y < 200; y++) {
        bitmap.setPixel(x, y, x < 200 ? Color.RED : Color.BLUE);
      }
    }
    try (FileOutputStream out = new FileOutputStream(file)) {
      // Quality 100 keeps JPEG loss small; PNG ignores the value.
      bitmap.compress(format, 100, out);
    }
    return file;
  }

  static boolean isRed(int color) {
    // Thresholds rather than exact colours, because JPEG compression shifts pure red and blue
    // slightly, most of all near the colour border at x = 200.
    return Color.red(color) > 200 && Color.blue(color) < 60;
  }

  static boolean isBlue(int color) {
    return Color.blue(color) > 200 && Color.red(color) < 60;
  }

  @Test
  public void jpegWithExifOrientationHasTheShownSizeAndStoredBitmaps() throws Exception {
    File file = writeImage(folder.newFile("rotated.jpg"), Bitmap.CompressFormat.JPEG);
    ExifInterface exif = new ExifInterface(file.getAbsolutePath());
    exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
    exif.saveAttributes();

    ImageSource source = ImageSource.create(Uri.fromFile(file));
    assertTrue(source.isSupportedImage());
    assertEquals(ImageFileFormat.JPEG, source.getImageFormat());
    assertEquals(90, source.getRotation());
    ImageSize size = source.getSize();
    assertEquals(200, size.width);
    // The reported size is as shown, so a 90 degree rotation swaps the stored 400 x 200 to 200 x
    // 400.
    assertEquals(400, size.height);

    // Bitmaps come as stored (the GL code turns them): fitted into 100 x 100 as shown, the 400 x
    // 200 file comes at 100 x 50 with red on the left.
    Bitmap bitmap = source.getBitmap(100, 100, true);
    assertEquals(100, bitmap.getWidth());
    assertEquals(50, bitmap.getHeight());
    assertTrue(isRed(bitmap.getPixel(10, 25)));
    assertTrue(isBlue(bitmap.getPixel(90, 25)));

    // A part in stored pixels, at half its size.
    Bitmap chunk = source.getBitmap(MultiRect.obtain(200, 0, 400, 200), 2);
    assertEquals(100, chunk.getWidth());
    assertEquals(100, chunk.getHeight());
    assertTrue(isBlue(chunk.getPixel(5, 50)));

    // The right part of the image drawn into 0..200 x 0..100, at that scale.
    Bitmap region = source.getBitmap(new RectF(0, 0, 200, 100), new RectF(110, 0, 200, 100));
    // Drawing the whole 400 x 200 image into 200 x 100 scales it by one half, so the wanted
    // 110..200 comes out 90 x 100. Pixel x = 5 maps near stored x = (110 + 5) * 2 = 230, right of
    // where the red half ends at 200.
    assertEquals(90, region.getWidth());
    assertEquals(100, region.getHeight());
    assertTrue(isBlue(region.getPixel(5, 50)));
  }

  /**
   * A drawing of 100 x 50, red.
   */
  public static class RedDrawing extends CanvasDecoderDrawable {
    @Override
    public ImageSize calculateSize() {
      return new ImageSize(100, 50);
    }

    @Override
    public void draw(Canvas canvas) {
      canvas.drawColor(Color.RED);
    }
  }

  @Test
  public void canvasSourceIsDrawnAtTheWantedSize() {
    ImageSource source = ImageSource.create(RedDrawing.class);
    // The source is created from a class, not a Uri, so it is drawn rather than decoded, and its
    // size comes from calculateSize.
    assertEquals(ImageSource.SOURCE_TYPE.CANVAS, source.getSourceType());
    assertEquals(100, source.getSize().width);
    Bitmap bitmap = source.getBitmap(40, 40, true);
    assertEquals(40, bitmap.getWidth());
    // Fitting 100 x 50 into 40 x 40 scales by 40 / 100 = 0.4, which gives 40 x 20.
    assertEquals(20, bitmap.getHeight());
    assertTrue(isRed(bitmap.getPixel(20, 10)));
  }

  @Test
  public void pngKeepsItsFormatAndCoversWhenAsked() throws Exception {
    ImageSource source = ImageSource.create(Uri.fromFile(writeImage(folder.newFile("plain.png"), Bitmap.CompressFormat.PNG)));
    assertEquals(ImageFileFormat.PNG, source.getImageFormat());
    assertEquals(0, source.getRotation());
    // Covering 100 x 100 keeps the aspect, so the result is 200 x 100.
    Bitmap bitmap = source.getBitmap(100, 100, false);
    // Covering takes the larger scale, max(100 / 400, 100 / 200) = 0.5.
    assertEquals(200, bitmap.getWidth());
    assertEquals(100, bitmap.getHeight());
    assertTrue(isRed(bitmap.getPixel(10, 50)));
    assertTrue(isBlue(bitmap.getPixel(190, 50)));
  }

  @Test
  public void brokenOrMissingFilesAreNoSupportedImage() throws Exception {
    File text = folder.newFile("broken.jpg");
    try (FileOutputStream out = new FileOutputStream(text)) {
      out.write("no image".getBytes());
    }
    ImageSource broken = ImageSource.create(Uri.fromFile(text));
    // The .jpg name doesn't make the file a JPEG: its bytes decide, and text bytes give
    // UNSUPPORTED and no bitmap.
    assertFalse(broken.isSupportedImage());
    assertEquals(ImageFileFormat.UNSUPPORTED, broken.getImageFormat());
    assertNull(broken.getBitmap(10, 10, true));

    ImageSource missing = ImageSource.create(Uri.fromFile(new File(folder.getRoot(), "missing.png")));
    assertFalse(missing.isSupportedImage());
    // A missing file doesn't throw here; it reports no support and an empty size.
    assertTrue(missing.getSize().isEmpty());
  }

  @Test
  public void parcelledSourceComesBackEqual() throws Exception {
    ImageSource source = ImageSource.create(Uri.fromFile(folder.newFile("a.png")));
    Parcel parcel = Parcel.obtain();
    parcel.writeParcelable(source, 0);
    // Rewinding to position 0 is needed before reading back what was just written.
    parcel.setDataPosition(0);
    ImageSource copy = parcel.readParcelable(ImageSource.class.getClassLoader());
    parcel.recycle();
    assertEquals(source, copy);
    assertEquals(ImageSource.SOURCE_TYPE.URI, copy.getSourceType());
  }
}
