/*
 * Marks a RoxLayerCombineOperation dirty for any of five state event names. The handlers C, L0, M,
 * U0 and V0 are identical: each casts the listener and calls flagAsDirty, whether or not the call
 * is the initial one. add registers the operation and, when the inherited initStates already
 * contains at least one of the five names, flags it straight away. As a result, an operation added
 * late still starts out dirty rather than waiting for the next event. The five names are kept
 * twice, in the array and in add, and the two copies must stay in step.
 */
package app.editor.operationsync;

import app.state2.AbstractStateListener;
import ly.img.android.events.$EventCall_EditorShowState_CANVAS_MODE;
import ly.img.android.events.$EventCall_HistoryState_HISTORY_CREATED;
import ly.img.android.events.$EventCall_LayerListSettings_LAYER_LIST;
import ly.img.android.events.$EventCall_LayerListSettings_PREVIEW_DIRTY;
import ly.img.android.events.$EventCall_TransformSettings_TRANSFORMATION;
import ly.img.android.pesdk.backend.operator.rox.RoxLayerCombineOperation;

/**
 * This is a class that synchronize the events.
 * The wake-up call of LayerListSettings.LAYER_LIST, HistoryState.HISTORY_CREATED,
 * LayerListSettings.PREVIEW_DIRTY, TransformSettings.TRANSFORMATION, EditorShowState.CANVAS_MODE
 * should flag a RoxLayerCombineOperation as dirty.
 */
@Deprecated
public class LayerCombineOperationSync extends AbstractStateListener implements
        $EventCall_LayerListSettings_LAYER_LIST.Synchrony,
        $EventCall_HistoryState_HISTORY_CREATED.Synchrony,
        $EventCall_LayerListSettings_PREVIEW_DIRTY.Synchrony,
        $EventCall_TransformSettings_TRANSFORMATION.Synchrony,
        $EventCall_EditorShowState_CANVAS_MODE.Synchrony {

    /**
     * Every entry here is matched by a literal in add's condition; an entry added here without a
     * matching check would not flag at registration.
     */
    public static final String[] synchronyEventNames = new String[]{
            "LayerListSettings.LAYER_LIST",
            "HistoryState.HISTORY_CREATED",
            "LayerListSettings.PREVIEW_DIRTY",
            "TransformSettings.TRANSFORMATION",
            "EditorShowState.CANVAS_MODE"
    };

    public static final String[] mainThreadEventNames = new String[]{
    };

    public static final String[] workerThreadEventNames = new String[]{
    };

    /**
     * An unchecked cast, so any listener that is not a RoxLayerCombineOperation throws
     * ClassCastException; initEvent is unused here and in the four handlers after it.
     */
    @Override
     public void C(Object listener, boolean initEvent) {
         ((RoxLayerCombineOperation) listener).flagAsDirty();
    }

    @Override
     public void L0(Object listener, boolean initEvent) {
         ((RoxLayerCombineOperation) listener).flagAsDirty();
    }

    @Override
     public void M(Object listener, boolean initEvent) {
         ((RoxLayerCombineOperation) listener).flagAsDirty();
    }

    @Override
     public void U0(Object listener, boolean initEvent) {
         ((RoxLayerCombineOperation) listener).flagAsDirty();
    }

    @Override
     public void V0(Object listener, boolean initEvent) {
         ((RoxLayerCombineOperation) listener).flagAsDirty();
    }

    @Override
    public synchronized void add(Object object) {
        // Casting before super.add means a wrong listener type fails before anything is
        // registered.
        RoxLayerCombineOperation listener = (RoxLayerCombineOperation) object;
        super.add(listener);
        // The names are checked alphabetically rather than in array order; because they are joined
        // with ||, order only decides which match ends the evaluation, and the flag is set once.
        if (initStates.contains("EditorShowState.CANVAS_MODE")
                || initStates.contains("HistoryState.HISTORY_CREATED")
                || initStates.contains("LayerListSettings.LAYER_LIST")
                || initStates.contains("LayerListSettings.PREVIEW_DIRTY")
                || initStates.contains("TransformSettings.TRANSFORMATION")) {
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
