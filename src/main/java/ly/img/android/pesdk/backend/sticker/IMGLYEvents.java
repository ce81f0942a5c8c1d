package ly.img.android.pesdk.backend.sticker;

import androidx.annotation.Keep;

import app.events2.EventAccessors;

import app.state2.StateHandler2;
import app.state2.StateModelProvider;

import ly.img.android.pesdk.backend.model.state.manager.ImglyEventDispatcher;

public class IMGLYEvents extends ImglyEventDispatcher {

    @Keep
    public IMGLYEvents(StateHandler2 mStateHandler) {
        super(mStateHandler);
    }

    @Override
    public void registerAssets(StateModelProvider provider) {

    }

    /**
     * Returns the accessor mapped to the nearest class in the event's superclass chain, up to and
     * including Object, or null if none matches. Needs a non-null event.
     */
    @Override
    public Class<?> findEventClass(Object event) {
        Class<?> eventClass = event.getClass();
        Class<?> backPort = EventAccessors.accessorMap.get(eventClass);
        while (backPort == null) {
            eventClass = eventClass.getSuperclass();
            backPort = EventAccessors.accessorMap.get(eventClass);
            if (eventClass == null || eventClass == Object.class) {
                break;
            }
        }

        return /*can be null*/ backPort;
    }

}
