package app.state.listeners;

import app.state2.AbstractStateListener;
import ly.img.android.events.$EventCall_LayerListSettings_SELECTED_LAYER;
import ly.img.android.pesdk.backend.model.state.LayerListSettings;
import ly.img.android.pesdk.ui.model.state.UiStateMenu;

/**
 * Hands a newly selected layer to UiStateMenu on the main thread, which opens the layer's tool, or
 * goes back to the main menu when no layer is selected.
 */
@Deprecated
public class LayerSelectionListener extends AbstractStateListener implements $EventCall_LayerListSettings_SELECTED_LAYER.MainThread {

    public static final String[] synchronyEvents = {};

    public static final String[] mainThreadEvents = {"LayerListSettings.SELECTED_LAYER"};

    public static final String[] workerThreadEvents = {};

    @Override
    public void e(Object stateModel, boolean immediate) {
        ((UiStateMenu) stateModel).selectLayer(getStateModel(LayerListSettings.class));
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
    public String[] getWorkerThreadEventNames() {
        return workerThreadEvents;
    }
}
