/*
 * At process start, before any activity is created, stores this Application in SdkCore.appContext
 * and then calls SdkCore.init.
 */
package com.viddy_videoeditor;

import android.app.Application;

import ly.img.android.SdkCore;

/**
 * Hands the SDK the application context and initialises it (licence included) at start.
 */
public class App extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        SdkCore.appContext = this;
        SdkCore.init();
    }
}
