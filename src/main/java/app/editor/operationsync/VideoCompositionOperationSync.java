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
import ly.img.android.pesdk.utils.m0_2;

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
     * TrimSettings.END_TIME, TrimSettings.START_TIME and VIDEO_LIST_CHANGED appear both here and
     * in the worker-thread list, because this class implements both the Synchrony and the
     * WorkerThread interface for them.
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
     * The playback callbacks D, H, N0, j1, k and n0 share the same gate: they act only when the
     * event is not initial, w is set and s is clear. Here r is set before the pause, and the pause
     * happens only when x is set.
     */
    @Override
     public void D(Object object, boolean initEvent) {
         RoxVideoCompositionOperation listener = (RoxVideoCompositionOperation) object;
         if (!initEvent && listener.w) {
            if (!listener.s) {
                listener.r = true;
                if (listener.x) listener.c().pause();
                listener.m(false);
            }
        }
    }

    @Override
     public void H(Object object, boolean initEvent) {
         RoxVideoCompositionOperation listener = (RoxVideoCompositionOperation) object;
         if (!initEvent && listener.w) {
            if (!listener.s) {
                listener.c().play();
                listener.m(listener.k().j);
            }
        }
    }

    /**
     * A seek value of -1 means no seek is pending. Writing -1 back through A ensures that each
     * requested seek is passed to c().seek only once.
     */
    @Override
     public void N0(Object object, boolean initEvent) {
         RoxVideoCompositionOperation listener = (RoxVideoCompositionOperation) object;
         if (!initEvent && listener.w) {
            if (!listener.s) {
                long seekValue = listener.k().l;
                if (seekValue > -1) {
                    if (seekValue == listener.k().l) {
                        // Reset seek time for next call.
                        listener.k().A(-1);
                        listener.c().seek(seekValue);
                    }

                    // p is chosen so that a later now minus p gives back the seek position. For
                    // example, now = 5000 and seekValue = 2000 give p = 3000, and 5000 - 3000 =
                    // 2000.
                    long now = System.nanoTime();
                    listener.p = now - seekValue;
                    listener.q = seekValue;
                    listener.n = true;
                }
            }
        }
    }

    /**
     * On every non-initial event the operation is handed to playbackTask. The handler assigned to
     * playbackTask.c below casts it back to RoxVideoCompositionOperation.
     */
    @Override
     public void P(Object object, boolean initEvent) {
         RoxVideoCompositionOperation listener = (RoxVideoCompositionOperation) object;
         if (!initEvent) {
            playbackTask.b(1000, listener);
        }
    }

    /**
     * This callback only sets o. Unlike the playback callbacks it does not check w or s.
     */
    @Override
     public void V(Object object, boolean initEvent) {
         RoxVideoCompositionOperation listener = (RoxVideoCompositionOperation) object;
         if (!initEvent) {
            listener.o = true;
        }
    }

    @Override
     public void X0(Object object, boolean initEvent) {
         RoxVideoCompositionOperation listener = (RoxVideoCompositionOperation) object;
         if (!initEvent) {
            listener.o = true;
        }
    }

    /**
     * n() runs even for the initial event. add also calls n() when EditorShowState.RESUME is in
     * initStates.
     */
    @Override
     public void a0(Object listener, boolean initEvent) {
         ((RoxVideoCompositionOperation) listener).n();
    }

    @Override
     public void d0(Object object, boolean initEvent) {
         RoxVideoCompositionOperation listener = (RoxVideoCompositionOperation) object;
         if (!initEvent) {
            listener.o = true;
        }
    }

    @Override
     public void j1(Object object, boolean initEvent) {
         RoxVideoCompositionOperation listener = (RoxVideoCompositionOperation) object;
         if (!initEvent && listener.w) {
            if (!listener.s) {
                listener.c().pause();
                listener.m(listener.k().j);
            }
        }
    }

    /**
     * This resets the seek value through A(0). By contrast, N0 writes -1 to mark that a seek has
     * been consumed.
     */
    @Override
     public void k(Object object, boolean initEvent) {
         RoxVideoCompositionOperation listener = (RoxVideoCompositionOperation) object;
         if (!initEvent && listener.w) {
            if (!listener.s) {
                listener.k().A(0);
            }
        }
    }

    @Override
     public void k0(Object object, boolean initEvent) {
         RoxVideoCompositionOperation listener = (RoxVideoCompositionOperation) object;
         if (!initEvent) {
            listener.o = true;
        }
    }

    /**
     * The order is the reverse of D: m runs first, then r is cleared, and c() plays only when x is
     * set.
     */
    @Override
     public void n0(Object object, boolean initEvent) {
         RoxVideoCompositionOperation listener = (RoxVideoCompositionOperation) object;
         if (!initEvent && listener.w) {
            if (!listener.s) {
                listener.m(listener.k().j);
                listener.r = false;
                if (listener.x) listener.c().play();
            }
        }
    }

    /**
     * This runs when headless rendering is on even if w is false. It sets s, which blocks every
     * w/s-gated callback until the playbackTask handler clears s again.
     */
    @Override
     public void q0(Object object, boolean initEvent) {
         RoxVideoCompositionOperation listener = (RoxVideoCompositionOperation) object;
         if (!initEvent) {
            if (listener.isHeadlessRendered() || listener.w) {
                listener.c().stop();
                // q and k().y are both given i().L(), so both start from the same value.
                listener.q = listener.i().L();
                listener.k().k = true;
                listener.k().y(listener.i().L());

                listener.s = true;
                listener.y = true;
                listener.n = true;
                // Because v is left true here, the compareAndSet in t fails, and q is not advanced
                // on the next frame request.
                listener.v.set(true);
                listener.flagAsDirty();
            }
        }
    }

    @Override
     public void t(Object object, boolean initEvent) {
         RoxVideoCompositionOperation listener = (RoxVideoCompositionOperation) object;
         if (!initEvent && listener.w) {
            // compareAndSet allows only one advance of q each time v is reset to false.
            // flagAsDirty runs whether or not the advance happened.
            if (listener.v.compareAndSet(false, true)) {
                long time = listener.q;
                // t holds the duration of one frame. It is recomputed only while it is zero or
                // negative.
                if (listener.t <= 0) {
                    VideoSource videoSource = listener.getLoadState().A();
                    if (videoSource != null) {
                        listener.t = videoSource.framesDurationInNanoseconds(1);
                    } else {
                        // Without a video source, derive one frame's duration from the frame rate
                        double secondInNanos = TimeUnit.NANOSECONDS.convert(1,
                                TimeUnit.SECONDS);
                        if (listener.u_3 <= 0) {
                            VideoSource videoSource1 = listener.getLoadState().A();
                            listener.u_3 = videoSource1 != null ? videoSource1.getFrameRate() : 30;

                            listener.t = -1;
                        }
                        // With u_3 = 30, t = ceil(1,000,000,000 / 30) = 33,333,334 ns.
                        listener.t = (long) Math.ceil(secondInNanos / listener.u_3);
                    }
                }
                // q moves forward by one frame duration, starting from the value read before any
                // recalculation of t.
                listener.q = time + listener.t;
            }
            listener.flagAsDirty();
        }
    }

    @Override
     public void v(Object object, boolean initEvent) {
         RoxVideoCompositionOperation listener = (RoxVideoCompositionOperation) object;
         if (!initEvent) {
            listener.o = true;
        }
    }

    @Override
     public void F0(Object listener, boolean initEvent) {
         // No action needed for this event.
    }

    public m0_2<RoxVideoCompositionOperation> playbackTask = new m0_2<>();
    {
        // The handler acts only when w is set and EditorShowState.q is false. It then clears s and
        // y, which lets the gated callbacks run again after an export.
        playbackTask.c = new m0_2.b_2() {
            @Override
            public void a(Object object) {
                RoxVideoCompositionOperation operation = (RoxVideoCompositionOperation) object;
                EditorShowState stateModel = VideoCompositionOperationSync
                        .this.getStateModel(EditorShowState.class);
                if (operation.w && !stateModel.q) {
                    if (!operation.isHeadlessRendered()) {
                        if (operation.x) operation.c().play();
                    }
                    operation.s = false;
                    operation.y = false;
                    operation.k().k = true;
                    operation.flagAsDirty();
                }
            }
        };
    }

    @Override
    public synchronized void add(Object object) {
        RoxVideoCompositionOperation listener = (RoxVideoCompositionOperation) object;
        super.add(listener);
        if (initStates.contains("TrimSettings.START_TIME")
                || initStates.contains("TrimSettings.END_TIME")) {
            // Trim time changes need no further work here.
            Objects.requireNonNull(listener);
        }

        // A RESUME already recorded in initStates makes a late-added listener run n() immediately.
        if (initStates.contains("EditorShowState.RESUME")) {
            listener.n();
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
