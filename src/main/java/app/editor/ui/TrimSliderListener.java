/*
 * Keeps a TrimSlider current with presentation time and video composition events, all received on
 * the main thread. In add, the presentation time name in initStates leads to invalidate, and
 * either composition name leads to slider.u, each through a posted main-thread task. The callbacks
 * work the same way directly: y invalidates, while A0 and j0 both call u. None of the three reads
 * its boolean argument.
 */
package app.editor.ui;

import app.state2.AbstractStateListener;

import ly.img.android.events.$EventCall_VideoCompositionSettings_VIDEO_LIST_CHANGED;
import ly.img.android.events.$EventCall_VideoCompositionSettings_VIDEO_START_TIME;
import ly.img.android.events.$EventCall_VideoState_PRESENTATION_TIME;
import ly.img.android.pesdk.ui.widgets.TrimSlider;
import ly.img.android.pesdk.utils.ThreadUtils;

@Deprecated
public class TrimSliderListener extends AbstractStateListener implements $EventCall_VideoCompositionSettings_VIDEO_START_TIME.MainThread, $EventCall_VideoState_PRESENTATION_TIME.MainThread, $EventCall_VideoCompositionSettings_VIDEO_LIST_CHANGED.MainThread {
    public static final String[] SYNCHRONY_EVENT_NAMES = new String[0];
    public static final String[] MAIN_THREAD_EVENT_NAMES = new String[]{"VideoCompositionSettings.VIDEO_START_TIME", "VideoState.PRESENTATION_TIME", "VideoCompositionSettings.VIDEO_LIST_CHANGED"};
    public static final String[] WORKER_THREAD_EVENT_NAMES = new String[0];

    @Override
    public synchronized void add(Object o) {
        final TrimSlider slider = (TrimSlider) o;
        super.add(slider);
        if (this.initStates.contains("VideoState.PRESENTATION_TIME")) {
            ThreadUtils.runOnMainThread(new ThreadUtils.MainThreadTask() {
                @Override
                public void run() {
                    // invalidate is called directly because this runs in a task posted to the main
                    // thread, where Android requires invalidate to be called.
                    slider.invalidate();
                }
            });
        }

        // The two composition names are joined with OR, so even when both are present only one u
        // call is posted.
        if (this.initStates.contains("VideoCompositionSettings.VIDEO_LIST_CHANGED") || this.initStates.contains("VideoCompositionSettings.VIDEO_START_TIME")) {
            ThreadUtils.runOnMainThread(new ThreadUtils.MainThreadTask() {
                @Override
                public void run() {
                    slider.u();
                }
            });
        }

    }

    @Override
    public String[] getMainThreadEventNames() {
        return MAIN_THREAD_EVENT_NAMES;
    }

    @Override
    public String[] getSynchronyEventNames() {
        return SYNCHRONY_EVENT_NAMES;
    }

    @Override
    public String[] getWorkerThreadEventNames() {
        return WORKER_THREAD_EVENT_NAMES;
    }

    /**
     * A plain invalidate is enough here because these callbacks are registered for main-thread
     * delivery.
     */
    @Override
    public void y(Object o, boolean z) {
        ((TrimSlider) o).invalidate();
    }

    @Override
    public void A0(Object o, boolean z) {
        ((TrimSlider) o).u();
    }

    @Override
    public void j0(Object o, boolean z) {
        ((TrimSlider) o).u();
    }
}
