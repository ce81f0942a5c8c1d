package ui.obvilix;

import java.util.HashMap;

import events.mapping.AccessorRegistry;

import app.dallebex.ObviLixOptionListener;

import ly.img.android.events.$EventAccessorMap;
import ly.img.android.pesdk.ui.panels.ObviLixOptionToolPanel;

/**
 * This is the accessor event link class.
 */
public final class ObviLixAccessorRegistry {
    /**
     * Shared map instance, not a copy; the other registries put into the same one.
     */
    public static final HashMap<Class<?>, Class<?>> accessorMap = $EventAccessorMap.accessorMap;
    static {
        // touching the other registries makes their static blocks run first
        $EventAccessorMap.accessorMap.size();
        AccessorRegistry.accessorMap.size();
        accessorMap.size();
        $EventAccessorMap.accessorMap.size();

        // Put after the touched registries have run, so this entry overwrites any earlier value
        // for the same key.
        accessorMap.put(ObviLixOptionToolPanel.class, ObviLixOptionListener.class);
    }
}
