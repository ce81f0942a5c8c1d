/*
 * Turns video playback, seek, trim, composition, resume and export events into changes on a
 * RoxVideoCompositionOperation. The handlers pause or play its player, seek, advance its
 * presentation time and set fields that the operation reads: seeking, timeChanged,
 * compositionChanged, framePending, exportRunning and exportRendering. Most handlers act only on
 * non-initial calls and only while previewEnabled. One handler stops the player and sets
 * exportRunning, which mutes the playback and seek handlers. Another schedules playbackTask, whose
 * delayed callback clears exportRunning again and, if the player has started, resumes playback.
 */
package app.editor.operationsync;

import java.util.Objects;
import java.util.concurrent.TimeUnit;

import app.state2.AbstractStateListener;
import ly.img.android.events.$EventCall_EditorSaveState_EXPORT_DONE;
import ly.img.android.events.$EventCall_EditorSaveState_EXPORT_START;
import ly.img.android.events.$EventCall_EditorShowState_RESUME;
import ly.img.android.events.$EventCall_TrimSettings_END_TIME;
import ly.img.android.events.$EventCall_TrimSettings_START_TIME;
import ly.img.android.events.$EventCall_VideoCompositionSettings_VIDEO_LIST_CHANGED;
import ly.img.android.events.$EventCall_VideoCompositionSettings_VIDEO_SELECTED;
import ly.img.android.events.$EventCall_VideoCompositionSettings_VIDEO_START_TIME;
import ly.img.android.events.$EventCall_VideoState_REQUEST_NEXT_FRAME;
import ly.img.android.events.$EventCall_VideoState_REQUEST_SEEK;
import ly.img.android.events.$EventCall_VideoState_SEEK_START;
import ly.img.android.events.$EventCall_VideoState_SEEK_STOP;
import ly.img.android.events.$EventCall_VideoState_VIDEO_START;
import ly.img.android.events.$EventCall_VideoState_VIDEO_STOP;
import ly.img.android.pesdk.backend.decoder.VideoSource;
import ly.img.android.pesdk.backend.model.state.EditorShowState;
import ly.img.android.pesdk.backend.operator.rox.RoxVideoCompositionOperation;
import ly.img.android.pesdk.utils.DelayedCallDispatcher;

/**
 * This is a class that synchronize the events.
 */
@Deprecated
public class VideoCompositionOperationSync extends AbstractStateListener implements
        $EventCall_VideoState_VIDEO_STOP.WorkerThread,
        $EventCall_TrimSettings_END_TIME.WorkerThread,
        $EventCall_VideoState_REQUEST_NEXT_FRAME.WorkerThread,
        $EventCall_EditorShowState_RESUME.WorkerThread,
        $EventCall_VideoState_SEEK_START.WorkerThread,
        $EventCall_VideoState_REQUEST_SEEK.WorkerThread,
        $EventCall_TrimSettings_END_TIME.Synchrony,
        $EventCall_VideoCompositionSettings_VIDEO_LIST_CHANGED.WorkerThread,
        $EventCall_VideoCompositionSettings_VIDEO_LIST_CHANGED.Synchrony,
        $EventCall_EditorSaveState_EXPORT_DONE.WorkerThread,
        $EventCall_VideoState_VIDEO_START.WorkerThread,
        $EventCall_VideoCompositionSettings_VIDEO_START_TIME.Synchrony,
        $EventCall_VideoState_SEEK_STOP.WorkerThread,
        $EventCall_TrimSettings_START_TIME.Synchrony,
        $EventCall_VideoCompositionSettings_VIDEO_SELECTED.Synchrony,
        $EventCall_EditorSaveState_EXPORT_START.WorkerThread,
        $EventCall_TrimSettings_START_TIME.WorkerThread {

    /**
     * Three of these names, TrimSettings.END_TIME, VideoCompositionSettings.VIDEO_LIST_CHANGED and
     * TrimSettings.START_TIME, are also in workerThreadEventNames, matching the class implementing
     * both the Synchrony and WorkerThread variants of those events.
     */
    public static final String[] synchronyEventNames = new String[]{
            "TrimSettings.END_TIME",
            "VideoCompositionSettings.VIDEO_LIST_CHANGED",
            "VideoCompositionSettings.VIDEO_START_TIME",
            "TrimSettings.START_TIME",
            "VideoCompositionSettings.VIDEO_SELECTED"
    };

    public static final String[] mainThreadEventNames = new String[]{
    };

    public static final String[] workerThreadEventNames = new String[]{
            "VideoState.VIDEO_STOP",
            "TrimSettings.END_TIME",
            "VideoState.REQUEST_NEXT_FRAME",
            "EditorShowState.RESUME",
            "VideoState.SEEK_START",
            "VideoState.REQUEST_SEEK",
            "VideoCompositionSettings.VIDEO_LIST_CHANGED",
            "EditorSaveState.EXPORT_DONE",
            "VideoState.VIDEO_START",
            "VideoState.SEEK_STOP",
            "EditorSaveState.EXPORT_START",
            "TrimSettings.START_TIME"
    };



    /**
     * Pauses for a seek: seeking is set before the player is paused, and pause is called only if
     * playerStarted, so a player that never started is not touched; n0 undoes each of these steps.
     */
    @Override
     public void D(Object object, boolean initEvent) {
         RoxVideoCompositionOperation listener = (RoxVideoCompositionOperation) object;
         if (!initEvent && listener.previewEnabled) {
            if (!listener.exportRunning) {
                listener.seeking = true;
                if (listener.playerStarted) listener.getPlayer().pause();
                listener.setPlaying(false);
            }
        }
    }

    /**
     * Resumes the player and copies isPlaying from the video state, so the operation's playing
     * flag follows the state model rather than being forced to true.
     */
    @Override
     public void H(Object object, boolean initEvent) {
         RoxVideoCompositionOperation listener = (RoxVideoCompositionOperation) object;
         if (!initEvent && listener.previewEnabled) {
            if (!listener.exportRunning) {
                listener.getPlayer().play();
                listener.setPlaying(listener.getVideoState().isPlaying);
            }
        }
    }

    /**
     * Applies a pending seek request; a seekRequestTime of -1 means none is pending, so only
     * values of 0 or more act.
     */
    @Override
     public void N0(Object object, boolean initEvent) {
         RoxVideoCompositionOperation listener = (RoxVideoCompositionOperation) object;
         if (!initEvent && listener.previewEnabled) {
            if (!listener.exportRunning) {
                long seekValue = listener.getVideoState().seekRequestTime;
                if (seekValue > -1) {
                    // The field is read a second time here, and the request is cleared and the
                    // player sought only if it still holds the value read above, so a newer
                    // request is not wiped out.
                    if (seekValue == listener.getVideoState().seekRequestTime) {
                        // Reset seek time for next call.
                        listener.getVideoState().requestSeek(-1);
                        listener.getPlayer().seek(seekValue);
                    }

                    long now = System.nanoTime();
                    // After this, now minus clockBase equals seekValue; for example, seekValue
                    // 2,000,000,000 with now at 10,000,000,000 gives clockBase 8,000,000,000, in
                    // the same unit as System.nanoTime.
                    listener.clockBase = now - seekValue;
                    listener.presentationTime = seekValue;
                    listener.timeChanged = true;
                }
            }
        }
    }

    /**
     * Does not act at once: it passes the operation to playbackTask with a delay argument of 1000,
     * and the callback below does the work later.
     */
    @Override
     public void P(Object object, boolean initEvent) {
         RoxVideoCompositionOperation listener = (RoxVideoCompositionOperation) object;
         if (!initEvent) {
            playbackTask.schedule(1000, listener);
        }
    }

    /**
     * A non-initial call only raises compositionChanged for the operation to act on; X0, d0, k0
     * and v have the same body.
     */
    @Override
     public void V(Object object, boolean initEvent) {
         RoxVideoCompositionOperation listener = (RoxVideoCompositionOperation) object;
         if (!initEvent) {
            listener.compositionChanged = true;
        }
    }

    @Override
     public void X0(Object object, boolean initEvent) {
         RoxVideoCompositionOperation listener = (RoxVideoCompositionOperation) object;
         if (!initEvent) {
            listener.compositionChanged = true;
        }
    }

    /**
     * The only handler here that calls onResume without checking initEvent, so it also runs on the
     * initial call; add calls onResume separately when initStates holds EditorShowState.RESUME.
     */
    @Override
     public void a0(Object listener, boolean initEvent) {
         ((RoxVideoCompositionOperation) listener).onResume();
    }

    @Override
     public void d0(Object object, boolean initEvent) {
         RoxVideoCompositionOperation listener = (RoxVideoCompositionOperation) object;
         if (!initEvent) {
            listener.compositionChanged = true;
        }
    }

    /**
     * Pauses the player but takes the playing flag from the video state's isPlaying instead of
     * setting it to false.
     */
    @Override
     public void j1(Object object, boolean initEvent) {
         RoxVideoCompositionOperation listener = (RoxVideoCompositionOperation) object;
         if (!initEvent && listener.previewEnabled) {
            if (!listener.exportRunning) {
                listener.getPlayer().pause();
                listener.setPlaying(listener.getVideoState().isPlaying);
            }
        }
    }

    /**
     * Only asks the video state to seek to time 0; the player itself is moved when the seek
     * handler above picks up the request.
     */
    @Override
     public void k(Object object, boolean initEvent) {
         RoxVideoCompositionOperation listener = (RoxVideoCompositionOperation) object;
         if (!initEvent && listener.previewEnabled) {
            if (!listener.exportRunning) {
                listener.getVideoState().requestSeek(0);
            }
        }
    }

    @Override
     public void k0(Object object, boolean initEvent) {
         RoxVideoCompositionOperation listener = (RoxVideoCompositionOperation) object;
         if (!initEvent) {
            listener.compositionChanged = true;
        }
    }

    /**
     * Reverses D: the playing flag is restored from the state, seeking is cleared, and the player
     * plays again only if playerStarted.
     */
    @Override
     public void n0(Object object, boolean initEvent) {
         RoxVideoCompositionOperation listener = (RoxVideoCompositionOperation) object;
         if (!initEvent && listener.previewEnabled) {
            if (!listener.exportRunning) {
                listener.setPlaying(listener.getVideoState().isPlaying);
                listener.seeking = false;
                if (listener.playerStarted) listener.getPlayer().play();
            }
        }
    }

    /**
     * Runs for headless rendering even when previewEnabled is false, unlike the playback handlers;
     * it rewinds to the trim start limit and marks the video state ready.
     */
    @Override
     public void q0(Object object, boolean initEvent) {
         RoxVideoCompositionOperation listener = (RoxVideoCompositionOperation) object;
         if (!initEvent) {
            if (listener.isHeadlessRendered() || listener.previewEnabled) {
                listener.getPlayer().stop();
                listener.presentationTime = listener.getTrimSettings().getStartTimeLimit();
                listener.getVideoState().ready = true;
                listener.getVideoState().setPresentationTime(listener.getTrimSettings().getStartTimeLimit());

                // While exportRunning is true, D, H, N0, j1, k and n0 do nothing; the playbackTask
                // callback sets it back to false.
                listener.exportRunning = true;
                listener.exportRendering = true;
                listener.timeChanged = true;
                // With framePending true, the compareAndSet in t fails, so t does not advance
                // presentationTime until the flag is cleared elsewhere.
                listener.framePending.set(true);
                listener.flagAsDirty();
            }
        }
    }

    /**
     * Moves the presentation time on by one frame, but only if no frame is pending: the
     * compareAndSet both checks for and claims the pending slot in one atomic step.
     */
    @Override
     public void t(Object object, boolean initEvent) {
         RoxVideoCompositionOperation listener = (RoxVideoCompositionOperation) object;
         if (!initEvent && listener.previewEnabled) {
            if (listener.framePending.compareAndSet(false, true)) {
                long time = listener.presentationTime;
                // The frame duration is worked out only while it is zero or negative; once it is
                // positive, later calls reuse the stored value.
                if (listener.frameDuration <= 0) {
                    VideoSource videoSource = listener.getLoadState().getVideoSource();
                    if (videoSource != null) {
                        listener.frameDuration = videoSource.framesDurationInNanoseconds(1);
                    } else {
                        // Without a video source, derive one frame's duration from the frame rate
                        double secondInNanos = TimeUnit.NANOSECONDS.convert(1,
                                TimeUnit.SECONDS);
                        if (listener.frameRate <= 0) {
                            VideoSource videoSource1 = listener.getLoadState().getVideoSource();
                            listener.frameRate = videoSource1 != null ? videoSource1.getFrameRate() : 30;

                            listener.frameDuration = -1;
                        }
                        // Example: with frameRate 30, 1,000,000,000 / 30 is 33,333,333.33, and
                        // Math.ceil rounds it up to 33,333,334 nanoseconds.
                        listener.frameDuration = (long) Math.ceil(secondInNanos / listener.frameRate);
                    }
                }
                listener.presentationTime = time + listener.frameDuration;
            }
            // The flag is set even when a frame was already pending, so the operation is asked to
            // redraw without the time moving on.
            listener.flagAsDirty();
        }
    }

    @Override
     public void v(Object object, boolean initEvent) {
         RoxVideoCompositionOperation listener = (RoxVideoCompositionOperation) object;
         if (!initEvent) {
            listener.compositionChanged = true;
        }
    }

    @Override
     public void F0(Object listener, boolean initEvent) {
         // No action needed for this event.
    }

    /**
     * A public field that sends each delayed call for an operation to the callback set in the
     * initializer below.
     */
    public DelayedCallDispatcher<RoxVideoCompositionOperation> playbackTask = new DelayedCallDispatcher<>();
    {
        playbackTask.callback = new DelayedCallDispatcher.Callback() {
            @Override
            public void onDispatch(Object object) {
                RoxVideoCompositionOperation operation = (RoxVideoCompositionOperation) object;
                EditorShowState stateModel = VideoCompositionOperationSync
                        .this.getStateModel(EditorShowState.class);
                // Reads EditorShowState through getStateModel each time the call is dispatched; if
                // the preview is off or the state is animating, the export flags stay set, and
                // nothing here tries again.
                if (operation.previewEnabled && !stateModel.isAnimating) {
                    if (!operation.isHeadlessRendered()) {
                        if (operation.playerStarted) operation.getPlayer().play();
                    }
                    // Clearing exportRunning turns the playback and seek handlers back on; ready
                    // is set and the operation flagged so it renders again.
                    operation.exportRunning = false;
                    operation.exportRendering = false;
                    operation.getVideoState().ready = true;
                    operation.flagAsDirty();
                }
            }
        };
    }

    @Override
    public synchronized void add(Object object) {
        RoxVideoCompositionOperation listener = (RoxVideoCompositionOperation) object;
        super.add(listener);
        // The only effect of this branch is requireNonNull, which throws NullPointerException for
        // a null listener.
        if (initStates.contains("TrimSettings.START_TIME")
                || initStates.contains("TrimSettings.END_TIME")) {
            // Trim time changes need no further work here.
            Objects.requireNonNull(listener);
        }

        // Brings a late-registered operation up to date with a resume that has already been
        // recorded in initStates.
        if (initStates.contains("EditorShowState.RESUME")) {
            listener.onResume();
        }

    }

    @Override
    public String[] getMainThreadEventNames() {
        return mainThreadEventNames;
    }

    @Override
    public String[] getSynchronyEventNames() {
        return synchronyEventNames;
    }

    @Override
    public String[] getWorkerThreadEventNames() {
        return workerThreadEventNames;
    }

    @Override
    public void c(Object listener, boolean initEvent) {
        // No action needed for this event.
    }
}
