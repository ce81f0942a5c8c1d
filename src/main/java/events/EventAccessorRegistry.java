package events;

import java.util.HashMap;

import ly.img.android.events.$EventAccessorMap;
import ly.img.android.pesdk.ui.panels.BrushToolPanel;

import app.dallebex.BrushToolPanelEventAccessor;
import eventmaps.ModuleEventAccessors;
import registry.FontRegistry;

public final class EventAccessorRegistry {

    /**
     * Holds the same map object as $EventAccessorMap.a, so the put below is visible through both
     * references.
     */
    public static final HashMap<Class<?>, Class<?>> accessors = $EventAccessorMap.a;

    static {
        // touching these maps makes their classes initialize first
        ModuleEventAccessors.map.size();
        FontRegistry.map.size();

        accessors.size();

        accessors.put(BrushToolPanel.class, BrushToolPanelEventAccessor.class);
    }
}
