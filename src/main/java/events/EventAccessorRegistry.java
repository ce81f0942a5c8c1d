package events;

import java.util.HashMap;

import ly.img.android.events.$EventAccessorMap;
import ly.img.android.pesdk.ui.panels.BrushToolPanel;

import app.dallebex.BrushToolPanelEventAccessor;

public final class EventAccessorRegistry {

    /**
     * Holds the same map object as $EventAccessorMap.accessorMap, so the put below is visible through both
     * references.
     */
    public static final HashMap<Class<?>, Class<?>> accessors = $EventAccessorMap.accessorMap;

    static {
        // touching these maps makes their classes initialize first
        $EventAccessorMap.accessorMap.size();
        $EventAccessorMap.accessorMap.size();

        accessors.size();

        accessors.put(BrushToolPanel.class, BrushToolPanelEventAccessor.class);
    }
}
