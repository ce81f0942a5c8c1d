package editor.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.core.app.ActivityCompat;

import app.state2.StateHandler;

import ui.util.PermissionHelper;

/**
 * The start arguments of an editor activity: the intent that starts it, with the settings list
 * under SETTINGS_LIST / BUNDLE, where the editor reads it back.
 */
public class FlipTarget {

  public final Intent intent;

  public FlipTarget(Activity activity, Class<? extends Activity> activityClass) {
    this.intent = new Intent(activity, activityClass);
  }

  public FlipTarget(Intent intent) {
    this.intent = intent;
  }

  /**
   * The settings list the editor starts with.
   */
  public FlipTarget setSettingsList(StateHandler settingsList) {
    Bundle bundle = new Bundle();
    bundle.putParcelable("BUNDLE", settingsList);
    intent.putExtra("SETTINGS_LIST", bundle);
    return this;
  }

  /**
   * Starts the editor; its result comes back to the caller's onActivityResult under the request
   * code. Permissions of the list that are not granted yet are asked for under the same code.
   */
  public void startActivityForResult(ExportCallback caller, int requestCode, String[] permissions) {
    if (!PermissionHelper.hasPermissions(caller.activity, permissions)) {
      ActivityCompat.requestPermissions(caller.activity, permissions, requestCode);
    }
    caller.activity.startActivityForResult(intent, requestCode);
  }

  /**
   * The arguments an editor activity was started with.
   */
  public static class IntentArgs extends FlipTarget {
    public IntentArgs(Intent intent) {
      super(intent);
    }
  }

  /**
   * The activity that starts the editor and receives its result.
   */
  public static class ExportCallback {
    public final Activity activity;

    public ExportCallback(Activity activity) {
      this.activity = activity;
    }
  }
}
