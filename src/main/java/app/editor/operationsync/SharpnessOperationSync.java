/*
 * Marks a RoxSharpnessOperation dirty for one state event name. add flags it at registration when
 * the inherited initStates already contains that name, and d flags it on every later dispatch.
 */
package app.editor.operationsync;

import app.state2.AbstractStateListener;
import ly.img.android.events.$EventCall_ColorAdjustmentSettings_SHARPNESS;
import ly.img.android.pesdk.backend.operator.rox.RoxSharpnessOperation;

/**
 * This is a class that synchronize the events.
 * The wake-up call of ColorAdjustmentSettings.SHARPNESS should flag a RoxSharpnessOperation as dirty.
 */
@Deprecated
public class SharpnessOperationSync extends AbstractStateListener implements
        $EventCall_ColorAdjustmentSettings_SHARPNESS.Synchrony {

    /**
     * The same literal is repeated in add; changing one without the other would break the
     * registration-time flag.
     */
    public static final String[] synchronyEventNames = new String[]{
            "ColorAdjustmentSettings.SHARPNESS"
    };

    public static final String[] mainThreadEventNames = new String[]{
    };

    public static final String[] workerThreadEventNames = new String[]{
    };

    /**
     * A plain cast that throws ClassCastException for any other listener type; initEvent is not
     * read, so every call flags dirty.
     */
    @Override
     public void d(Object listener, boolean initEvent) {
         ((RoxSharpnessOperation) listener).flagAsDirty();
    }

    /**
     * Synchronized on this instance, so concurrent adds on one sync object do not overlap.
     */
    @Override
    public synchronized void add(Object object) {
        RoxSharpnessOperation listener = (RoxSharpnessOperation) object;
        super.add(listener);
        // Only one flagAsDirty call is made here, however many times the name was recorded.
        if (initStates.contains("ColorAdjustmentSettings.SHARPNESS")) {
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
