/*
 * Base activity holding the storage-permission helpers and a permission dialog.
 * hasStoragePermissions checks both read and write access, and requestStoragePermissions asks for
 * both at once under PERMISSION_REQUEST_CODE. showPermissionDialog inflates the dialog layout and
 * looks up four views in a fixed order, throwing if one is missing. Its Allow button either
 * requests the permissions in the app or opens this app's system settings page under
 * SETTINGS_REQUEST_CODE. Both buttons close the dialog.
 */
package handlers;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.viddy_videoeditor.R;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.viewbinding.ViewBindings;
import utils.FileHelper;

import java.util.Objects;

public class PermissionActivity extends AppCompatActivity {
    /**
     * Null until the first showPermissionDialog call; each call replaces it with a new Dialog.
     */
    public Dialog permissionDialog;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
    }

    /**
     * showCancel decides what Allow does: true requests permissions in the app, false opens the
     * app's settings page.
     */
    public void showPermissionDialog(boolean showCancel) {
        permissionDialog = new Dialog(this, R.style.Theme_AppCompat_Dialog_Alert);
        View layout = getLayoutInflater().inflate(R.layout.dailog_pemission, null, false);
        // id always holds the view being looked up, so the exception at the end names the first
        // one missing; for example, a missing title_delete leaves id as R.id.title_delete.
        int id = R.id.dialog_permission_allow;
        TextView permissionAllow = (TextView) ViewBindings.findChildViewById(layout, R.id.dialog_permission_allow);

        if (permissionAllow != null) {
            id = R.id.dialog_permission_cancle;
            TextView permissionCancle = (TextView) ViewBindings.findChildViewById(layout, R.id.dialog_permission_cancle);

            if (permissionCancle != null) {
                // Relies on the inflated layout's root being a LinearLayout; any other root type
                // throws ClassCastException.
                LinearLayout dailogPermissonId = (LinearLayout) layout;
                id = R.id.title_delete;
                TextView titleDelete = (TextView) ViewBindings.findChildViewById(layout, R.id.title_delete);

                if (titleDelete != null) {
                    // This view is only checked for presence and is not used after the lookup.
                    id = R.id.txt_rateusdiscription;
                    TextView txtRateusdiscription = (TextView) ViewBindings.findChildViewById(layout, R.id.txt_rateusdiscription);

                    if (txtRateusdiscription != null) {
                        permissionDialog.setContentView(dailogPermissonId);
                        Window window = permissionDialog.getWindow();
                        Objects.requireNonNull(window);
                        // ColorDrawable(0) is fully transparent, so only the layout's own drawing
                        // shows around the content.
                        window.setBackgroundDrawable(new ColorDrawable(0));
                        // The back key can close the dialog without either button.
                        permissionDialog.setCancelable(true);
                        permissionAllow.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if (showCancel) {
                                    requestStoragePermissions(PermissionActivity.this);
                                }else{
                                    Intent intent = new Intent();
                                    // Opens this app's details page in system settings, where
                                    // permissions can be granted by hand; the return arrives under
                                    // SETTINGS_REQUEST_CODE.
                                    intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                    Uri uri = Uri.fromParts("package", getPackageName(), null);
                                    intent.setData(uri);
                                    startActivityForResult(intent, FileHelper.SETTINGS_REQUEST_CODE);
                                }
                                // The dialog closes after either action, whatever the permission
                                // outcome.
                                if (permissionDialog != null) {
                                    permissionDialog.dismiss();
                                }
                            }
                        });
                        permissionCancle.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if (permissionDialog != null) {
                                    permissionDialog.dismiss();
                                }
                            }
                        });
                        permissionDialog.show();
                        // Returning here is the only way to skip the exception below.
                        return;
                    }
                }
            }
        }

        // Reached only when a lookup failed; getResourceName turns the numeric id into its
        // readable resource name.
        throw new NullPointerException("Missing required view with ID: ".concat(layout.getResources().getResourceName(id)));
    }

    public boolean hasStoragePermissions(Context context) {
        // Both permissions must be granted; if either one is missing, the method returns false.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        return false;
    }

    /**
     * The system answers through the given activity's permission callback with
     * PERMISSION_REQUEST_CODE; the activity need not be this one.
     */
    public void requestStoragePermissions(Activity activity) {
        ActivityCompat.requestPermissions(
                activity,
                new String[]{
                        android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE
                },
                FileHelper.PERMISSION_REQUEST_CODE
        );
    }

}
