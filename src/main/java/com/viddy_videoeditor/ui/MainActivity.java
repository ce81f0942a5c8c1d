package com.viddy_videoeditor.ui;

import android.content.Intent;
import android.os.Bundle;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import com.viddy_videoeditor.R;

import handlers.OpenSettingsListener;
import handlers.PermissionActivity;

/**
 * The home screen: albums, my videos and settings.
 */
public class MainActivity extends PermissionActivity {
    public ActivityResultLauncher<Intent> launcher;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_main);
        launcher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> { });
        findViewById(R.id.btn_settings).setOnClickListener(new OpenSettingsListener(this));
    }
}
