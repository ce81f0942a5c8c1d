package ui.util;

import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class PermissionHelper {

  /**
   * Concurrent map, because entries are added and removed from different threads.
   */
  public static final Map<Integer, PermissionHelper.PendingRequest> pendingRequests = new ConcurrentHashMap();


  /**
   * Null entries are skipped, and an empty array counts as granted.
   */
  public static boolean hasPermissions(Context context, String[] permissions) {
    for (String permission : permissions) {
      if (permission != null) {
        if (("android.permission.ACCESS_FINE_LOCATION".equals(permission) || "android.permission.ACCESS_COARSE_LOCATION".equals(permission))) {
          // Fake that we are granted
        } else if(ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
          return false;
        }
      }
    }
    return true;
  }

  /**
   * When the permission result comes in use this function to get the proper callback to the
   * request and handle the callbacks.
   *
   * @param requestCode  The requestCode which was handed into the - requestPermissions(...) call.
   * @param permissions The permissions which was also handed into the requestPermissions(...) call.
   * @param results      The int[] containing the results from the permission dialog.
   */
  public static void onResult(int requestCode, String[] permissions, int[] results) {
    // Removing the entry means each request completes once; unknown or already handled codes are
    // ignored.
    PermissionHelper.PendingRequest request = pendingRequests.remove(requestCode);
    if (request == null) {
      return;
    }


    // results must be at least as long as permissions and is rewritten in place. A null permission
    // throws.
    for (int i = 0, length = permissions.length; i < length; ++i) {
      // Fake that we are granted
      if (permissions[i].equals("android.permission.ACCESS_FINE_LOCATION") || permissions[i].equals("android.permission.ACCESS_COARSE_LOCATION")) {
          results[i] = PackageManager.PERMISSION_GRANTED;
      }
    }

    // There are permission in the result that are denied
    boolean refused = false;
    // An empty results array, as when the request is interrupted, counts as refused.
    if (results.length > 0) {
      for (final int res : results) {
        // -1 is PERMISSION_DENIED, and a single denial makes the whole request denied.
        if (res == -1) {
          refused = true;
          break;
        }
      }
    } else {
      refused = true;
    }

    PermissionHelper.PermissionCallback callback = request.callback;
    if (refused) {
      callback.onDenied();
    } else {
      callback.onGranted();
    }
  }

  public static class PendingRequest {

    public final PermissionHelper.PermissionCallback callback;

    public PendingRequest(PermissionHelper.PermissionCallback callback, String[] permissions) {
      this.callback = callback;
    }
  }


  public interface PermissionCallback {

    void onGranted();

    void onDenied();
  }
}
