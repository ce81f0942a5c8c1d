/*
 * Routes a click on the settings screen's back control to the activity's onBackPressed, as the
 * system back key would.
 */
package handlers;

import android.view.View;

import com.viddy_videoeditor.ui.SettingActivity;

public class SettingBackListener implements View.OnClickListener {
    public final SettingActivity activity;

    public SettingBackListener(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onBackPressed();

    }
}
