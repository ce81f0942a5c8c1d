/*
 * Flags a RoxScreenOperation dirty for one state event name, both at registration when the
 * inherited initStates already holds that name and on every later dispatch through K0.
 */
package app.editor.operationsync;

import app.state2.AbstractStateListener;
import ly.img.android.events.$EventCall_EditorShowState_PREVIEW_DIRTY;
import ly.img.android.pesdk.backend.operator.rox.RoxScreenOperation;

/**
 * This is a class that synchronize the events.
 * The wake-up call of EditorShowState.PREVIEW_DIRTY should flag a RoxScreenOperation as dirty.
 */
@Deprecated
public class ScreenOperationSync extends AbstractStateListener implements
        $EventCall_EditorShowState_PREVIEW_DIRTY.Synchrony {

    /**
     * This string must equal the literal checked in add; the two copies are not linked.
     */
    public static final String[] synchronyEventNames = new String[]{
            "EditorShowState.PREVIEW_DIRTY"
    };

    public static final String[] mainThreadEventNames = new String[]{
    };

    public static final String[] workerThreadEventNames = new String[]{
    };

    /**
     * An unchecked cast, so other listener types throw ClassCastException; initEvent is ignored,
     * so initial calls flag dirty too.
     */
    @Override
     public void K0(Object listener, boolean initEvent) {
         ((RoxScreenOperation) listener).flagAsDirty();
    }

    @Override
    public synchronized void add(Object object) {
        RoxScreenOperation listener = (RoxScreenOperation) object;
        super.add(listener);
        // Without this check, an operation added after the name was recorded would stay clean
        // until the next dispatch.
        if (initStates.contains("EditorShowState.PREVIEW_DIRTY")) {
            listener.flagAsDirty();
        }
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
