package ly.img.android.pesdk.backend.model.state;

import ly.img.android.pesdk.backend.decoder.VideoSource;
import ly.img.android.pesdk.backend.model.state.manager.ImglyState;

/**
 * The player State which contains the playing state of the video.
 */
public class VideoState extends ImglyState {
    /**
     * The load state comes from the provider, which looks up LoadState in the state holder.
     */
    public final kotlin.Lazy loadState = kotlin.LazyKt.lazy(new VideoState$LoadStateProvider(this));
    public long durationInNanoseconds = -1L;
    public boolean isPlaying = true;

    public long presentationTime;
    /**
     * Volatile, so a write from one thread is seen by readers on another.
     */
    public volatile boolean ready = true;
    /**
     * This stays -1 until a seek is requested.
     */
    public long seekRequestTime = -1L;

    /**
     * Requests a seek to the given time and sends an event.
     */
    public final void requestSeek(long toTime) {
        seekRequestTime = toTime;
        // The event is sent even when the requested time equals the previous one.
        notifyStateChange("VideoState.REQUEST_SEEK", false);
    }

    /**
     * Start player playback and will send an event.
     */
    public void startPlayback() {
        isPlaying = true;
        notifyStateChange("VideoState.VIDEO_START", false);
    }

    /**
     * Stop player playback and will send an event.
     */
    public void stopPlayback() {
        isPlaying = false;
        notifyStateChange("VideoState.VIDEO_STOP", false);
    }

    /**
     * Videos length in nanoseconds.
     */
    public final long getVideoDuration() {
        // -1 marks the duration as not yet read. It is cached once a source exists and never
        // refreshed, and it stays -1 while there is no source.
        if (durationInNanoseconds == -1L) {
            VideoSource source = ((LoadState) loadState.getValue()).getVideoSource();
            if (source != null) {
                durationInNanoseconds = source.getDurationInNanoseconds();
            }
        }
        return durationInNanoseconds;
    }

    /**
     * Updates the presentation time and sends an event when it changed.
     */
    public final void setPresentationTime(long mediaStartTime) {
        // No event is sent when the time is unchanged.
        if (presentationTime != mediaStartTime) {
            presentationTime = mediaStartTime;
            notifyStateChange("VideoState.PRESENTATION_TIME", false);
        }
    }
}
