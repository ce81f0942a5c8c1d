package ly.img.android.pesdk.backend.video_core;

import androidx.annotation.Keep;

import app.state2.StateModelProvider;
import app.state2.StateHandler2;

import ly.img.android.pesdk.backend.model.state.manager.ImglyEventDispatcher;

import videocore.ClassRegistry;

public class IMGLYEvents extends ImglyEventDispatcher {

  @Keep
  public IMGLYEvents(StateHandler2 stateHandler) {
    super(stateHandler);
  }

  @Override
  public void c(StateModelProvider stateModelProvider) {

  }

  /**
   * Walks obj's superclass chain through ClassRegistry and returns the first registered type, or
   * null if none matches. Interfaces are never looked up.
   */
  @Override
  public Class<?> f(Object obj) {
    Class<?> clazz = obj.getClass();
    Class<?> type = ClassRegistry.classMap.get(clazz);
    // Get the super class tree
    while (type == null) {
      // Go on with super class
      clazz = clazz.getSuperclass();
      type = ClassRegistry.classMap.get(clazz);
      if (clazz == null || clazz == Object.class) {
        // reach the end
        break;
      }
    }
    return type;
  }
}
