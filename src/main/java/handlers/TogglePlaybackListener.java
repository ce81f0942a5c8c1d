/*
 * Toggles preview playback. If the video view reports playing, it delegates to
 * activity.pauseVideo. Otherwise it seeks the activity's MediaPlayer to the saved
 * playbackPosition, restarts it and loads the pause image into the play/pause icon. The player
 * comes from PlayerPreparedListener, so taps before the first prepare do nothing.
 */
package handlers;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.util.Log;
import android.view.View;

import com.viddy_videoeditor.R;
import com.viddy_videoeditor.ui.PreviewActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

public class TogglePlaybackListener implements View.OnClickListener {
    public final PreviewActivity activity;

    public TogglePlaybackListener(PreviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The play state is read from the video view, while resuming acts on the stored
        // MediaPlayer; both refer to the same playback.
        if (activity.binding.videoView.isPlaying()) {
            activity.pauseVideo();

        } else {
            Log.d("aj12", "onResumeVideo: " + activity.playbackPosition);
            MediaPlayer mediaPlayer = activity.mediaPlayer;
            // Null until the player is prepared; the click is ignored then.
            if (mediaPlayer != null) {
                // Resumes from the position saved by the activity rather than from wherever the
                // player stopped.
                mediaPlayer.seekTo(activity.playbackPosition);
                activity.mediaPlayer.start();
                // Show the pause icon while the video plays
                RequestBuilder<Drawable> request = Glide.with(activity).asDrawable();
                Resources resources = activity.getResources();
                // The pause image is loaded as an already decoded drawable with the disk cache
                // skipped; only the icon's image changes, not its visibility.
                request.load(resources.getDrawable(R.drawable.img_pause, null))
                        .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.NONE))
                        .into(activity.binding.playPauseIcon);
            }

        }
    }
}
