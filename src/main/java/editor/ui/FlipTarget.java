/*
 * Builds the intent that starts an editor activity and starts it once permissions are granted.
 * setSettingsList packs the StateHandler into the intent, and startActivityForResult posts a
 * PermissionRequest to the main thread. The Provider supplies the activity that both starts the
 * editor and receives its result.
 */
package editor.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import app.state2.StateHandler;

import ly.img.android.pesdk.utils.ThreadUtils;

import ui.util.PermissionHelper;
import ui.util.PermissionRequest;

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
    // Calling this again replaces the extra with the new list.
    intent.putExtra("SETTINGS_LIST", bundle);
    return this;
  }

  /**
   * Starts the editor once the permissions of the list are granted; its result comes back to the
   * caller's onActivityResult under the request code.
   */
  public void startActivityForResult(final Provider caller, final int requestCode, String[] permissions) {
    ThreadUtils.runOnMainThread(new PermissionRequest(caller, permissions, new PermissionHelper.PermissionCallback() {
      @Override
      public void onGranted() {
        caller.activity.startActivityForResult(intent, requestCode);
      }

      @Override
      public void onDenied() {
        // On denial only a log line is written; the editor is not started, so no result arrives.
        Log.e("IMGLY", "The editor needs the permissions it asked for");
      }
    }));
  }

  /**
   * The arguments an editor activity was started with.
   */
  public static class IntentArgs extends FlipTarget {
    /**
     * Wraps an intent that already exists instead of creating a new one.
     */
    public IntentArgs(Intent intent) {
      super(intent);
    }
  }

  /**
   * The activity that starts the editor and receives its result.
   */
  public static class Provider {
    public final Activity activity;

    public Provider(Activity activity) {
      this.activity = activity;
    }

    /**
     * The activity itself serves as the context.
     */
    public Context getContext() {
      return activity;
    }
  }
}
