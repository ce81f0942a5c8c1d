/*
 * Binds an AudioPlayWindowSliderView to three state events, all listed for synchronous delivery,
 * while the main-thread and worker-thread name lists stay empty. When a view is attached, add
 * checks initStates for these names and applies the matching update at once instead of waiting for
 * the next event. Time-related names lead to a repaint request, and the overlay selection name
 * leads to updateAudioSource. The callbacks repeat the same two actions directly on the cast view.
 */
package app.editor.ui;

import app.state2.AbstractStateListener;

import ly.img.android.events.$EventCall_AudioOverlaySettings_AUDIO_OVERLAY_SELECTED;
import ly.img.android.events.$EventCall_AudioOverlaySettings_START_TIME;
import ly.img.android.events.$EventCall_VideoState_PRESENTATION_TIME;
import ly.img.android.pesdk.ui.widgets.AudioPlayWindowSliderView;

@Deprecated
public class AudioPlayWindowListener extends AbstractStateListener implements $EventCall_VideoState_PRESENTATION_TIME.Synchrony, $EventCall_AudioOverlaySettings_START_TIME.Synchrony, $EventCall_AudioOverlaySettings_AUDIO_OVERLAY_SELECTED.Synchrony {
    public static final String[] SYNCHRONY_EVENT_NAMES = new String[]{"VideoState.PRESENTATION_TIME", "AudioOverlaySettings.START_TIME", "AudioOverlaySettings.AUDIO_OVERLAY_SELECTED"};
    public static final String[] MAIN_THREAD_EVENT_NAMES = new String[0];
    public static final String[] WORKER_THREAD_EVENT_NAMES = new String[0];

    @Override
    public synchronized void add(Object o) {
        AudioPlayWindowSliderView view = (AudioPlayWindowSliderView) o;
        super.add(view);
        // Either time name is enough for one repaint. postInvalidate only schedules the redraw, so
        // unlike invalidate it can be called from any thread.
        if (this.initStates.contains("VideoState.PRESENTATION_TIME")
                || this.initStates.contains("AudioOverlaySettings.START_TIME")) {
            view.postInvalidate();
        }

        // Checked independently of the repaint, so a view can get both a repaint and an audio
        // source reload from one add.
        if (this.initStates.contains("AudioOverlaySettings.AUDIO_OVERLAY_SELECTED")) {
            view.updateAudioSource();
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
     * b and c0 both only request a repaint, and q reloads the audio source; none of the three
     * reads the boolean flag.
     */
    @Override
    public void b(Object o, boolean z) {
        ((AudioPlayWindowSliderView) o).postInvalidate();
    }

    @Override
    public void c0(Object o, boolean z) {
        ((AudioPlayWindowSliderView) o).postInvalidate();
    }

    @Override
    public void q(Object o, boolean z) {
        ((AudioPlayWindowSliderView) o).updateAudioSource();
    }
}
