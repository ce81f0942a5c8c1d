package events.focus;

import app.editor.operationsync.FocusOperationSync;
import app.editor.tools.FocusEventHandler;
import app.editor.tools.FocusTool;

import java.util.HashMap;

import ly.img.android.events.$EventAccessorMap;
import ly.img.android.pesdk.backend.operator.rox.RoxFocusOperation;

/**
 * This is the accessor event link class.
 */
public final class FocusAccessorRegistry {
    /**
     * Same map instance as $EventAccessorMap.accessorMap, not a copy, so puts here land in that shared map.
     */
    public static final HashMap<Class<?>, Class<?>> accessorMap = $EventAccessorMap.accessorMap;
    static {
        accessorMap.size();
        // Runs once at class initialization; a repeated key replaces the earlier entry.
        accessorMap.put(
            RoxFocusOperation.class, FocusOperationSync.class
        );

        accessorMap.put(
            FocusTool.class, FocusEventHandler.class
        );
    }
}
