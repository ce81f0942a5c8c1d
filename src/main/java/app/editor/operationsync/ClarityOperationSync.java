/*
 * Flags a RoxClarityOperation dirty for one state event name. The flag is set at registration in
 * add when the inherited initStates already contains that name, and on every later dispatch
 * through f1.
 */
package app.editor.operationsync;

import app.state2.AbstractStateListener;
import ly.img.android.events.$EventCall_ColorAdjustmentSettings_CLARITY;
import ly.img.android.pesdk.backend.operator.rox.RoxClarityOperation;

/**
 * This is a class that synchronize the events.
 * The wake-up call of ColorAdjustmentSettings.CLARITY should flag a RoxClarityOperation as dirty.
 */
@Deprecated
public class ClarityOperationSync extends AbstractStateListener implements
        $EventCall_ColorAdjustmentSettings_CLARITY.Synchrony {

    /**
     * This name must match the literal that add checks in initStates; a mismatch would stop the
     * flag being set at registration.
     */
    public static final String[] synchronyEventNames = new String[]{
            "ColorAdjustmentSettings.CLARITY"
    };

    public static final String[] mainThreadEventNames = new String[]{
    };

    public static final String[] workerThreadEventNames = new String[]{
    };

    /**
     * A plain cast is used, so any other listener type throws ClassCastException; initEvent is not
     * read, so every call flags dirty.
     */
    @Override
     public void f1(Object listener, boolean initEvent) {
         ((RoxClarityOperation) listener).flagAsDirty();
    }

    @Override
    public synchronized void add(Object object) {
        RoxClarityOperation listener = (RoxClarityOperation) object;
        super.add(listener);
        // Without this check, an operation added after the event had already been recorded would
        // stay clean until the next dispatch.
        if (initStates.contains("ColorAdjustmentSettings.CLARITY")) {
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
