/*
 * Layer settings for UI layers. setActive differs from the parent by managing
 * LayerListSettings.activeUiLayer itself: activating deactivates the previous UI layer, stores
 * this one and sends the ACTIVE_LAYER change, while deactivating still goes through
 * clearActiveLayer.
 */
package ly.img.android.pesdk.backend.model.state;

import android.os.Parcel;

public abstract class AbsUILayerState extends AbsLayerSettings {
    @Override
    public boolean isUiLayer() {
        return true;
    }

    @Override
    public void setActive(boolean active, boolean updateLayerList) {
        if (this.active != active) {
            this.active = active;
            if (active) {
                Integer activeUiMode = getActiveUiMode();
                if (activeUiMode != null) {
                    findState(EditorShowState.class).setCanvasMode(activeUiMode);
                }
                if (updateLayerList) {
                    LayerListSettings layerListSettings = getLayerListSettings();
                    AbsUILayerState absUILayerState = layerListSettings.activeUiLayer;
                    if (absUILayerState != this) {
                        if (absUILayerState != null) {
                            // Passing false keeps the old layer from touching the list while it is
                            // replaced here.
                            absUILayerState.setActive(false, false);
                        }
                        layerListSettings.activeUiLayer = this;
                        setActive(true, false);
                        layerListSettings.notifyStateChange("LayerListSettings.ACTIVE_LAYER", false);
                    }
                }
                getLayer().onActivated();
                return;
            }
            if (updateLayerList) {
                getLayerListSettings().clearActiveLayer(this);
            }
            getLayer().onDeactivated();
        }
    }

    public AbsUILayerState() {
        // Uses the parent constructor that takes an enum class.
        super(Enum.class);
    }

    public AbsUILayerState(Parcel parcel) {
        super(parcel);
    }
}
