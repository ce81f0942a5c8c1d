/*
 * Builds its state handler from the SETTINGS_LIST extra on first use and shares it with the click
 * listeners and PictureTask. Pressing the shutter calls createOutputUri and hands the Uri to
 * CameraUriUpdater together with the camera state. Its callback calls takePicture with a
 * PictureTask, which loads the written photo as the source and starts the export. onResume and
 * onPause start and stop the orientation sensor, the location source and the camera view in
 * mirrored order. Permissions are requested in onCreate, and cameraView.g() is called once the
 * camera permission is granted.
 */
package ly.img.android.pesdk.ui.activity;

import android.Manifest;
import android.app.Activity;
import android.content.ContentValues;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;

import com.viddy_videoeditor.R;

import java.io.File;
import java.io.IOException;

import app.camera.CameraViewUpdater;
import app.camera.LocationSource;
import app.state.listeners.CameraUriUpdater;
import app.state2.HasStateHandler;
import app.state2.StateHandler;
import app.state2.StateHandler2;
import camera.settings.CameraFacing;
import camera.settings.FlashMode;
import editor.ui.FlashLightClickListener;
import editor.ui.SwitchCameraClickListener;
import editor.ui.TakePictureClickListener;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import ly.img.android.EditorMode;
import ly.img.android.acs.CameraView;
import ly.img.android.pesdk.backend.model.constant.ImageSourceType;
import ly.img.android.pesdk.backend.model.state.CameraSettings;
import ly.img.android.pesdk.backend.model.state.CameraState;
import ly.img.android.pesdk.backend.model.state.EditorSaveState;
import ly.img.android.pesdk.backend.model.state.LoadSettings;
import ly.img.android.pesdk.backend.model.state.LoadState;
import ly.img.android.pesdk.backend.model.state.SaveSettings;
import ly.img.android.pesdk.ui.activity.widgets.buttons.GalleryButton;
import ly.img.android.pesdk.utils.OrientationSensor;

import ui.util.PermissionHelper;

/**
 * The camera screen: it takes a photo and returns its Uri as the screen's result. The settings
 * list comes in the extra SETTINGS_LIST, like the editor's; without one the defaults are used.
 */
public class CameraPreviewActivity extends Activity implements HasStateHandler {
  /**
   * Both permissions are requested together, and both have to be present for the request to be
   * skipped.
   */
  public static final String[] PERMISSIONS = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};

  public StateHandler2 stateHandler;
  public CameraView cameraView;
  public Button flashButton;
  public GalleryButton galleryButton;

  @Override
  public StateHandler2 getStateHandler() {
    // The state handler is built only once, so every view and listener works on the same state.
    if (stateHandler == null) {
      Bundle bundleExtra = getIntent().getBundleExtra("SETTINGS_LIST");
      StateHandler settingsList = bundleExtra != null ? (StateHandler) bundleExtra.getParcelable("BUNDLE") : null;
      if (settingsList == null) {
        // When no settings list is passed, a new PESDK one with its defaults is used.
        settingsList = new StateHandler(EditorMode.PESDK);
      }
      stateHandler = new StateHandler2(this, settingsList.product, settingsList);
    }
    return stateHandler;
  }

  public CameraState getCameraState() {
    return getStateHandler().getStateModel(CameraState.class);
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.imgly_activity_camera_preview);
    cameraView = findViewById(R.id.cameraView);
    flashButton = findViewById(R.id.flashButton);
    galleryButton = findViewById(R.id.galleryButton);
    findViewById(R.id.shutterButton).setOnClickListener(new TakePictureClickListener(this));
    findViewById(R.id.switchCameraButton).setOnClickListener(new SwitchCameraClickListener(this));
    flashButton.setOnClickListener(new FlashLightClickListener(this));
    // The camera view gets the location source from the CameraSettings.
    cameraView.setLocationSource(getStateHandler().getSettings(CameraSettings.class).locationProvider);
    updateFlashButton();

    if (!PermissionHelper.hasPermissions(this, PERMISSIONS)) {
      // The gallery button loads the newest photo once the storage permission is granted.
      PermissionHelper.pendingRequests.put(GalleryButton.c, new PermissionHelper.PendingRequest(galleryButton, PERMISSIONS));
      // GalleryButton.c is the request code under which the pending request waits for
      // onRequestPermissionsResult.
      requestPermissions(PERMISSIONS, GalleryButton.c);
    }
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    // PermissionHelper gets the result to run the pending request registered for this request
    // code.
    PermissionHelper.onResult(requestCode, permissions, grantResults);
    // Only the camera permission is checked here; cameraView.g() is not called without it.
    if (PermissionHelper.hasPermissions(this, new String[]{Manifest.permission.CAMERA})) {
      cameraView.g();
    }
  }

  @Override
  public void onResume() {
    super.onResume();
    // The sensor and the location source start before the camera view resumes, and onPause stops
    // them after the camera view pauses.
    OrientationSensor.getInstance().enable();
    LocationSource locationSource = getStateHandler().getSettings(CameraSettings.class).locationProvider;
    if (locationSource != null) {
      locationSource.onStart();
    }
    cameraView.onResume();
  }

  @Override
  public void onPause() {
    cameraView.onPause();
    LocationSource locationSource = getStateHandler().getSettings(CameraSettings.class).locationProvider;
    if (locationSource != null) {
      locationSource.onStop();
    }
    OrientationSensor.getInstance().disable();
    super.onPause();
  }

  /**
   * Turns to the other camera; the choice is kept for the next time.
   */
  public void onSwitchCamera(View view) {
    CameraState cameraState = getCameraState();
    // Any facing other than FRONT switches to FRONT.
    cameraState.cameraFacing.setValue(cameraState.cameraFacing.getValue() == CameraFacing.FRONT ? CameraFacing.BACK : CameraFacing.FRONT);
    // The update is posted to the view's queue, so the camera changes after this click has
    // returned.
    cameraView.post(new CameraViewUpdater(cameraView));
  }

  /**
   * Steps the flash through auto, on and off; the choice is kept for the next time.
   */
  public void onToggleFlashLight(View view) {
    CameraState cameraState = getCameraState();
    FlashMode flashMode = cameraState.flashMode.getValue();
    // The cycle is AUTO, then ON, then OFF, then AUTO again; any other mode goes to AUTO.
    cameraState.flashMode.setValue(flashMode == FlashMode.AUTO ? FlashMode.ON : flashMode == FlashMode.ON ? FlashMode.OFF : FlashMode.AUTO);
    cameraView.updateFlashMode();
    updateFlashButton();
  }

  public void updateFlashButton() {
    FlashMode flashMode = getCameraState().flashMode.getValue();
    // ON and OFF have their own labels, and every other mode shows the auto label.
    flashButton.setText(flashMode == FlashMode.ON ? R.string.imgly_camera_button_flash_on
        : flashMode == FlashMode.OFF ? R.string.imgly_camera_button_flash_off : R.string.imgly_camera_button_flash_auto);
  }

  /**
   * Takes a photo into the output the CameraSettings name; once it is written and exported the
   * screen finishes with the export's Uri.
   */
  public void onTakePicture(View view) {
    final CameraState cameraState = getCameraState();
    Uri outputUri;
    try {
      outputUri = createOutputUri();
    } catch (IOException e) {
      // If the Uri cannot be created, no picture is taken.
      e.printStackTrace();
      return;
    }
    new CameraUriUpdater(cameraState, new Function0<Unit>() {
      @Override
      public Unit invoke() {
        cameraView.takePicture(new PictureTask(CameraPreviewActivity.this));
        return Unit.INSTANCE;
      }
    }).invoke(outputUri);
  }

  /**
   * A picture being taken: it is written to the camera's output Uri, then exported as the editor
   * exports a photo (ExportHolder), and the screen finishes with the export's Uri.
   */
  public static class PictureTask implements CameraView.b_2 {
    public final CameraPreviewActivity activity;

    public PictureTask(CameraPreviewActivity activity) {
      this.activity = activity;
    }

    @Override
    public Uri d() {
      // The Uri is read from the camera state at the moment the camera asks for it.
      return activity.getCameraState().outputUri;
    }

    @Override
    public void j(Uri uri) {
      StateHandler2 stateHandler = activity.getStateHandler();
      // The written photo becomes the source, which the state handler then loads and exports.
      stateHandler.getStateModel(LoadSettings.class).setSource(uri);
      // The export's format follows the loaded source.
      stateHandler.getStateModel(LoadState.class).loadSource();
      stateHandler.getStateModel(EditorSaveState.class).export(activity, new ExportHolder(this));
    }

    @Override
    public void f(IOException error) {
    }
  }

  /**
   * A new Uri for the photo: a temporary file, the given Uri, or an entry in the gallery's DCIM
   * folder, as CameraSettings.outputType says.
   */
  public Uri createOutputUri() throws IOException {
    CameraSettings settings = getStateHandler().getSettings(CameraSettings.class);
    ImageSourceType outputType = (ImageSourceType) settings.outputType.getValue(settings, CameraSettings.PROPERTIES[6]);
    if (outputType == ImageSourceType.USER_URI) {
      return (Uri) settings.outputUri.getValue(settings, CameraSettings.PROPERTIES[5]);
    } else if (outputType == ImageSourceType.GALLERY_URI) {
      String folder = (String) settings.outputFolder.getValue(settings, CameraSettings.PROPERTIES[3]);
      String name = (String) settings.outputName.getValue(settings, CameraSettings.PROPERTIES[4]);
      ContentValues values = new ContentValues();
      // Without a configured name, the pattern img_<yyyy_MM_dd_HH_mm_ss> goes to the formatter,
      // and .jpg is appended to its result.
      values.put(MediaStore.Images.Media.DISPLAY_NAME, SaveSettings.outputNameFormatter.invoke(name != null ? name : "img_<yyyy_MM_dd_HH_mm_ss>") + ".jpg");
      values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
      // RELATIVE_PATH exists only from Android 10 (Q), so older versions leave the folder to the
      // media store.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
        values.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_DCIM + (folder != null ? "/" + folder : ""));
      }
      return getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }
    // Any other output type gets a temporary file in the app's cache directory, named imgly_
    // followed by .jpg.
    return Uri.fromFile(File.createTempFile("imgly_", ".jpg", getCacheDir()));
  }
}
