package editor.ui;

import android.app.Activity;

import ly.img.android.pesdk.ui.activity.PhotoEditorActivity;

/**
 * Builder to configure the PhotoEditor before start.<br>
 * For an overview of all possible parameter see {@link  EditorActivityBuilder}
 */
public class PhotoEditorBuilder extends EditorActivityBuilder {

  /**
   * Create an Intent Builder to start a PhotoEditor.
   * You can add more attributes to the Intent
   *
   * @param activityContext The activity to start a new activity for result on it
   */
  public PhotoEditorBuilder(Activity activityContext) {
    // Passing through EditorActivityBuilder means a null activity is rejected after the FlipTarget
    // constructor has run.
    super(activityContext, PhotoEditorActivity.class);
  }
}
