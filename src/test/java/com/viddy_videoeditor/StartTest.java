package com.viddy_videoeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.viddy_videoeditor.ui.MainActivity;
import com.viddy_videoeditor.ui.SettingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import ly.img.android.SdkCore;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void homeOpensSettingsAndBackReturns() {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(SdkCore.initialized);
        home.findViewById(R.id.btn_settings).performClick();
        Intent started = shadowOf(home).getNextStartedActivity();
        assertEquals(SettingActivity.class.getName(), started.getComponent().getClassName());

        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class, started).setup().get();
        settings.findViewById(R.id.btn_back).performClick();
        assertTrue(settings.isFinishing());
    }
}
