package ly.img.android.pesdk.ui.activity;

import ly.img.android.EditorMode;

/**
 * An activity that contains the image editor.
 */
public class PhotoEditorActivity extends EditorActivity {
  /**
   * Access to the product flavor of the activity.
   *
   * @return {@link EditorMode#PESDK}
   */
  @Override
  public final EditorMode getEditorMode() {
    // In this mode checkVideoTooShort never shows its video-too-short error.
    return EditorMode.PESDK;
  }
}
