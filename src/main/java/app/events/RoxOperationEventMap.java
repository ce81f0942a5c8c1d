package app.events;

import java.util.HashMap;

import ly.img.android.events.$EventAccessorMap;
import ly.img.android.pesdk.backend.operator.rox.RoxAdjustOperation;
import ly.img.android.pesdk.backend.operator.rox.RoxClarityOperation;
import ly.img.android.pesdk.backend.operator.rox.RoxSharpnessOperation;

import app.editor.operationsync.AdjustOperationSync;
import app.editor.operationsync.ClarityOperationSync;
import app.editor.operationsync.SharpnessOperationSync;

/**
 * Adds sync handlers for three Rox operations to the shared accessor map. The static block runs
 * once, the first time this class is used.
 */
public final class RoxOperationEventMap {
  public static final HashMap<Class<?>, Class<?>> accessorMap;

  static {
    HashMap<Class<?>, Class<?>> localHashMap =
        $EventAccessorMap.accessorMap;

    // This is the same map object as $EventAccessorMap.accessorMap, not a copy, so every user of that map
    // sees the entries added below.
    accessorMap = localHashMap;
    // Touch the shared map so it is initialized before entries are added.
    localHashMap.size();
    accessorMap.put(RoxClarityOperation.class, ClarityOperationSync.class);
    accessorMap.put(RoxSharpnessOperation.class, SharpnessOperationSync.class);

    accessorMap.put(RoxAdjustOperation.class, AdjustOperationSync.class);
  }
}
