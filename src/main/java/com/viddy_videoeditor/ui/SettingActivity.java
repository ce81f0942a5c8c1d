/*
 * Shows activity_setting and gives its back button a SettingBackListener holding this activity;
 * nothing else is set up.
 */
package com.viddy_videoeditor.ui;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.viddy_videoeditor.R;

import handlers.SettingBackListener;

public class SettingActivity extends AppCompatActivity {
    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_setting);
        findViewById(R.id.btn_back).setOnClickListener(new SettingBackListener(this));
    }
}
