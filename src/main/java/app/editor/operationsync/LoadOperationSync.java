package app.editor.operationsync;

import app.state2.AbstractStateListener;
import ly.img.android.events.$EventCall_EditorShowState_IMAGE_RECT;
import ly.img.android.pesdk.backend.operator.rox.RoxLoadOperation;

/**
 * This is a class that synchronize the events.
 * A non-initial EditorShowState.IMAGE_RECT event is forwarded to the RoxLoadOperation on the worker thread.
 */
@Deprecated
public class LoadOperationSync extends AbstractStateListener implements
        $EventCall_EditorShowState_IMAGE_RECT.WorkerThread {

    /**
     * IMAGE_RECT is the only event this class handles, and it is dispatched only on the worker
     * thread. The synchronous and main-thread lists are empty.
     */
    public static final String[] synchronyEventNames = new String[]{
    };

    public static final String[] mainThreadEventNames = new String[]{
    };

    public static final String[] workerThreadEventNames = new String[]{
            "EditorShowState.IMAGE_RECT"
    };

    /**
     * The initial event is ignored, so flagAsDirty() runs only for IMAGE_RECT changes that come after
     * registration.
     */
    @Override
     public void b0(Object object, boolean initEvent) {
         RoxLoadOperation listener = (RoxLoadOperation) object;
         if (!initEvent) {
             listener.flagAsDirty();
         }
    }

    @Override
    public synchronized void add(Object object) {
        // Unlike the other syncs here, this add does not check initStates. A listener added late
        // therefore gets no call for an IMAGE_RECT that is already recorded.
        super.add((RoxLoadOperation) object);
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
}
