/*
 * Drives the camera screen under Robolectric with a shadowed camera that returns a real red JPEG
 * and an in-memory MediaStore, then checks what the shutter, the camera switch, the flash button
 * and the gallery button leave behind. setUp registers a back camera (id 0, sensor turned 90) and
 * a front camera (id 1, sensor turned 270), and sets the static device orientation to portrait, so
 * every test starts from the same static state. Tests that need the preview first drain the GL
 * queue with awaitPreview. They then click views and poll the main looper with waitFor until the
 * asynchronous result appears.
 */
package ly.img.android.pesdk.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.Button;

import androidx.exifinterface.media.ExifInterface;

import com.viddy_videoeditor.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamera;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import app.camera.PictureCallbackHandler;
import app.lazylist.EditorResult;
import camera.settings.CameraFacing;
import camera.settings.FlashMode;
import ly.img.android.acs.CameraView;
import ly.img.android.pesdk.backend.model.state.CameraState;
import ly.img.android.pesdk.backend.model.state.EditorSaveState;
import ly.img.android.pesdk.ui.activity.widgets.buttons.GalleryButton;
import ly.img.android.pesdk.utils.OrientationSensor;

/**
 * Every Camera in these tests is shadowed by JpegCamera, and native graphics mode makes Bitmap
 * compress and decode produce real pixels, which the size and colour asserts rely on.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = CameraPreviewActivityTest.JpegCamera.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CameraPreviewActivityTest {
  /**
   * The device's camera as Robolectric shadows it, but handing over a real JPEG when it takes a
   * picture.
   */
  @Implements(Camera.class)
  public static class JpegCamera extends ShadowCamera {
    /**
     * Ignores the shutter and raw callbacks and calls the JPEG callback at once, on the caller's
     * thread, with a fresh red 40×20 image and a null camera.
     */
    @Implementation
    protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
      jpeg.onPictureTaken(jpeg(Color.RED), null);
    }
  }

  /**
   * The device's MediaStore images: the rows a test inserts, queried with SQL.
   */
  public static class MediaStoreImages extends ContentProvider {
    /**
     * Created with a null path, so the database is in memory and its rows live only as long as
     * this provider instance.
     */
    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
      db = SQLiteDatabase.create(null);
      // Only the columns the tests fill: the file path, and the date taken, which decides which
      // row counts as newest in the gallery test.
      db.execSQL("CREATE TABLE images (_id INTEGER PRIMARY KEY, _data TEXT, datetaken INTEGER)");
      return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
      // The uri is ignored: every query reads the images table, with the caller's projection,
      // selection and order passed straight to SQLite, so the screen's own query picks and sorts
      // the rows.
      return db.query("images", projection, selection, args, null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
      // Returns the table URI with the new row id appended; SQLiteDatabase.insert gives -1 on
      // failure, and that would become the id.
      return ContentUris.withAppendedId(uri, db.insert("images", null, values));
    }

    @Override
    public String getType(Uri uri) {
      return "image/jpeg";
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
      return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
      return 0;
    }
  }

  /**
   * Encodes a solid 40 wide, 20 high bitmap of the colour as JPEG at quality 95; the uneven shape
   * lets the first test tell a quarter-turned result (20×40) from an unturned one.
   */
  private static byte[] jpeg(int color) {
    Bitmap bitmap = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888);
    bitmap.eraseColor(color);
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
    return out.toByteArray();
  }

  /**
   * Builds the CameraInfo that ShadowCamera.addCameraInfo hands out; facing is one of the
   * CAMERA_FACING constants and orientation is the sensor's turn in degrees.
   */
  private static Camera.CameraInfo cameraInfo(int facing, int orientation) {
    Camera.CameraInfo info = new Camera.CameraInfo();
    info.facing = facing;
    info.orientation = orientation;
    return info;
  }

  /**
   * Runs queued main-looper work and sleeps 10 ms between checks, for at most 500 rounds (about 5
   * s); it returns without failing when time runs out, so the asserts after it report the timeout.
   */
  private static void waitFor(Activity activity, java.util.concurrent.Callable<Boolean> done) throws Exception {
    for (int i = 0; i < 500 && !done.call(); i++) {
      shadowOf(Looper.getMainLooper()).idle();
      Thread.sleep(10);
    }
  }

  /**
   * Waits until the GL thread has run what was queued, the preview's set up included.
   */
  private static void awaitPreview(Activity activity, CameraView cameraView) throws Exception {
    // Idling first lets main-thread work post its preview set-up before the marker below is
    // queued.
    shadowOf(Looper.getMainLooper()).idle();
    CountDownLatch done = new CountDownLatch(1);
    // The countdown is queued behind everything already queued on the preview, so once the latch
    // reaches zero, that earlier work has run.
    cameraView.preview.queueEvent(done::countDown);
    waitFor(activity, () -> done.getCount() == 0);
  }

  private Application application;

  @Before
  public void setUp() {
    application = RuntimeEnvironment.getApplication();
    // Both permissions are granted up front so the activity's permission checks for the camera and
    // storage pass.
    shadowOf(application).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    ShadowCamera.addCameraInfo(0, cameraInfo(Camera.CameraInfo.CAMERA_FACING_BACK, 90));
    ShadowCamera.addCameraInfo(1, cameraInfo(Camera.CameraInfo.CAMERA_FACING_FRONT, 270));
    // OrientationSensor.orientation is static and orientationRules changes it, so each test resets
    // it to portrait.
    OrientationSensor.orientation = OrientationSensor.DeviceOrientation.PORTRAIT;
  }

  @Test
  public void takePictureWritesJpegWithSensorOrientationAndReturnsItsExport() throws Exception {
    // setup() drives the activity through create, start, resume and visible before the preview is
    // awaited.
    final CameraPreviewActivity activity = Robolectric.buildActivity(CameraPreviewActivity.class).setup().get();
    CameraView cameraView = activity.findViewById(R.id.cameraView);
    awaitPreview(activity, cameraView);

    // The shutter click reaches JpegCamera, which hands the red JPEG back at once; the activity
    // writes and exports it and then finishes.
    activity.findViewById(R.id.shutterButton).performClick();
    waitFor(activity, activity::isFinishing);

    assertTrue(activity.isFinishing());
    assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    EditorResult result = new EditorResult(shadowOf(activity).getResultIntent());
    Uri picture = result.getSourceUri();
    // The source of the result is the JPEG file that the camera state names as its output.
    assertEquals(activity.getCameraState().outputUri, picture);
    // Back camera turned 90 degrees, device upright: the picture is shown turned a quarter.
    ExifInterface exif = new ExifInterface(new File(picture.getPath()).getAbsolutePath());
    assertEquals(ExifInterface.ORIENTATION_ROTATE_90, exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, 0));
    assertNotNull(exif.getAttribute(ExifInterface.TAG_DATETIME_ORIGINAL));
    // A width of 40 shows the stored pixels stay unturned; only the EXIF tag says to turn them.
    assertEquals(40, exif.getAttributeInt(ExifInterface.TAG_IMAGE_WIDTH, 0));
    // The result is the picture's export: a JPEG at the save state's output.
    Uri uri = result.getResultUri();
    assertEquals(activity.getStateHandler().getStateModel(EditorSaveState.class).getOutputUri(), uri);
    Bitmap exported = BitmapFactory.decodeFile(uri.getPath());
    // It is rendered upright: turned a quarter, with orientation normal.
    assertEquals(20, exported.getWidth());
    assertEquals(40, exported.getHeight());
    assertEquals(ExifInterface.ORIENTATION_NORMAL, new ExifInterface(uri.getPath()).getAttributeInt(ExifInterface.TAG_ORIENTATION, 0));
  }

  @Test
  public void switchCameraAndFlashChangeCameraStateAndPersist() throws Exception {
    // The controller is kept so this activity can later be taken through pause, stop and destroy.
    ActivityController<CameraPreviewActivity> controller = Robolectric.buildActivity(CameraPreviewActivity.class).setup();
    CameraPreviewActivity activity = controller.get();
    CameraView cameraView = activity.findViewById(R.id.cameraView);
    awaitPreview(activity, cameraView);
    // Camera id 0 is the back camera registered in setUp.
    assertEquals(0, ShadowCamera.getLastOpenedCameraId());

    activity.findViewById(R.id.switchCameraButton).performClick();
    // Switching reopens the camera, so the preview is awaited again before the flash is touched.
    awaitPreview(activity, cameraView);
    activity.findViewById(R.id.flashButton).performClick();

    CameraState cameraState = activity.getCameraState();
    assertEquals(CameraFacing.FRONT, cameraState.cameraFacing.getValue());
    assertEquals(FlashMode.ON, cameraState.flashMode.getValue());
    // The front camera was opened and given the flash mode.
    assertEquals(1, ShadowCamera.getLastOpenedCameraId());
    assertEquals(CameraFacing.FRONT, cameraView.getController().a.a);
    assertEquals("on", cameraView.getController().a.camera.getParameters().getFlashMode());
    assertEquals(activity.getString(R.string.imgly_camera_button_flash_on), ((Button) activity.findViewById(R.id.flashButton)).getText().toString());
    // Destroying the activity and building a new one checks that facing and flash outlive the
    // activity instance.
    controller.pause().stop().destroy();

    CameraPreviewActivity next = Robolectric.buildActivity(CameraPreviewActivity.class).setup().get();
    assertEquals(CameraFacing.FRONT, next.getCameraState().cameraFacing.getValue());
    assertEquals(FlashMode.ON, next.getCameraState().flashMode.getValue());
    // Each click steps the flash mode: from ON to OFF, then to AUTO.
    next.findViewById(R.id.flashButton).performClick();
    assertEquals(FlashMode.OFF, next.getCameraState().flashMode.getValue());
    next.findViewById(R.id.flashButton).performClick();
    assertEquals(FlashMode.AUTO, next.getCameraState().flashMode.getValue());
  }

  @Test
  public void galleryButtonShowsNewestDcimPhotoRotated() throws Exception {
    // Registered under the MediaStore authority so the app's content resolver queries for images
    // reach MediaStoreImages.
    Robolectric.setupContentProvider(MediaStoreImages.class, MediaStore.AUTHORITY);
    File dcim = new File(application.getExternalFilesDir(null), "DCIM");
    File pictures = new File(application.getExternalFilesDir(null), "Pictures");
    dcim.mkdirs();
    pictures.mkdirs();
    // Three rows: the newest overall (300) sits in Pictures, so the button must keep to DCIM and
    // there choose date 200 over 100; that row is the red one tagged ROTATE_90.
    addImage(new File(pictures, "newest.jpg"), Color.BLUE, 300, ExifInterface.ORIENTATION_NORMAL);
    addImage(new File(dcim, "newer.jpg"), Color.RED, 200, ExifInterface.ORIENTATION_ROTATE_90);
    addImage(new File(dcim, "older.jpg"), Color.BLUE, 100, ExifInterface.ORIENTATION_NORMAL);

    final CameraPreviewActivity activity = Robolectric.buildActivity(CameraPreviewActivity.class).setup().get();
    final GalleryButton galleryButton = activity.findViewById(R.id.galleryButton);
    // The thumbnail is set asynchronously; the wait ends once the drawable is a BitmapDrawable.
    waitFor(activity, () -> galleryButton.getDrawable() instanceof BitmapDrawable);

    Bitmap thumbnail = ((BitmapDrawable) galleryButton.getDrawable()).getBitmap();
    assertEquals(galleryButton.getMeasuredWidth(), thumbnail.getWidth());
    // A strongly red centre pixel shows the red DCIM image was chosen, not either blue one.
    assertTrue(Color.red(thumbnail.getPixel(thumbnail.getWidth() / 2, thumbnail.getHeight() / 2)) > 200);
    // The EXIF turn of 90 shows up as the view's own rotation.
    assertEquals(90f, galleryButton.getRotation(), 0f);
  }

  /**
   * Writes a solid JPEG, tags its EXIF orientation, then inserts a row with the absolute path and
   * date taken through the content resolver, which reaches MediaStoreImages once it is registered.
   */
  private void addImage(File file, int color, long dateTaken, int orientation) throws IOException {
    try (FileOutputStream out = new FileOutputStream(file)) {
      out.write(jpeg(color));
    }
    ExifInterface exif = new ExifInterface(file.getAbsolutePath());
    exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(orientation));
    exif.saveAttributes();
    ContentValues row = new ContentValues();
    row.put("_data", file.getAbsolutePath());
    row.put("datetaken", dateTaken);
    application.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row);
  }

  @Test
  public void orientationRules() throws Exception {
    // The device's orientation is the nearest quarter turn; lying flat keeps the last one.
    OrientationSensor sensor = OrientationSensor.getInstance();
    sensor.onOrientationChanged(80);
    assertEquals(OrientationSensor.DeviceOrientation.LANDSCAPE, OrientationSensor.orientation);
    sensor.onOrientationChanged(-1);
    assertEquals(OrientationSensor.DeviceOrientation.LANDSCAPE, OrientationSensor.orientation);
    // 80 is nearest 90 (landscape), 200 nearest 180 (reversed portrait), 300 nearest 270 (reversed
    // landscape), 350 nearest 360, which is portrait again.
    sensor.onOrientationChanged(200);
    assertEquals(OrientationSensor.DeviceOrientation.REVERSED_PORTRAIT, OrientationSensor.orientation);
    sensor.onOrientationChanged(300);
    assertEquals(OrientationSensor.DeviceOrientation.REVERSED_LANDSCAPE, OrientationSensor.orientation);
    sensor.onOrientationChanged(350);
    assertEquals(OrientationSensor.DeviceOrientation.PORTRAIT, OrientationSensor.orientation);

    // The EXIF orientation of a picture: device and camera turns, the front camera's mirrored.
    Object[][] cases = {
        {CameraFacing.BACK, OrientationSensor.DeviceOrientation.LANDSCAPE, ExifInterface.ORIENTATION_NORMAL},
        {CameraFacing.BACK, OrientationSensor.DeviceOrientation.REVERSED_PORTRAIT, ExifInterface.ORIENTATION_ROTATE_270},
        {CameraFacing.BACK, OrientationSensor.DeviceOrientation.REVERSED_LANDSCAPE, ExifInterface.ORIENTATION_ROTATE_180},
        {CameraFacing.FRONT, OrientationSensor.DeviceOrientation.PORTRAIT, ExifInterface.ORIENTATION_ROTATE_90},
        {CameraFacing.FRONT, OrientationSensor.DeviceOrientation.LANDSCAPE, ExifInterface.ORIENTATION_ROTATE_180},
        {CameraFacing.FRONT, OrientationSensor.DeviceOrientation.REVERSED_PORTRAIT, ExifInterface.ORIENTATION_ROTATE_270},
    };
    // The rows fit back EXIF = (90 − device) mod 360 and front EXIF = (device − 270) mod 360, with
    // portrait 0, landscape 90, reversed portrait 180, reversed landscape 270; for example front
    // in landscape gives 90 − 270 = −180, that is 180.
    CameraPreviewActivity activity = Robolectric.buildActivity(CameraPreviewActivity.class).setup().get();
    CameraState cameraState = activity.getCameraState();
    for (Object[] row : cases) {
      // Each row sets the facing and the static orientation before the controller is built and the
      // picture is handed over.
      cameraState.cameraFacing.setValue((CameraFacing) row[0]);
      OrientationSensor.orientation = (OrientationSensor.DeviceOrientation) row[1];
      ly.img.android.acs.b_2 controller = new ly.img.android.acs.b_2(activity, cameraState);
      // A new temp file per row, so each row's EXIF is read from its own picture.
      final File file = File.createTempFile("picture", ".jpg");
      final CountDownLatch saved = new CountDownLatch(1);
      // The object shown hands the temp file's Uri out from d() and counts the latch down in j();
      // f() ignores the error, so a failed write shows only as the 5-second await failing.
      controller.b = new CameraView.b_2() {
        @Override
        public Uri d() {
          return Uri.fromFile(file);
        }

        @Override
        public void j(Uri uri) {
          saved.countDown();
        }

        @Override
        public void f(IOException error) {
        }
      };
      // A green JPEG goes straight to the handler without the camera, so only the orientation step
      // and the file write run.
      new PictureCallbackHandler(controller, new ly.img.android.acs.b_2.d_2()).onPictureTaken(jpeg(Color.GREEN), null);
      assertTrue(saved.await(5, TimeUnit.SECONDS));
      // The message names the facing and orientation, so a failing row identifies itself.
      assertEquals(row[0] + " " + row[1], row[2], new ExifInterface(file.getAbsolutePath()).getAttributeInt(ExifInterface.TAG_ORIENTATION, 0));
    }
  }
}
