/*
 * Checks that pointing the video and photo save settings at a folder switches them to gallery
 * output with a dated file name. The helper asks OutputUriUtils for an output Uri the same way the
 * save state would, using a Robolectric activity. The test then checks the Uri's scheme, its
 * parent folder and its name pattern, and that the folder exists afterwards.
 */
package ly.img.android.pesdk.backend.model.state;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.net.Uri;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import app.state2.StateHandler;
import ly.img.android.EditorMode;
import ly.img.android.pesdk.backend.model.constant.ExportFormat;
import ly.img.android.pesdk.backend.model.constant.ImageSourceType;
import ly.img.android.pesdk.utils.OutputUriUtils;

@RunWith(RobolectricTestRunner.class)
public class SaveSettingsTest {

  @Rule
  public TemporaryFolder folder = new TemporaryFolder();

  /**
   * The Uri an export to the gallery folder of the settings gets, as EditorSaveState asks for it.
   */
  private static Uri galleryUri(SaveSettings settings, ExportFormat format) {
    Activity activity = Robolectric.buildActivity(Activity.class).get();
    // A one-element array lets the lambda hand the Uri back. The array is read straight after the
    // call, so if the callback has not run by then the helper returns null.
    Uri[] result = new Uri[1];
    OutputUriUtils.requestOutputUri(activity, format, settings.getOutputFolder(),
        (String) SaveSettings.outputNameFormatter.invoke(settings.getOutputName()), uri -> {
          result[0] = uri;
          // The callback is a Kotlin function type, so it has to return Unit.
          return kotlin.Unit.INSTANCE;
        });
    return result[0];
  }

  @Test
  public void outputToAFolderNamesTheFileByProductAndDate() throws Exception {
    File directory = new File(folder.getRoot(), "Movies/Viddy");

    VideoEditorSaveSettings video = new StateHandler(EditorMode.VESDK).findOrCreateSettings(VideoEditorSaveSettings.class);
    video.resetOutputToFolder(directory.getAbsolutePath());
    assertEquals(ImageSourceType.GALLERY_URI, video.getOutputType());
    assertNull(video.getOutputUri());
    assertEquals("vid_<yyyy_MM_dd_HH_mm_ss>", video.getOutputName());
    Uri videoUri = galleryUri(video, ExportFormat.VIDEO_MP4);
    assertEquals("file", videoUri.getScheme());
    assertEquals(directory.getAbsolutePath(), new File(videoUri.getPath()).getParent());
    // The six digit groups (4, 2, 2, 2, 2, 2) stand where the pattern's yyyy, MM, dd, HH, mm and
    // ss were. The .mp4 extension follows the VIDEO_MP4 format.
    assertTrue(videoUri.getLastPathSegment().matches("vid_\\d{4}_\\d{2}_\\d{2}_\\d{2}_\\d{2}_\\d{2}\\.mp4"));
    // Movies/Viddy did not exist under the temporary root, and it has been created by the time the
    // Uri is built.
    assertTrue(directory.isDirectory());

    PhotoEditorSaveSettings photo = new StateHandler(EditorMode.PESDK).findOrCreateSettings(PhotoEditorSaveSettings.class);
    photo.resetOutputToFolder(directory.getAbsolutePath());
    // The photo settings give the img_ prefix and the JPEG format gives .jpg.
    assertTrue(galleryUri(photo, ExportFormat.IMAGE_JPEG).getLastPathSegment().matches("img_[0-9_]+\\.jpg"));
  }
}
