package app.state.listeners;

import app.state2.AbstractStateListener;
import ly.img.android.events.$EventCall_LoadState_SOURCE_INFO;
import ly.img.android.pesdk.backend.model.state.LoadState;
import ly.img.android.pesdk.backend.model.state.TransformSettings;
import ly.img.android.pesdk.utils.ThreadUtils;

/**
 * This {@link AbstractStateListener} work with {@link TransformSettings} and {@link LoadState}. If the source info of the
 * {@link LoadState} changed it passes the {@link LoadState} to the {@link TransformSettings} on the main thread.
 *
 */
@Deprecated
public class SourceInfoListener
        extends AbstractStateListener
        implements
        $EventCall_LoadState_SOURCE_INFO.MainThread {

    public static final String[] synchronyEvents = {
    };

    public static final String[] mainThreadEvents = {
            "LoadState.SOURCE_INFO",
    };

    public static final String[] workerThreadEvents = {
    };

    /**
     * Live main-thread handler; add repeats the same call for a TransformSettings registered late.
     */
    @Override
    public void a1(Object stateModel, boolean immediate) {
        ((TransformSettings) stateModel).onSourceLoaded(getStateModel(LoadState.class));
    }


    @Override
    public synchronized void add(Object stateModel) {
        final TransformSettings state = (TransformSettings) stateModel;
        super.add(state);
        // Posted to the main thread like the live event, so add returns before onSourceLoaded runs, and
        // LoadState is fetched only when the task runs.
        if (initStates.contains("LoadState.SOURCE_INFO")) {
            ThreadUtils.runOnMainThread(new ThreadUtils.MainThreadTask() {
                @Override
                public void run() {
                    state.onSourceLoaded(getStateModel(LoadState.class));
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
