package editor.ui;

import android.app.Activity;

import kotlin.jvm.internal.Intrinsics;

/**
 * Base class for the builder for any editor activity
 */
public class EditorActivityBuilder extends FlipTarget {
  @SuppressWarnings("WeakerAccess")
  public EditorActivityBuilder(Activity activity, Class<? extends Activity> activityClass) {
    super(activity, activityClass);
    // Runs only after the FlipTarget constructor has already received the activity.
    Intrinsics.checkNotNull(activity);
  }
}
