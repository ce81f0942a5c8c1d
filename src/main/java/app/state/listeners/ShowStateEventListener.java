/*
 * Keeps an EditorShowState in step with TransformSettings and LoadState. Five handlers work on a
 * passed EditorShowState: two call resetTransformation with the current TransformSettings, and two
 * call onImageLoaded with the current LoadState. h0 schedules the state on showStateDispatcher,
 * whose callback posts a ShowStateUpdateTask to the main thread. add runs the matching step once
 * for a newly added state whose event names are already in initStates. The event names are split
 * across synchrony, main-thread and worker-thread arrays, which the three getters return.
 */
package app.state.listeners;

import java.util.Objects;

import app.state2.AbstractStateListener;
import ly.img.android.events.$EventCall_EditorShowState_CHANGE_SIZE;
import ly.img.android.events.$EventCall_LoadState_SOURCE_INFO;
import ly.img.android.events.$EventCall_TransformSettings_HORIZONTAL_FLIP;
import ly.img.android.events.$EventCall_TransformSettings_ROTATION;
import ly.img.android.events.$EventCall_TransformSettings_STATE_REVERTED;
import ly.img.android.pesdk.backend.model.state.EditorShowState;
import ly.img.android.pesdk.backend.model.state.LoadState;
import ly.img.android.pesdk.backend.model.state.TransformSettings;
import ly.img.android.pesdk.utils.ThreadUtils;
import ly.img.android.pesdk.utils.DelayedCallDispatcher;

/**
 * This {@link AbstractStateListener} work with {@link EditorShowState} and bind this state together with {@link TransformSettings} and {@link LoadState}.
 * If the {@link TransformSettings} was changed or the image from {@link LoadState} was changed this listener add this changed to
 * {@link EditorShowState}
 *
 */
@Deprecated
public class ShowStateEventListener extends AbstractStateListener
        implements
        $EventCall_TransformSettings_STATE_REVERTED.Synchrony,
        $EventCall_TransformSettings_HORIZONTAL_FLIP.MainThread,
        $EventCall_LoadState_SOURCE_INFO.WorkerThread,
        $EventCall_TransformSettings_ROTATION.MainThread,
        $EventCall_EditorShowState_CHANGE_SIZE.WorkerThread {

    public static final String[] synchronyEvents = {
            "TransformSettings.STATE_REVERTED",
    };

    public static final String[] mainThreadEvents = {
            "TransformSettings.HORIZONTAL_FLIP",
            "TransformSettings.ROTATION",
    };

    public static final String[] workerThreadEvents = {
            "LoadState.SOURCE_INFO",
            "EditorShowState.CHANGE_SIZE",
    };

    /**
     * Public and not final; the constructor sets it to a dispatcher whose callback is already
     * installed.
     */
    public DelayedCallDispatcher<EditorShowState> showStateDispatcher;

    public ShowStateEventListener() {
        DelayedCallDispatcher<EditorShowState> dispatcher = new DelayedCallDispatcher<>();
        dispatcher.callback = new DelayedCallDispatcher.Callback() {
            @Override
            public void onDispatch(Object o) {
                EditorShowState state = (EditorShowState) o;
                // A state of another type fails at the cast with a ClassCastException; null passes
                // the cast and is stopped here with a NullPointerException, so no task is posted
                // for it.
                Objects.requireNonNull(state);
                ThreadUtils.postToMainThread(new ShowStateUpdateTask(state));
            }
        };
        showStateDispatcher = dispatcher;
    }

    @Override
    public void k1(Object stateModel, boolean immediate) {
        ((EditorShowState) stateModel).resetTransformation(getStateModel(TransformSettings.class));
    }

    @Override
    public void t0(Object stateModel, boolean immediate) {
        ((EditorShowState) stateModel).resetTransformation(getStateModel(TransformSettings.class));
    }

    @Override
    public void Y(Object stateModel, boolean immediate) {
        ((EditorShowState) stateModel).onImageLoaded(getStateModel(LoadState.class));
    }

    @Override
    public void X(Object stateModel, boolean immediate) {
        ((EditorShowState) stateModel).onImageLoaded(getStateModel(LoadState.class));
    }

    @Override
    public void h0(Object stateModel, boolean immediate) {
        // Goes through the dispatcher rather than calling the state directly, so the state is
        // updated only when the dispatcher calls back and the posted task runs on the main thread.
        showStateDispatcher.schedule(30, (EditorShowState) stateModel);
    }

    @Override
    public synchronized void add(Object stateModel) {
        final EditorShowState state = (EditorShowState) stateModel;
        super.add(state);
        if (initStates.contains("TransformSettings.ROTATION") || initStates.contains("TransformSettings.HORIZONTAL_FLIP")) {
            // Posted, so resetTransformation may run after add has returned.
            ThreadUtils.runOnMainThread(new ThreadUtils.MainThreadTask() {
                @Override
                public void run() {
                    state.resetTransformation(getStateModel(TransformSettings.class));
                }
            });
        }
        if (initStates.contains("EditorShowState.CHANGE_SIZE") || initStates.contains("LoadState.SOURCE_INFO")) {
            // Unlike the transformation branch above, onImageLoaded runs here on the calling
            // thread while add holds this listener's lock.
            state.onImageLoaded(getStateModel(LoadState.class));
        }
        // Uses the same dispatcher path and argument 30 as h0, so a state added when
        // STATE_REVERTED is already in initStates is updated in the same delayed, main-thread way
        // as a live call.
        if (initStates.contains("TransformSettings.STATE_REVERTED")) {
            showStateDispatcher.schedule(30, state);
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
