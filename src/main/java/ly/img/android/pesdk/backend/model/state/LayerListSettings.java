/*
 * Owns the ordered list of layer settings, with the last entry drawn on top, plus the selected
 * layer, the active UI layer and the stage colour. Every walk and change of the list holds the
 * fair lock, except the unlocked reads in bringLayerToFront and isLayerLocked; attach calls and
 * state notifications come after the lock is released. Selection changes go through
 * setActiveLayer, which flips setActive on both layers, while clearActiveLayer only forgets a
 * reference. After a revert, onSaveState reattaches the restored layers and drops a selection that
 * is no longer in the list.
 */
package ly.img.android.pesdk.backend.model.state;

import android.graphics.Rect;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.concurrent.locks.ReentrantLock;

import kotlin.jvm.internal.MutablePropertyReference1Impl;
import kotlin.reflect.KProperty;

import ly.img.android.pesdk.backend.model.constant.RevertStrategy;
import ly.img.android.pesdk.backend.model.state.manager.ImglySettings;
import ly.img.android.pesdk.backend.model.state.manager.Settings;

/**
 * The layers drawn over the image, bottom first, and the layer the user works on. The list is
 * reverted with the state of each of its layers.
 */
public class LayerListSettings extends ImglySettings {

    public static final KProperty[] PROPERTIES = {
            new MutablePropertyReference1Impl(LayerListSettings.class, "layerSettingsList", "getLayerSettingsList()Ljava/util/ArrayList;", 0),
    };

    /**
     * Must stay declared before layerSettingsList, whose initializer reads it; the default is an
     * empty list, reverted layer by layer.
     */
    public final ManagedProperty layerSettingsListValue = new ValueProperty<ArrayList<AbsLayerSettings>>(new ArrayList<AbsLayerSettings>(),
            ArrayList.class, RevertStrategy.SETTINGS_LIST_REVERT, true, new String[]{"LayerListSettings.LAYER_LIST"}, null, null, null, null, null);

    /**
     * The list of the property above; it is changed in place. Hold lock while walking it.
     */
    public final ArrayList<AbsLayerSettings> layerSettingsList = getLayerSettingsList();

    /**
     * Fair: waiting threads get the lock in arrival order; reentrant, so a thread holding it may
     * lock again.
     */
    public final ReentrantLock lock = new ReentrantLock(true);

    /**
     * The selected layer, which gets the touches when no UI layer is active.
     */
    public AbsLayerSettings activeLayer;
    /**
     * Set outside this class; clearActiveLayer checks it before activeLayer.
     */
    public AbsUILayerState activeUiLayer;

    /**
     * The colour the stage is cleared with, red, green, blue and alpha from 0 to 1.
     */
    public float[] backgroundColor = new float[]{0.0F, 0.0F, 0.0F, 1.0F};

    public LayerListSettings() {
    }

    public LayerListSettings(Parcel parcel) {
        super(parcel);
    }

    @SuppressWarnings("unchecked")
    public final ArrayList<AbsLayerSettings> getLayerSettingsList() {
        // Reads the property through PROPERTIES[0]; the cast is unchecked, since the property
        // declares only ArrayList.class as its type.
        return (ArrayList<AbsLayerSettings>) layerSettingsListValue.getValue(this, PROPERTIES[0]);
    }

    /**
     * Layers read from a parcel are bound to the state this list is bound to.
     */
    @Override
    public void onAttached() {
        super.onAttached();
        lock.lock();
        try {
            for (AbsLayerSettings layerSettings : layerSettingsList) {
                layerSettings.setParent(getParent());
            }
        } finally {
            lock.unlock();
        }
    }

    /**
     * Puts the layer on top of the others; a layer already in the list moves there.
     */
    public void addLayer(AbsLayerSettings layerSettings) {
        lock.lock();
        try {
            // Removing first keeps each layer in the list once; e.g. [a, b, c] given a becomes [b,
            // c, a].
            layerSettingsList.remove(layerSettings);
            layerSettingsList.add(layerSettings);
        } finally {
            lock.unlock();
        }
        // A layer already bound keeps its parent; attach and the notification run every time,
        // after the lock is released.
        if (!layerSettings.hasSettings()) {
            layerSettings.setParent(getParent());
        }
        layerSettings.attach();
        notifyStateChange("LayerListSettings.LAYER_LIST", false);
    }

    /**
     * Moves a layer of the list on top of the others.
     */
    public void bringLayerToFront(AbsLayerSettings layerSettings) {
        // Unlocked check: a layer not in the list is ignored rather than added.
        if (layerSettingsList.contains(layerSettings)) {
            addLayer(layerSettings);
        }
    }

    /**
     * Takes the layer out of the list; the selected layer is deselected first.
     */
    public void removeLayer(AbsLayerSettings layerSettings) {
        // Deselecting first lets setActiveLayer call setActive(false) on the layer while it is
        // still in the list.
        if (activeLayer == layerSettings) {
            setActiveLayer(null);
        }
        boolean removed;
        lock.lock();
        try {
            removed = layerSettingsList.remove(layerSettings);
        } finally {
            lock.unlock();
        }
        // No event when the layer was not in the list.
        if (removed) {
            notifyStateChange("LayerListSettings.LAYER_LIST", false);
        }
    }

    /**
     * True when the layer can't be brought further to the front: it is the top layer or not in
     * the list.
     */
    public boolean isLayerLocked(AbsLayerSettings layerSettings) {
        // Read on the main thread, which changes the list, without the lock: the GL thread holds it
        // while a text layer it draws waits for the main thread.
        int index = layerSettingsList.indexOf(layerSettings);
        // Example: in [a, b, c], c and an absent d give true, while a and b give false.
        return index < 0 || index == layerSettingsList.size() - 1;
    }

    /**
     * Selects the layer and deselects the one selected before; null deselects. Selecting the
     * selected layer again tells the listeners that it was reselected.
     */
    public void setActiveLayer(AbsLayerSettings layerSettings) {
        AbsLayerSettings previous = activeLayer;
        // Same layer twice: no setActive calls; null twice sends nothing.
        if (previous == layerSettings) {
            if (layerSettings != null) {
                notifyStateChange("LayerListSettings.RESELECTED_LAYER", false);
            }
            return;
        }
        // The field changes before the setActive calls, so code they run that reads activeLayer
        // sees the new selection; the old layer is deactivated before the new one is activated.
        activeLayer = layerSettings;
        if (previous != null) {
            previous.setActive(false, false);
        }
        if (layerSettings != null) {
            layerSettings.setActive(true, false);
        }
        notifyStateChange("LayerListSettings.SELECTED_LAYER", false);
    }

    /**
     * Forgets the layer as the selected layer or as the active UI layer.
     */
    public void clearActiveLayer(AbsLayerSettings layerSettings) {
        // Only one reference is cleared, the UI layer first, and setActive is not called on the
        // layer.
        if (activeUiLayer == layerSettings) {
            activeUiLayer = null;
            notifyStateChange("LayerListSettings.ACTIVE_LAYER", false);
        } else if (activeLayer == layerSettings) {
            activeLayer = null;
            notifyStateChange("LayerListSettings.SELECTED_LAYER", false);
        }
    }

    /**
     * Hands the image rect of the show state to every layer.
     */
    public void updateImageRect(EditorShowState showState) {
        Rect imageRect = showState.getImageRect();
        lock.lock();
        try {
            for (AbsLayerSettings layerSettings : layerSettingsList) {
                // The same Rect object is passed to every layer.
                layerSettings.getLayer().setImageRect(imageRect);
            }
        } finally {
            lock.unlock();
        }
    }

    /**
     * After a revert the layers back in the list are attached again, and a selected layer that
     * left the list is deselected.
     */
    @Override
    public void onSaveState(Settings.SaveState saveState) {
        super.onSaveState(saveState);
        if (activeLayer != null && !layerSettingsList.contains(activeLayer)) {
            // setActiveLayer(null) also calls setActive(false) on the old selection and sends
            // SELECTED_LAYER.
            setActiveLayer(null);
        }
        lock.lock();
        try {
            for (AbsLayerSettings layerSettings : layerSettingsList) {
                layerSettings.attach();
            }
        } finally {
            lock.unlock();
        }
    }

    /**
     * The list needs rendering when one of its layers has changes.
     */
    @Override
    public boolean isDirty() {
        lock.lock();
        try {
            for (AbsLayerSettings layerSettings : layerSettingsList) {
                if (layerSettings.isDirty()) {
                    // Returning inside try still runs finally, so the lock is released; an empty
                    // list is never dirty.
                    return true;
                }
            }
        } finally {
            lock.unlock();
        }
        return false;
    }

    public static final Parcelable.Creator<LayerListSettings> CREATOR = new Parcelable.Creator<LayerListSettings>() {
        @Override
        public LayerListSettings createFromParcel(Parcel source) {
            return new LayerListSettings(source);
        }

        @Override
        public LayerListSettings[] newArray(int size) {
            return new LayerListSettings[size];
        }
    };
}
