package ly.img.android.pesdk.backend.video_core;

import androidx.annotation.Keep;

import app.state2.StateModelProvider;
import app.state2.StateHandler2;

import ly.img.android.pesdk.backend.model.state.manager.ImglyEventDispatcher;

import ly.img.android.events.$EventAccessorMap;

public class IMGLYEvents extends ImglyEventDispatcher {

  @Keep
  public IMGLYEvents(StateHandler2 stateHandler) {
    super(stateHandler);
  }

  @Override
  public void registerModelProvider(StateModelProvider stateModelProvider) {

  }

  /**
   * Walks obj's superclass chain through the accessor map and returns the first registered type, or
   * null if none matches. Interfaces are never looked up.
   */
  @Override
  public Class<?> findAccessorClass(Object obj) {
    Class<?> clazz = obj.getClass();
    Class<?> type = $EventAccessorMap.accessorMap.get(clazz);
    // Get the super class tree
    while (type == null) {
      // Go on with super class
      clazz = clazz.getSuperclass();
      type = $EventAccessorMap.accessorMap.get(clazz);
      if (clazz == null || clazz == Object.class) {
        // reach the end
        break;
      }
    }
    return type;
  }
}
