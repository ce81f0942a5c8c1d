/*
 * Opens the album screen through MainActivity's launcher, but only when both storage permissions
 * are granted. Otherwise it only requests them, and the user must tap again after granting.
 */
package handlers;

import android.content.Intent;
import android.view.View;

import com.viddy_videoeditor.ui.MainActivity;
import com.viddy_videoeditor.ui.VideoAlbumActivity;

public class OpenAlbumListener implements View.OnClickListener{
    public final MainActivity activity;

    public OpenAlbumListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (!activity.hasStoragePermissions(activity.getApplicationContext())) {
            activity.requestStoragePermissions(activity);
        } else {
            Intent intent = new Intent(activity, VideoAlbumActivity.class);
            // Launching through activity.launcher sends the album screen's result back to
            // MainActivity; the options argument is null.
            activity.launcher.launch(intent,null);
        }
    }
}
