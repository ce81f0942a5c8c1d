/*
 * Asks for runtime permissions as a main-thread task. run collects the permissions not yet granted
 * and, if there are none, reports success at once. Otherwise it files the callback in
 * PermissionHelper.pendingRequests under an unused request code and asks the provider's activity.
 * PermissionHelper.onResult later takes the entry out by that code and calls onGranted or
 * onDenied.
 */
package ui.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import java.util.HashSet;
import java.util.Objects;
import java.util.Set;

import app.state2.StateHandler2;

import ly.img.android.pesdk.backend.model.state.EditorShowState;
import ly.img.android.pesdk.utils.ThreadUtils;

import editor.ui.FlipTarget;

import kotlin.jvm.internal.Intrinsics;

public final class PermissionRequest extends ThreadUtils.MainThreadTask {

    public final FlipTarget.Provider provider;
    public final String[] permissions;
    public final PermissionHelper.PermissionCallback callback;

    public PermissionRequest(
        FlipTarget.Provider provider, String[] permissions, PermissionHelper.PermissionCallback callback
    ) {
        this.provider = provider;
        this.permissions = permissions;
        this.callback = callback;
    }

    @Override
    public void run() {
        // A set, so a permission listed twice is requested once; the request order is not kept.
        final Set<String> missingPermissions = new HashSet<>();
        Context context = provider.getContext();
        for (String tempPermission : permissions) {
            if (ContextCompat.checkSelfPermission(context, tempPermission) != PackageManager.PERMISSION_GRANTED) {
                missingPermissions.add(tempPermission);
            }
        }

        if (missingPermissions.size() > 0) {
            // Starts from a fixed code and draws random ones in 0 to Integer.MAX_VALUE until none
            // is pending, so an open request's code is not reused and onResult finds the right
            // callback.
            int requestCode = 42167;
            while (PermissionHelper.pendingRequests.containsKey(requestCode)) {
                requestCode = (int) Math.round(Math.random() * Integer.MAX_VALUE);
            }
            // The entry holds the callback; the request below asks only for the missing
            // permissions, and the result comes back to onResult with this code.
            PermissionHelper.pendingRequests.put(requestCode, new PermissionHelper.PendingRequest(callback, permissions));
            try {
                StateHandler2.fromContext(provider.getContext()).getStateModel(EditorShowState.class);
            } catch (StateHandler2.StateHandlerNotFoundException e) {
                e.printStackTrace();
            }


            String[] permissionsToRequest = missingPermissions.toArray(new String[missingPermissions.size()]);

            Activity activity = provider.activity;
            if (activity != null) {
                activity.requestPermissions(permissionsToRequest, requestCode);
                return;
            }
            // Without an activity there is no fragment to request from either
            Intrinsics.checkNotNull(null);
            Fragment fragment = null;
            fragment.requestPermissions(permissionsToRequest, requestCode);
        } else {
            callback.onGranted();
        }
    }
}
