/*
 * Keeps a RoxAdjustOperation marked dirty in step with one state event name. An operation
 * registered through add is flagged straight away if the inherited initStates already holds that
 * name, and f0 flags it again on each later dispatch.
 */
package app.editor.operationsync;

import app.state2.AbstractStateListener;
import ly.img.android.events.$EventCall_ColorAdjustmentSettings_PREVIEW_DIRTY;
import ly.img.android.pesdk.backend.operator.rox.RoxAdjustOperation;

/**
 * This is a class that synchronize the events.
 * The wake-up call of ColorAdjustmentSettings.PREVIEW_DIRTY should flag a RoxAdjustOperation as dirty.
 */
@Deprecated
public class AdjustOperationSync extends AbstractStateListener implements
        $EventCall_ColorAdjustmentSettings_PREVIEW_DIRTY.Synchrony {

    /**
     * This single name is the same string that add looks up in initStates, so the two must be
     * changed together.
     */
    public static final String[] synchronyEventNames = new String[]{
            "ColorAdjustmentSettings.PREVIEW_DIRTY"
    };

    public static final String[] mainThreadEventNames = new String[]{
    };

    public static final String[] workerThreadEventNames = new String[]{
    };

    /**
     * The cast has no type check, so a listener that is not a RoxAdjustOperation throws
     * ClassCastException; initEvent is ignored, so both initial and later calls flag dirty.
     */
    @Override
     public void f0(Object listener, boolean initEvent) {
         ((RoxAdjustOperation) listener).flagAsDirty();
    }

    @Override
    public synchronized void add(Object object) {
        RoxAdjustOperation listener = (RoxAdjustOperation) object;
        super.add(listener);
        if (initStates.contains("ColorAdjustmentSettings.PREVIEW_DIRTY")) {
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
