/*
 * inflate builds the layout without a parent and looks up each view by id. The result holds those
 * views in fields, and getRoot returns the root to pass to setContentView.
 */
package com.viddy_videoeditor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.VideoView;

import androidx.viewbinding.ViewBindings;

import com.viddy_videoeditor.R;

/**
 * View binding of layout activity_preview, as the view binding build feature generates it.
 */
public final class ActivityPreviewBinding {
    private final FrameLayout rootView;
    public final View btnBack;
    public final View btnEdit;
    public final View btnShare;
    public final ImageView playPauseIcon;
    public final VideoView videoView;

    private ActivityPreviewBinding(FrameLayout rootView, View btnBack, View btnEdit, View btnShare,
            ImageView playPauseIcon, VideoView videoView) {
        this.rootView = rootView;
        this.btnBack = btnBack;
        this.btnEdit = btnEdit;
        this.btnShare = btnShare;
        this.playPauseIcon = playPauseIcon;
        this.videoView = videoView;
    }

    public FrameLayout getRoot() {
        return rootView;
    }

    public static ActivityPreviewBinding inflate(LayoutInflater inflater) {
        // Inflated unattached, so the caller attaches the root. The root must be a FrameLayout, or
        // the cast throws ClassCastException.
        View root = inflater.inflate(R.layout.activity_preview, null, false);
        // findChildViewById returns null for an id it can't find, and that field then stays null.
        // A view of the wrong type makes the assignment throw ClassCastException.
        return new ActivityPreviewBinding((FrameLayout) root, ViewBindings.findChildViewById(root, R.id.btn_back),
                ViewBindings.findChildViewById(root, R.id.btn_edit), ViewBindings.findChildViewById(root, R.id.btn_share),
                ViewBindings.findChildViewById(root, R.id.play_pause_icon), ViewBindings.findChildViewById(root, R.id.video_view));
    }
}
