/*
 * Routes a click on the media screen's back control to the activity's onBackPressed, as the system
 * back key would.
 */
package handlers;

import android.view.View;

import com.viddy_videoeditor.ui.VideoMediaActivity;

public class MediaBackListener implements View.OnClickListener {

    public final VideoMediaActivity activity;

    public MediaBackListener(VideoMediaActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {

        activity.onBackPressed();

    }
}
