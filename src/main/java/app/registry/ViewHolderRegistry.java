package app.registry;

import java.util.HashMap;

import accessors.ImageFilterViewHolderAccessor;
import eventregistry.EventClassRegistry;
import fontregistry.FontRegistry;

import ly.img.android.events.$EventAccessorMap;
import ly.img.android.pesdk.ui.viewholder.ImageFilterViewHolder;

/**
 * Maps view-holder classes to accessor classes in the shared event accessor map, filled once when
 * this class loads.
 */
public final class ViewHolderRegistry {
    public static final HashMap<Class<?>, Class<?>> viewHolderClasses = $EventAccessorMap.a;

    static  {
        // Touching these maps makes their static initializers run first.
        EventClassRegistry.map.size();
        viewHolderClasses.size();
        FontRegistry.map.size();
        // A put on the shared map replaces any accessor already registered for this class.
        viewHolderClasses.put(ImageFilterViewHolder.class, ImageFilterViewHolderAccessor.class);
    }
}
