/*
 * Sends the show state's transformation event to RenderLayer listeners on the main thread through
 * onWorldTransformationChanged. A listener added after that state already exists is also updated,
 * by a task posted to the main thread.
 */
package app.layer;

import app.state2.AbstractStateListener;
import ly.img.android.events.$EventCall_EditorShowState_TRANSFORMATION;
import ly.img.android.pesdk.backend.model.state.EditorShowState;
import ly.img.android.pesdk.utils.ThreadUtils;

@Deprecated
public class TransformEventCall
        extends AbstractStateListener
        implements $EventCall_EditorShowState_TRANSFORMATION.MainThread {

    public final static String[] workerThreadEvents = new String[]{};
    public final static String[] synchronyEvents = new String[]{};
    /**
     * Only the main-thread list names the event, so it is delivered through i on the main thread.
     */
    public final static String[] mainThreadEvents = new String[]{
            "EditorShowState.TRANSFORMATION"
    };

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
    public void i(Object reference, boolean hasTriggered) {
        // Each listener must be a RenderLayer, or the cast throws ClassCastException.
        RenderLayer stateObserver = (RenderLayer) reference;
        stateObserver.onWorldTransformationChanged(getStateModel(EditorShowState.class));
    }

    @Override
    public synchronized void add(Object childReference) {
        final RenderLayer listener = (RenderLayer) childReference;
        super.add(listener);

        // The initial update only happens when the transformation state already exists.
        if (initStates.contains("EditorShowState.TRANSFORMATION")) {
            // The initial update is posted to the main thread, so a listener added from another
            // thread gets it on the same thread as later events.
            ThreadUtils.runOnMainThread(new ThreadUtils.MainThreadTask() {
                @Override
                public void run() {
                    listener.onWorldTransformationChanged(getStateModel(EditorShowState.class));
                }
            });
        }
    }
}
