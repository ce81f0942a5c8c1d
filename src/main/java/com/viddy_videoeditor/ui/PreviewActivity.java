/*
 * onCreate inflates ActivityPreviewBinding, reads the path from EXTRA_VIDEO_PATH, and wires the
 * video view and the three buttons to listeners that each hold this activity. Touches on the video
 * go through GestureTouchListener to a GestureDetector driven by TapToggleListener. pauseVideo
 * stores playbackPosition, and settings is a VESDK settings list created with the activity.
 */
package com.viddy_videoeditor.ui;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.viddy_videoeditor.R;
import com.viddy_videoeditor.databinding.ActivityPreviewBinding;

import editorsettings.EditorSettingsList;
import handlers.ExportVideoListener;
import handlers.GestureTouchListener;
import handlers.PlayerPreparedListener;
import handlers.PreviewBackListener;
import handlers.SharePreviewListener;
import handlers.TapToggleListener;
import handlers.TogglePlaybackListener;
import ly.img.android.EditorMode;

/**
 * Plays a video in a loop; a tap shows the play/pause icon, which pauses and resumes it. The
 * video can be shared, and edited in the video editor (ExportVideoListener).
 */
public class PreviewActivity extends AppCompatActivity {
    public static final String EXTRA_VIDEO_PATH = "videoPath";
    public ActivityPreviewBinding binding;
    public String videoPath;
    public MediaPlayer mediaPlayer;
    public int playbackPosition;
    public EditorSettingsList settings = new EditorSettingsList(EditorMode.VESDK);

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        binding = ActivityPreviewBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        // Null when the starting intent has no such extra.
        videoPath = getIntent().getStringExtra(EXTRA_VIDEO_PATH);

        // Listeners are attached before setVideoPath, which starts opening the video, so the
        // prepared callback is in place first.
        binding.videoView.setOnPreparedListener(new PlayerPreparedListener(this));
        binding.videoView.setOnTouchListener(new GestureTouchListener(this, new GestureDetector(this, new TapToggleListener(this))));
        binding.videoView.setVideoPath(videoPath);
        binding.playPauseIcon.setOnClickListener(new TogglePlaybackListener(this));
        binding.btnBack.setOnClickListener(new PreviewBackListener(this));
        binding.btnShare.setOnClickListener(new SharePreviewListener(this));
        binding.btnEdit.setOnClickListener(new ExportVideoListener(this));
    }

    /**
     * Pauses the video, keeping its position for the resume, and shows the play icon.
     */
    public void pauseVideo() {
        // Read before pausing, in milliseconds, so a resume can seek back to the same point.
        playbackPosition = binding.videoView.getCurrentPosition();
        binding.videoView.pause();
        binding.playPauseIcon.setImageResource(R.drawable.img_play);
        binding.playPauseIcon.setVisibility(View.VISIBLE);
    }
}
