/*
 * Flags a RoxFilterOperation dirty for two state event names. S0 and m1 share the same body. add
 * registers the operation and, if the inherited initStates already contains either name, flags it
 * immediately so it is not left clean until the next dispatch.
 */
package app.editor.operationsync;

import app.state2.AbstractStateListener;
import ly.img.android.events.$EventCall_FilterSettings_FILTER;
import ly.img.android.events.$EventCall_FilterSettings_INTENSITY;
import ly.img.android.pesdk.backend.operator.rox.RoxFilterOperation;

/**
 * This is a class that synchronize the events.
 * The wake-up call of FilterSettings.INTENSITY, FilterSettings.FILTER should flag a RoxFilterOperation as dirty.
 */
@Deprecated
public class FilterOperationSync extends AbstractStateListener implements
        $EventCall_FilterSettings_INTENSITY.Synchrony,
        $EventCall_FilterSettings_FILTER.Synchrony {

    /**
     * Each name here has a matching literal in add; renaming one without the other would leave the
     * registration-time flag out of step.
     */
    public static final String[] synchronyEventNames = new String[]{
            "FilterSettings.INTENSITY",
            "FilterSettings.FILTER"
    };

    public static final String[] mainThreadEventNames = new String[]{
    };

    public static final String[] workerThreadEventNames = new String[]{
    };

    /**
     * The cast is unchecked, so a non-RoxFilterOperation listener throws ClassCastException;
     * initEvent has no effect on the result.
     */
    @Override
     public void S0(Object listener, boolean initEvent) {
         ((RoxFilterOperation) listener).flagAsDirty();
    }

    @Override
     public void m1(Object listener, boolean initEvent) {
         ((RoxFilterOperation) listener).flagAsDirty();
    }

    @Override
    public synchronized void add(Object object) {
        RoxFilterOperation listener = (RoxFilterOperation) object;
        super.add(listener);
        // The two checks are joined with ||, so one flagAsDirty call covers the case where both
        // names are present.
        if (initStates.contains("FilterSettings.FILTER") || initStates.contains("FilterSettings.INTENSITY")) {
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
