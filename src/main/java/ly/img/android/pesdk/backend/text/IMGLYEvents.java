package ly.img.android.pesdk.backend.text;

import androidx.annotation.Keep;

import app.state2.StateHandler2;
import app.state2.StateModelProvider;

import events.mapping.AccessorRegistry;

import ly.img.android.pesdk.backend.model.state.manager.ImglyEventDispatcher;

public class IMGLYEvents extends ImglyEventDispatcher {

    @Keep
    public IMGLYEvents(StateHandler2 mStateHandler) {
        super(mStateHandler);
    }

    @Override
    public void registerModelProvider(StateModelProvider provider) {

    }

    /**
     * Looks up the event's class, then each superclass up to Object, in the accessor registry. The
     * first hit wins, and null means no class in the chain is mapped.
     */
    @Override
    public Class<?> findAccessorClass(Object event) {
        Class<?> eventClass = event.getClass();
        Class<?> backPort = AccessorRegistry.accessorMap.get(eventClass);
        while (backPort == null) {
            eventClass = eventClass.getSuperclass();
            backPort = AccessorRegistry.accessorMap.get(eventClass);
            if (eventClass == null || eventClass == Object.class) {
                break;
            }
        }

        return /*can be null*/ backPort;
    }

}
