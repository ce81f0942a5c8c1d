/*
 * Opens SettingActivity from MainActivity with no permission check and no result expected.
 */
package handlers;

import android.content.Intent;
import android.view.View;

import com.viddy_videoeditor.ui.MainActivity;
import com.viddy_videoeditor.ui.SettingActivity;

public class OpenSettingsListener implements View.OnClickListener {
    public final MainActivity activity;

    public OpenSettingsListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.startActivity(new Intent(activity, SettingActivity.class));

    }
}
