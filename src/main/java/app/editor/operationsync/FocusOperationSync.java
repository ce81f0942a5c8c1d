/*
 * Marks a RoxFocusOperation dirty whenever any of four state event names is dispatched. The four
 * handlers G0, U, g0 and h1 have identical bodies: each casts the listener and flags it, ignoring
 * initEvent. add registers the operation and flags it once if initStates already holds any of the
 * four names, so a late-registered operation starts dirty.
 */
package app.editor.operationsync;

import app.state2.AbstractStateListener;
import ly.img.android.events.$EventCall_FocusSettings_GRADIENT_RADIUS;
import ly.img.android.events.$EventCall_FocusSettings_INTENSITY;
import ly.img.android.events.$EventCall_FocusSettings_MODE;
import ly.img.android.events.$EventCall_FocusSettings_POSITION;
import ly.img.android.pesdk.backend.operator.rox.RoxFocusOperation;

/**
 * This is a class that synchronize the events.
 * The wake-up call of FocusSettings.INTENSITY, FocusSettings.MODE, FocusSettings.POSITION,
 * FocusSettings.GRADIENT_RADIUS should flag a RoxFocusOperation as dirty.
 */
@Deprecated
public class FocusOperationSync extends AbstractStateListener implements
        $EventCall_FocusSettings_INTENSITY.Synchrony,
        $EventCall_FocusSettings_MODE.Synchrony,
        $EventCall_FocusSettings_POSITION.Synchrony,
        $EventCall_FocusSettings_GRADIENT_RADIUS.Synchrony {

    /**
     * These four strings appear again as literals in add's condition; a name added here must also
     * be added there, or registration would not catch it.
     */
    public static final String[] synchronyEventNames = new String[]{
            "FocusSettings.INTENSITY",
            "FocusSettings.MODE",
            "FocusSettings.POSITION",
            "FocusSettings.GRADIENT_RADIUS"
    };

    public static final String[] mainThreadEventNames = new String[]{
    };

    public static final String[] workerThreadEventNames = new String[]{
    };

    /**
     * Casting without a check means a listener of another type throws ClassCastException; the same
     * holds for U, g0 and h1 below.
     */
    @Override
     public void G0(Object listener, boolean initEvent) {
         ((RoxFocusOperation) listener).flagAsDirty();
    }

    @Override
     public void U(Object listener, boolean initEvent) {
         ((RoxFocusOperation) listener).flagAsDirty();
    }

    @Override
     public void g0(Object listener, boolean initEvent) {
         ((RoxFocusOperation) listener).flagAsDirty();
    }

    @Override
     public void h1(Object listener, boolean initEvent) {
         ((RoxFocusOperation) listener).flagAsDirty();
    }

    /**
     * Synchronized on this instance, so two concurrent adds on the same sync object cannot
     * interleave the super.add call with the flag check.
     */
    @Override
    public synchronized void add(Object object) {
        RoxFocusOperation listener = (RoxFocusOperation) object;
        super.add(listener);
        // The checks are short-circuit ORs in a different order from the name list; the first
        // match stops evaluation, and flagAsDirty runs at most once per add.
        if (initStates.contains("FocusSettings.GRADIENT_RADIUS")
                || initStates.contains("FocusSettings.INTENSITY")
                || initStates.contains("FocusSettings.POSITION")
                || initStates.contains("FocusSettings.MODE")) {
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
