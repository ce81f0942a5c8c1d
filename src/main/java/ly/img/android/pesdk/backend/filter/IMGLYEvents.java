package ly.img.android.pesdk.backend.filter;

import androidx.annotation.Keep;

import app.state2.StateHandler2;
import app.state2.StateModelProvider;

import ly.img.android.pesdk.backend.model.state.manager.ImglyEventDispatcher;

import ly.img.android.events.$EventAccessorMap;

public class IMGLYEvents extends ImglyEventDispatcher {

  @Keep
  public IMGLYEvents(StateHandler2 context) {
    super(context);
  }

  @Override
  public void registerModelProvider(StateModelProvider context) {
  }

  @Override
  public Class<?> findAccessorClass(Object sender) {
    Class senderClass = sender.getClass();

    // Walk up the class hierarchy until a registered event class is found.
    Class eventClass = $EventAccessorMap.accessorMap.get(senderClass);
    // The lookup matches the exact class only, so an unregistered sender falls back to its nearest
    // registered superclass. Object is the last class tried, and null is returned if none matched.
    while (eventClass == null) {
      senderClass = senderClass.getSuperclass();
      eventClass = $EventAccessorMap.accessorMap.get(senderClass);

      if (senderClass == null || senderClass == Object.class) {
        break;
      }
    }

    return eventClass;
  }
}
