/*
 * Stores the prepared MediaPlayer on the preview activity and sets it to loop. On the first
 * prepare, when the activity has no player yet, it also starts playback and hides the play/pause
 * icon. Later prepares only swap in the new player and do not start it, so the current pause state
 * is kept.
 */
package handlers;

import android.media.MediaPlayer;
import android.util.Log;
import android.view.View;

import com.viddy_videoeditor.ui.PreviewActivity;

public class PlayerPreparedListener implements MediaPlayer.OnPreparedListener {
    public final PreviewActivity activity;

    public PlayerPreparedListener(PreviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        if (activity.mediaPlayer == null) {
            Log.d("aj12", "onPrepared: ");
            activity.mediaPlayer = mp;
            activity.mediaPlayer.setLooping(true);
            activity.mediaPlayer.start();

            activity.binding.playPauseIcon.setVisibility(View.GONE);
        } else {
            activity.mediaPlayer = mp;
            activity.mediaPlayer.setLooping(true);
        }
    }
}
