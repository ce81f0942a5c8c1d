/*
 * Registers the accessor class for ImageFilterViewHolder in the shared event accessor map.
 */
package app.registry;

import java.util.HashMap;

import accessors.ImageFilterViewHolderAccessor;

import ly.img.android.events.$EventAccessorMap;
import ly.img.android.pesdk.ui.viewholder.ImageFilterViewHolder;

public final class ViewHolderRegistry {
    /**
     * The same map object as $EventAccessorMap.accessorMap, so entries put here are visible under
     * either name.
     */
    public static final HashMap<Class<?>, Class<?>> viewHolderClasses = $EventAccessorMap.accessorMap;

    static  {
        // Touching these maps makes their static initializers run first.
        $EventAccessorMap.accessorMap.size();
        viewHolderClasses.size();
        $EventAccessorMap.accessorMap.size();
        viewHolderClasses.put(ImageFilterViewHolder.class, ImageFilterViewHolderAccessor.class);
    }
}
