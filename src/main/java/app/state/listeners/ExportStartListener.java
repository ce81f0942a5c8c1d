/*
 * Resets a VideoState's presentation time to 0. e0 does this for a passed state model. add does it
 * once for a newly registered VideoState if EditorSaveState.EXPORT_START is already in initStates.
 */
package app.state.listeners;

import app.state2.AbstractStateListener;
import ly.img.android.events.$EventCall_EditorSaveState_EXPORT_START;
import ly.img.android.pesdk.backend.model.state.VideoState;

/**
 * This {@link AbstractStateListener} passes 0 to the {@link VideoState} when an export starts.
 */
@Deprecated
public class ExportStartListener
        extends AbstractStateListener
        implements
        $EventCall_EditorSaveState_EXPORT_START.Synchrony {


    public static final String[] synchronyEvents = {
            "EditorSaveState.EXPORT_START",
    };

    public static final String[] mainThreadEvents = {
    };

    public static final String[] workerThreadEvents = {
    };

    @Override
    public void e0(Object stateModel, boolean immediate) {
        ((VideoState) stateModel).setPresentationTime(0L);
    }


    @Override
    public synchronized void add(Object stateModel) {
        VideoState state = (VideoState) stateModel;
        super.add(state);
        // When the event name is already in initStates, the reset is applied at once on the
        // calling thread, inside add's lock. Without this, a VideoState added afterwards would
        // keep its old presentation time until e0 is called.
        if(initStates.contains("EditorSaveState.EXPORT_START")){
            state.setPresentationTime(0L);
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
