package ly.img.android.pesdk.backend.text_design;

import obvilix.ToolRegistry;

import androidx.annotation.Keep;

import app.state2.StateModelProvider;
import app.state2.StateHandler2;

import ly.img.android.pesdk.backend.model.state.manager.ImglyEventDispatcher;

import util.Intrinsics;

public class IMGLYEvents extends ImglyEventDispatcher {

  @Keep
  public IMGLYEvents(StateHandler2 stateHandler) {
    super(stateHandler);
  }

  @Override
  public void c(StateModelProvider stateModelProvider) {
    new Intrinsics(stateModelProvider, 5);
    new Intrinsics(stateModelProvider, 7);
  }

  /**
   * Returns the type registered for obj's class or its nearest registered superclass, or null if
   * none is registered. obj must not be null.
   */
  @Override
  public Class<?> f(Object obj) {
    Class<?> clazz = obj.getClass();
    Class<?> type = ToolRegistry.classMap.get(clazz);
    // Get the super class tree
    while (type == null) {
      // Go on with super class
      clazz = clazz.getSuperclass();
      type = ToolRegistry.classMap.get(clazz);
      // This check comes after the lookup, so Object.class itself is still looked up.
      if (clazz == null || clazz == Object.class) {
        // reach the end
        break;
      }
    }
    return type;
  }
}
