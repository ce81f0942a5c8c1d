/*
 * Listens for one main-thread event and keeps one field between calls, layerPanel, to tell a
 * deselection it must answer from one it must leave alone.
 */
package app.state.listeners;

import app.state2.AbstractStateListener;
import ly.img.android.events.$EventCall_LayerListSettings_SELECTED_LAYER;
import ly.img.android.pesdk.backend.model.state.LayerListSettings;
import ly.img.android.pesdk.ui.model.state.UiStateMenu;
import ly.img.android.pesdk.ui.panels.AbstractToolPanel;

/**
 * Hands a newly selected layer to UiStateMenu on the main thread, which opens the layer's tool, or
 * goes back to the main menu when the layer whose tool is open is deselected.
 */
@Deprecated
public class LayerSelectionListener extends AbstractStateListener implements $EventCall_LayerListSettings_SELECTED_LAYER.MainThread {

    /**
     * The three arrays name the events for each delivery thread; only the main-thread list has an
     * entry, which matches the MainThread interface implemented here.
     */
    public static final String[] synchronyEvents = {};

    public static final String[] mainThreadEvents = {"LayerListSettings.SELECTED_LAYER"};

    public static final String[] workerThreadEvents = {};

    /**
     * The panel the selected layer opened. A deselection leaves it for the main menu while it is
     * on the tool stack; a tool that took its place (as the options' Add does) stays.
     */
    private AbstractToolPanel layerPanel;

    @Override
    public void e(Object stateModel, boolean immediate) {
        UiStateMenu menu = (UiStateMenu) stateModel;
        LayerListSettings layers = getStateModel(LayerListSettings.class);
        boolean layerToolOpen = false;
        // Scans the whole stack rather than only its top, so the layer's tool still counts when
        // another panel lies above it.
        for (UiStateMenu.ToolStackEntry entry : menu.toolStack) {
            layerToolOpen |= entry.panel == layerPanel;
        }
        if (layers.activeLayer != null || layerToolOpen) {
            menu.selectLayer(layers);
            // After a selection, the menu's current panel is the one to remember; after a
            // deselection nothing is kept, so a later deselection does nothing unless a new layer
            // was selected first.
            layerPanel = layers.activeLayer != null ? menu.getCurrentPanel() : null;
        }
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
