/*
 * onCreate gives each of three buttons a listener holding this activity and registers launcher.
 * Storage permission checks come from PermissionActivity; this class reacts only to the result of
 * its PERMISSION_REQUEST_CODE request.
 */
package com.viddy_videoeditor.ui;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.app.ActivityCompat;

import com.viddy_videoeditor.R;

import handlers.OpenAlbumListener;
import handlers.OpenCollectionListener;
import handlers.OpenSettingsListener;
import handlers.PermissionActivity;
import utils.FileHelper;

/**
 * The home screen: albums, my videos and settings.
 */
public class MainActivity extends PermissionActivity {
    public ActivityResultLauncher<Intent> launcher;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_main);
        // Registered in onCreate because androidx requires registration before the activity is
        // started; the callback ignores every result.
        launcher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> { });
        findViewById(R.id.btn_albums).setOnClickListener(new OpenAlbumListener(this));
        findViewById(R.id.btn_my_videos).setOnClickListener(new OpenCollectionListener(this));
        findViewById(R.id.btn_settings).setOnClickListener(new OpenSettingsListener(this));
    }

    /**
     * Storage refused: the dialog explains why it is needed. While Android still lets the app ask,
     * Allow asks again; after "don't ask again" it opens the app's settings.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Other request codes, and the case where permissions are granted, leave the dialog
        // unshown.
        if (requestCode == FileHelper.PERMISSION_REQUEST_CODE && !hasStoragePermissions(this)) {
            showPermissionDialog(ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE));
        }
    }
}
