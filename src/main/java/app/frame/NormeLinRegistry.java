/*
 * Runs once when the class is first loaded and adds two panel-to-handler class pairs to
 * $EventAccessorMap.accessorMap. The accessorMap field here is that same map object, so an entry
 * put through either field is seen through the other.
 */
package app.frame;

import java.util.HashMap;

import ly.img.android.events.$EventAccessorMap;
import ly.img.android.pesdk.ui.panels.FrameOptionToolPanel;
import ly.img.android.pesdk.ui.panels.NormeLinPanel;

import app.dallebex.FrameOptionEventHandler;
import app.dallebex.NormeLinEventHandler;

public final class NormeLinRegistry {
  public static final HashMap<Class<?>, Class<?>> accessorMap;

  static {
    HashMap<Class<?>, Class<?>> localHashMap3 =
        $EventAccessorMap.accessorMap;

    accessorMap = localHashMap3;
    // Touch the other registries so their static initializers run before entries are added.
    $EventAccessorMap.accessorMap.size();
    localHashMap3.size();
    $EventAccessorMap.accessorMap.size();
    // HashMap.put replaces any value already stored for the same key, so if another registry also
    // maps one of these panel classes, the one whose initializer runs last wins.
    accessorMap.put(FrameOptionToolPanel.class, FrameOptionEventHandler.class);
    accessorMap.put(NormeLinPanel.class, NormeLinEventHandler.class);
  }
}
