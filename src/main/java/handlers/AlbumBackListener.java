/*
 * Routes a click on the album screen's back control to the activity's onBackPressed, so it acts
 * like the system back key.
 */
package handlers;

import android.view.View;

import com.viddy_videoeditor.ui.VideoAlbumActivity;

public class AlbumBackListener implements View.OnClickListener {
    public final VideoAlbumActivity activity;


    public AlbumBackListener(VideoAlbumActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onBackPressed();
    }
}
