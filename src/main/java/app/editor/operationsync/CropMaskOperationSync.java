/*
 * Marks a RoxCropMaskOperation dirty whenever either of two state event names is dispatched. M0
 * and x have the same body, so which event arrives makes no difference to the result. add
 * registers the operation and flags it at once if initStates already holds either name.
 */
package app.editor.operationsync;

import app.state2.AbstractStateListener;
import ly.img.android.events.$EventCall_ProgressState_EXPORT_START;
import ly.img.android.events.$EventCall_TransformSettings_ASPECT;
import ly.img.android.pesdk.backend.operator.rox.RoxCropMaskOperation;

/**
 * This is a class that synchronize the events.
 * The wake-up call of ProgressState.EXPORT_START, TransformSettings.ASPECT should flag a RoxCropMaskOperation as dirty.
 */
@Deprecated
public class CropMaskOperationSync extends AbstractStateListener implements
        $EventCall_ProgressState_EXPORT_START.Synchrony,
        $EventCall_TransformSettings_ASPECT.Synchrony {

    /**
     * The add method checks the same two strings in the opposite order, which has no effect
     * because any single match is enough.
     */
    public static final String[] synchronyEventNames = new String[]{
            "ProgressState.EXPORT_START",
            "TransformSettings.ASPECT"
    };

    public static final String[] mainThreadEventNames = new String[]{
    };

    public static final String[] workerThreadEventNames = new String[]{
    };

    /**
     * The cast fails with ClassCastException for a listener of any other type; initEvent is
     * ignored, so initial calls also flag dirty.
     */
    @Override
     public void M0(Object listener, boolean initEvent) {
         ((RoxCropMaskOperation) listener).flagAsDirty();
    }

    @Override
     public void x(Object listener, boolean initEvent) {
         ((RoxCropMaskOperation) listener).flagAsDirty();
    }

    @Override
    public synchronized void add(Object object) {
        RoxCropMaskOperation listener = (RoxCropMaskOperation) object;
        super.add(listener);
        // Both checks sit in one condition, so if initStates holds both names, flagAsDirty still
        // runs only once.
        if (initStates.contains("TransformSettings.ASPECT") || initStates.contains("ProgressState.EXPORT_START")) {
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
