/*
 * Event dispatcher for focus that registers no model providers. findAccessorClass returns the
 * FocusAccessorRegistry.accessorMap entry for the sender's class or its nearest registered
 * superclass, checking Object last, or null if none is registered.
 */
package ly.img.android.pesdk.backend.focus;

import androidx.annotation.Keep;

import app.state2.StateHandler2;
import app.state2.StateModelProvider;

import ly.img.android.pesdk.backend.model.state.manager.ImglyEventDispatcher;

import events.focus.FocusAccessorRegistry;

public class IMGLYEvents extends ImglyEventDispatcher {

  @Keep
  public IMGLYEvents(StateHandler2 context) {
    super(context);
  }

  /**
   * Nothing is registered with the provider here.
   */
  @Override
  public void registerModelProvider(StateModelProvider context) {
  }

  @Override
  public Class<?> findAccessorClass(Object sender) {
    Class senderClass = sender.getClass();

    // Walk up the class hierarchy until a registered event class is found.
    Class eventClass = FocusAccessorRegistry.accessorMap.get(senderClass);
    while (eventClass == null) {
      senderClass = senderClass.getSuperclass();
      eventClass = FocusAccessorRegistry.accessorMap.get(senderClass);

      if (senderClass == null || senderClass == Object.class) {
        break;
      }
    }

    return eventClass;
  }
}
