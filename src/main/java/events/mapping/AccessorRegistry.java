package events.mapping;

import app.editor.tools.FlipLayerHandler;
import app.editor.tools.TextLayerRenderer;

import java.util.HashMap;

import ly.img.android.events.$EventAccessorMap;

/**
 * This is the accessor event link class.
 */
public final class AccessorRegistry {
    /**
     * Shares the $EventAccessorMap.accessorMap instance, so entries added here reach every holder of it.
     */
    public static final HashMap<Class<?>, Class<?>> accessorMap = $EventAccessorMap.accessorMap;
    static {
        accessorMap.size();
        // Added once, when this class initializes.
        accessorMap.put(
            TextLayerRenderer.class, FlipLayerHandler.class
        );
    }
}
