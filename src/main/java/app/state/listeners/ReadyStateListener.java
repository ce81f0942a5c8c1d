/*
 * Makes a LoadState request source info from the current EditorShowState. The handlers n and O0 do
 * this for a passed state model. add does it once for a newly added LoadState when either
 * EditorShowState.IS_READY or LoadSettings.SOURCE is in initStates. Both event names are listed
 * only in synchronyEvents.
 */
package app.state.listeners;

import app.state2.AbstractStateListener;
import ly.img.android.events.$EventCall_EditorShowState_IS_READY;
import ly.img.android.events.$EventCall_LoadSettings_SOURCE;
import ly.img.android.pesdk.backend.model.state.EditorShowState;
import ly.img.android.pesdk.backend.model.state.LoadState;

/**
 * This {@link AbstractStateListener} work with {@link LoadState} and {@link EditorShowState}.
 * If the IS_READY event of the {@link EditorShowState} or the SOURCE event of the LoadSettings was fired, it passes the
 * {@link EditorShowState} to the {@link LoadState}.
 *
 */
@Deprecated
public class ReadyStateListener
        extends AbstractStateListener
        implements
        $EventCall_EditorShowState_IS_READY.Synchrony,
        $EventCall_LoadSettings_SOURCE.Synchrony {


    public static final String[] synchronyEvents = {
            "EditorShowState.IS_READY",
            "LoadSettings.SOURCE",
    };

    public static final String[] mainThreadEvents = {
    };

    public static final String[] workerThreadEvents = {
    };

    @Override
    public void n(Object stateModel, boolean immediate) {
        ((LoadState) stateModel).requestSourceInfo(getStateModel(EditorShowState.class));
    }

    /**
     * Same body as n, so both handlers fetch the EditorShowState afresh at call time rather than
     * holding on to one.
     */
    @Override
    public void O0(Object stateModel, boolean immediate) {
        ((LoadState) stateModel).requestSourceInfo(getStateModel(EditorShowState.class));
    }

    @Override
    public synchronized void add(Object stateModel) {
        LoadState state = (LoadState) stateModel;
        super.add(state);
        // The || short-circuits, so a state is asked only once even when both names are in
        // initStates; with neither present, no request is made.
        if (initStates.contains("EditorShowState.IS_READY") || initStates.contains("LoadSettings.SOURCE")) {
            state.requestSourceInfo(getStateModel(EditorShowState.class));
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
