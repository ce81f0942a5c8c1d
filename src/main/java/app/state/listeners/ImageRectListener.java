package app.state.listeners;

import app.state2.AbstractStateListener;
import ly.img.android.events.$EventCall_EditorShowState_IMAGE_RECT;
import ly.img.android.pesdk.backend.model.state.EditorShowState;
import ly.img.android.pesdk.backend.model.state.LayerListSettings;
import ly.img.android.pesdk.utils.ThreadUtils;

/**
 * This {@link AbstractStateListener} work with {@link EditorShowState} and {@link LayerListSettings}
 * model. If the image rect of the {@link EditorShowState} was changed it passes the {@link EditorShowState} to the
 * {@link LayerListSettings} on the main thread.
 *
 */
@Deprecated
public class ImageRectListener
        extends AbstractStateListener
        implements
        $EventCall_EditorShowState_IMAGE_RECT.MainThread {


    public static final String[] synchronyEvents = {
    };

    public static final String[] mainThreadEvents = {
            "EditorShowState.IMAGE_RECT",
    };

    public static final String[] workerThreadEvents = {
    };

    /**
     * Live main-thread handler; add repeats the same call for a state registered after the event.
     */
    @Override
    public void Q0(Object stateModel, boolean immediate) {
        ((LayerListSettings) stateModel).updateImageRect(getStateModel(EditorShowState.class));
    }

    /**
     * Replay for a LayerListSettings added after IMAGE_RECT was recorded.
     */
    @Override
    public synchronized void add(Object stateModel) {
        final LayerListSettings state = (LayerListSettings) stateModel;
        super.add(state);

        if (initStates.contains("EditorShowState.IMAGE_RECT")) {
            // Posted to the main thread like the live event, so add returns before updateImageRect runs, and the
            // EditorShowState is fetched only when the task runs.
            ThreadUtils.runOnMainThread(new ThreadUtils.MainThreadTask() {
                @Override
                public void run() {
                    state.updateImageRect(getStateModel(EditorShowState.class));
                }
            });
        }
    }

    @Override
    public String[] getMainThreadEventNames() {
        return mainThreadEvents;
    }

    @Override
    public String[] getSynchronyEventNames() {
        return synchronyEvents;
    }

    @Override
    public String[] getWorkerThreadEventNames() {
        return workerThreadEvents;
    }
}
