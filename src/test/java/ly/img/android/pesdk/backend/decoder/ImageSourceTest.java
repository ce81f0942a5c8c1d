package ly.img.android.pesdk.backend.decoder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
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

import app.lazylist.ImageSize;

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
      bitmap.compress(format, 100, out);
    }
    return file;
  }

  static boolean isRed(int color) {
    return Color.red(color) > 200 && Color.blue(color) < 60;
  }

  static boolean isBlue(int color) {
    return Color.blue(color) > 200 && Color.red(color) < 60;
  }

  @Test
  public void jpegWithExifOrientationIsShownUpright() throws Exception {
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
    assertEquals(400, size.height);

    // Turned clockwise, the red left half becomes the top half.
    Bitmap bitmap = source.getBitmap(100, 100, true);
    assertEquals(50, bitmap.getWidth());
    assertEquals(100, bitmap.getHeight());
    assertTrue(isRed(bitmap.getPixel(25, 10)));
    assertTrue(isBlue(bitmap.getPixel(25, 90)));

    // The lower half of the upright image, drawn into 0..200 x 0..400, is all blue.
    Bitmap region = source.getBitmap(new RectF(0, 0, 200, 400), new RectF(0, 220, 200, 400));
    assertEquals(200, region.getWidth());
    assertEquals(180, region.getHeight());
    assertTrue(isBlue(region.getPixel(100, 10)));
    assertTrue(isBlue(region.getPixel(100, 170)));
  }

  @Test
  public void pngKeepsItsFormatAndCoversWhenAsked() throws Exception {
    ImageSource source = ImageSource.create(Uri.fromFile(writeImage(folder.newFile("plain.png"), Bitmap.CompressFormat.PNG)));
    assertEquals(ImageFileFormat.PNG, source.getImageFormat());
    assertEquals(0, source.getRotation());
    // Covering 100 x 100 keeps the aspect, so the result is 200 x 100.
    Bitmap bitmap = source.getBitmap(100, 100, false);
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
    assertFalse(broken.isSupportedImage());
    assertEquals(ImageFileFormat.UNSUPPORTED, broken.getImageFormat());
    assertNull(broken.getBitmap(10, 10, true));

    ImageSource missing = ImageSource.create(Uri.fromFile(new File(folder.getRoot(), "missing.png")));
    assertFalse(missing.isSupportedImage());
    assertTrue(missing.getSize().isEmpty());
  }

  @Test
  public void parcelledSourceComesBackEqual() throws Exception {
    ImageSource source = ImageSource.create(Uri.fromFile(folder.newFile("a.png")));
    Parcel parcel = Parcel.obtain();
    parcel.writeParcelable(source, 0);
    parcel.setDataPosition(0);
    ImageSource copy = parcel.readParcelable(ImageSource.class.getClassLoader());
    parcel.recycle();
    assertEquals(source, copy);
    assertEquals(ImageSource.SOURCE_TYPE.URI, copy.getSourceType());
  }
}
