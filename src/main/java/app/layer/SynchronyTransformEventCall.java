/*
 * Passes the show state's transformation event to TransformAwareLayer listeners on the synchronous
 * dispatch path, through applyShowState. A listener is also brought up to date when added if that
 * state is already among the initial states.
 */
package app.layer;

import app.state2.AbstractStateListener;
import ly.img.android.events.$EventCall_EditorShowState_TRANSFORMATION;
import ly.img.android.pesdk.backend.model.state.EditorShowState;

@Deprecated
public class SynchronyTransformEventCall
        extends AbstractStateListener
        implements $EventCall_EditorShowState_TRANSFORMATION.Synchrony<TransformAwareLayer> {

    public final static String[] workerThreadEvents = new String[]{};
    /**
     * Only the synchrony list names the event, so it is delivered through d1 and not on a worker
     * or the main thread.
     */
    public final static String[] synchronyEvents = new String[]{
            "EditorShowState.TRANSFORMATION"
    };
    public final static String[] mainThreadEvents = new String[]{};

    @Override
    public String[] getWorkerThreadEventNames() {
        return workerThreadEvents;
    }

    @Override
    public String[] getSynchronyEventNames() {
        return synchronyEvents;
    }

    @Override
    public String[] getMainThreadEventNames() {
        return mainThreadEvents;
    }

    @Override
    public synchronized void add(Object childReference) {
        TransformAwareLayer listener = (TransformAwareLayer) childReference;
        super.add(listener);

        // A newly added listener receives the current transformation at once, without waiting for
        // the next event.
        if (initStates.contains("EditorShowState.TRANSFORMATION")) {
            listener.applyShowState(getStateModel(EditorShowState.class));
        }
    }

    @Override
    public void d1(TransformAwareLayer reference, boolean hasTriggered) {
        reference.applyShowState(getStateModel(EditorShowState.class));
    }
}
