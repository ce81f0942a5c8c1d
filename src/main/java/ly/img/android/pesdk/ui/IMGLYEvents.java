package ly.img.android.pesdk.ui;

import androidx.annotation.Keep;

import com.viddy_videoeditor.R;

import app.state2.StateModelProvider;
import app.state2.StateHandler2;

import ly.img.android.pesdk.backend.model.state.manager.ImglyEventDispatcher;
import ly.img.android.pesdk.ui.model.state.UiConfigTheme;

import ui.FontRegistry;

public class IMGLYEvents extends ImglyEventDispatcher {
  @Override
  public void c(StateModelProvider stateHandler) {
    // Passes the default mobile UI theme style resource to the UiConfigTheme settings.
    stateHandler.getSettings(UiConfigTheme.class)
      .J(R.style.PESDKMobileUIDefaultTheme);

  }

  @Keep
  public IMGLYEvents(StateHandler2 stateHandler) {
    super(stateHandler);
  }

  @Override
  public Class<?> f(Object obj) {
    Class<?> clazz = obj.getClass();
    Class<?> type = FontRegistry.classMap.get(clazz);
    // Iterate over super class tree
    while (type == null) {
      // next super class
      clazz = clazz.getSuperclass();
      type = FontRegistry.classMap.get(clazz);
      if (clazz == null || clazz == Object.class) {
        // reached end
        break;
      }
    }
    return type;
  }
}
