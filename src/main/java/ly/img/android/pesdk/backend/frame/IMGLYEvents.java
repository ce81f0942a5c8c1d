package ly.img.android.pesdk.backend.frame;

import androidx.annotation.Keep;

import app.state2.StateHandler2;
import app.state2.StateModelProvider;

import frameevents.EventClassRegistry;

import ly.img.android.pesdk.backend.model.state.manager.ImglyEventDispatcher;

import u.e_2;

public class IMGLYEvents extends ImglyEventDispatcher {

  @Keep
  public IMGLYEvents(StateHandler2 context) {
    super(context);
  }

  @Override
  public void onStateAttached(StateModelProvider context) {
    new e_2(context, 6);
  }

  @Override
  public Class<?> getEventClass(Object sender) {
    Class senderClass = sender.getClass();

    // Walk up the class hierarchy until a registered event class is found.
    Class eventClass = EventClassRegistry.eventClasses.get(senderClass);
    // A sender whose own class is unregistered gets the entry of its nearest registered
    // superclass. Object is the last class tried, and null is returned when none is registered.
    while (eventClass == null) {
      senderClass = senderClass.getSuperclass();
      eventClass = EventClassRegistry.eventClasses.get(senderClass);

      if (senderClass == null || senderClass == Object.class) {
        break;
      }
    }

    return eventClass;
  }
}
