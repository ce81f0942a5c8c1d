package handlers;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.util.Log;
import android.view.View;

import com.viddy_videoeditor.R;
import com.viddy_videoeditor.ui.PreviewActivity;

import caching.CacheStrategy;
import options.LoadOptions;

public class TogglePlaybackListener implements View.OnClickListener {
    public final PreviewActivity activity;

    public TogglePlaybackListener(PreviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Pausing is left to the activity; resuming seeks to the saved playbackPosition first so
        // playback continues where it stopped.
        if (activity.binding.videoView.isPlaying()) {
            activity.pauseVideo();

        } else {
            Log.d("aj12", "onResumeVideo: " + activity.playbackPosition);
            MediaPlayer mediaPlayer = activity.mediaPlayer;
            // Before the player is prepared there is nothing to resume, so the tap does nothing.
            if (mediaPlayer != null) {
                mediaPlayer.seekTo(activity.playbackPosition);
                activity.mediaPlayer.start();
                // Show the pause icon while the video plays
                com.bumptech.glide.h_2<Drawable> request = com.bumptech.glide.b_2.b(activity).g.d(activity).l();
                Resources resources = activity.getResources();
                request.x(resources.getDrawable(R.drawable.img_pause, null))
                        .a(LoadOptions.withCacheStrategy(CacheStrategy.DRAWABLE_LOAD))
                        .w(activity.binding.playPauseIcon);
            }

        }
    }
}
