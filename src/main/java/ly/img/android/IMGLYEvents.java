/*
 * An event dispatcher that finds, for any object, the accessor class registered for its type or
 * the nearest superclass in $EventAccessorMap.accessorMap. A static block first loads several
 * registries so their entries exist before any lookup. registerModelProvider is empty.
 */
package ly.img.android;

import androidx.annotation.Keep;

import app.events.RoxOperationEventMap;
import app.registry.ViewHolderRegistry;
import app.state2.StateHandler2;
import app.ui.panels.StickerEventAccessors;
import events.EventAccessorRegistry;
import app.state2.StateModelProvider;
import ly.img.android.events.$EventAccessorMap;
import ly.img.android.pesdk.backend.model.state.manager.ImglyEventDispatcher;

public class IMGLYEvents extends ImglyEventDispatcher {

    static {
        // The registries of the parts that have no events module of their own put their
        // accessors into the shared map when they load.
        RoxOperationEventMap.accessorMap.size();
        // Calling size() serves only to load each class, which runs its static initialiser.
        EventAccessorRegistry.accessors.size();
        ViewHolderRegistry.viewHolderClasses.size();
        StickerEventAccessors.accessorMap.size();
    }

    @Keep
    public IMGLYEvents(StateHandler2 state) {
        super(state);
    }

    @Override
    public void registerModelProvider(StateModelProvider stateModelProvider) {
    }

    /**
     * Checks the object's own class, then each superclass in turn, and returns null if nothing up
     * to Object is mapped. Example: if only parent P of class C is registered, C misses and P
     * hits.
     */
    @Override
    public Class<?> findAccessorClass(Object obj) {
        Class<?> cls = obj.getClass();
        Class<?> accessor = $EventAccessorMap.accessorMap.get(cls);
        // walk up the class hierarchy until an accessor is found
        while (accessor == null) {
            cls = cls.getSuperclass();
            accessor = $EventAccessorMap.accessorMap.get(cls);
            if (cls == null || cls == Object.class) {
                break;
            }
        }
        return accessor;
    }
}
