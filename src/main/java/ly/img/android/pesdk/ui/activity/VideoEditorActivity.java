package ly.img.android.pesdk.ui.activity;

import ly.img.android.EditorMode;

/**
 * An activity that contains the video editor.
 */
public class VideoEditorActivity extends EditorActivity {
  /**
   * Access to the product flavor of the activity.
   *
   * @return {@link EditorMode#VESDK}
   */
  @Override
  public final EditorMode getEditorMode() {
    // This mode turns on the minimum video length check in checkVideoTooShort.
    return EditorMode.VESDK;
  }
}
