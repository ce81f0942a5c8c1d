package editor.ui;

import android.app.Activity;

import ly.img.android.pesdk.ui.activity.VideoEditorActivity;

/**
 * Builder to configure the VideoEditor before start.<br>
 * For an overview of all possible parameter see {@link  FlipTarget}
 */
public class VideoEditorBuilder extends FlipTarget {

  /**
   * Create an Intent Builder to start a VideoEditor.
   * You can add more attributes to the Intent
   *
   * @param activityContext The activity to start a new activity for result on it
   */
  public VideoEditorBuilder(Activity activityContext) {
    // Extends FlipTarget directly, so the non-null activity check of EditorActivityBuilder is not
    // applied here.
    super(activityContext, VideoEditorActivity.class);
  }
}
