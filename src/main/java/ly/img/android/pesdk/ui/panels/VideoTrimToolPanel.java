/*
 * Drives the trim panel for a single loaded video, showing elapsed and total trimmed time and a
 * play/pause toggle. The constructor takes its state models from the state handler and sets up a
 * lazily computed frame duration. onAttached binds the labels and the toggle. Until it runs,
 * updateTimeLabels and updatePlayPauseToggle skip those views because they are null. The toggle's
 * click flips playback based on VideoState, and updatePlayPauseToggle mirrors the playing state
 * back onto the toggle.
 */
package ly.img.android.pesdk.ui.panels;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.View;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.annotation.Keep;

import com.viddy_videoeditor.R;

import kotlin.jvm.functions.Function0;

import app.state2.StateHandler2;

import kotlin.Lazy;
import kotlin.LazyKt;

import ly.img.android.pesdk.backend.decoder.VideoSource;
import ly.img.android.pesdk.backend.model.state.LoadState;
import ly.img.android.pesdk.backend.model.state.TrimSettings;
import ly.img.android.pesdk.backend.model.state.VideoState;
import ly.img.android.pesdk.backend.model.state.manager.Settings;
import ui.util.ViewFadeListener;

public class VideoTrimToolPanel extends AbstractToolPanel {

    public final VideoState videoState;
    public final TrimSettings trimSettings;
    public final LoadState loadState;
    /**
     * Kotlin lazy computes the value once on first access, so a source loaded later does not
     * change it.
     */
    public final Lazy frameDurationProvider;

    public TextView currentTimeView;
    public TextView durationView;
    public ToggleButton playPauseToggle;

    @Keep
    public VideoTrimToolPanel(StateHandler2 stateHandler) {
        super(stateHandler);
        loadState = stateHandler.getStateModel(LoadState.class);
        videoState = (VideoState) stateHandler.getStateModel(VideoState.class);
        trimSettings = (TrimSettings) stateHandler.getStateModel(TrimSettings.class);

        // Frame duration of the loaded source in nanoseconds, created through LazyKt.lazy. Without
        // a source it falls back to 1_000_000_000 / 30 = 33_333_333 ns by integer division, one
        // frame at 30 fps.
        frameDurationProvider = LazyKt.lazy(new Function0<Long>() {
            @Override
            public Long invoke() {
                final VideoSource videoSource = loadState.getVideoSource();
                // The duration of one frame of the loaded source.
                return videoSource != null ? videoSource.framesDurationInNanoseconds(1) : 1000_000_000L / 30;
            }
        });
    }

    @Override
    public Class<? extends Settings<?>>[] getHistorySettings() {
        // A raw Class array, since generic arrays cannot be created directly; TrimSettings is the
        // only class reported.
        return new Class[]{
                TrimSettings.class
        };
    }

    @Override
    public int getLayoutResource() {
        return R.layout.imgly_panel_tool_video_trim;
    }

    @Override
    public final ly.img.android.ToolType feature() {
        return ly.img.android.ToolType.TRIM;
    }

    @Override
    public void onAttached(Context context, View panelView) {
        super.onAttached(context, panelView);

        // Views are bound here rather than in preAttach, so calls made before attaching leave the
        // labels unchanged.
        durationView = panelView.findViewById(R.id.duration);

        currentTimeView = panelView.findViewById(R.id.currentTime);

        playPauseToggle = panelView.findViewById(R.id.playPauseToggle);
        if (playPauseToggle != null) {
            playPauseToggle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The playing state is read on each click, so the toggle starts or stops
                    // playback based on the current state rather than on its own checked state.
                    if (videoState.isPlaying) {
                        videoState.stopPlayback();
                    } else {
                        videoState.startPlayback();
                    }
                }
            });
        }
    }

    @Override
    public void onDetached() {
    }

    @Override
    public Animator createExitAnimator(View panelView) {
        AnimatorSet animatorSet = new AnimatorSet();
        ObjectAnimator alpha1 = ObjectAnimator.ofFloat(panelView, "alpha", 1f, 0f);
        ObjectAnimator translateY1 = ObjectAnimator.ofFloat(panelView, "translationY", 0f,
                panelView.getHeight());
        animatorSet.playTogether(alpha1, translateY1);
        animatorSet.addListener(new ViewFadeListener(panelView));
        // Both animators run for 300 ms; the slide distance is the panel height, which is 0 before
        // layout.
        animatorSet.setDuration(300);
        return animatorSet;
    }

    @Override
    public Animator createShowAnimator(View panelView) {
        AnimatorSet animatorSet = new AnimatorSet();
        ObjectAnimator alpha1 = ObjectAnimator.ofFloat(panelView, "alpha", 0f, 1f);
        ObjectAnimator translateY1 = ObjectAnimator.ofFloat(panelView, "translationY", panelView.getHeight(),
                0f);
        animatorSet.playTogether(alpha1, translateY1);
        animatorSet.addListener(new ViewFadeListener(panelView));
        animatorSet.setDuration(300);
        return animatorSet;
    }

    public void updateTimeLabels() {
        // Elapsed time from the trim start limit, clamped at 0; the total falls back to the video
        // duration when the clamped end is negative.
        long endTime = videoState.presentationTime - trimSettings.getStartTimeLimit();
        endTime = endTime < 0 ? 0 : endTime;

        long totalTime = (trimSettings.getClampedEndTime() < 0 ? videoState.getVideoDuration() : trimSettings.getClampedEndTime()) - trimSettings.getStartTimeLimit();
        totalTime = totalTime < 0 ? 0 : totalTime;

        {
            TextView textView = currentTimeView;
            if (textView != null) {
                // The cast truncates to whole seconds: 90.4e9 ns gives s = 90, m = 1 and s = 30.
                float s = (long) (endTime / 1E9);
                long m = (long) Math.floor(s / 60f);
                s = s - m * 60f;
                textView.setText(textView.getResources().getString(R.string.vesdk_trim_current_time, m, (long) s));
            }
        }

        {
            TextView textView = durationView;
            if (textView != null) {
                float s = (long) (totalTime / 1E9);
                long m = (long) Math.floor(s / 60f);
                s = s - m * 60f;
                textView.setText(textView.getResources().getString(R.string.vesdk_trim_duration, m, (long) s));
            }
        }
    }


    public void updatePlayPauseToggle() {
        ToggleButton playPauseToggle = this.playPauseToggle;
        if (playPauseToggle != null) {
            // Checked means not playing, so while playback runs the toggle is unchecked, and once
            // it stops it becomes checked.
            playPauseToggle.setChecked(!videoState.isPlaying);
        }
    }

}
