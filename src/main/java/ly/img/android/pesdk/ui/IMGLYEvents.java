package ly.img.android.pesdk.ui;

import androidx.annotation.Keep;

import com.viddy_videoeditor.R;

import app.state2.StateModelProvider;
import app.state2.StateHandler2;

import ly.img.android.pesdk.backend.model.state.manager.ImglyEventDispatcher;
import ly.img.android.pesdk.ui.model.state.UiConfigTheme;

import ly.img.android.events.$EventAccessorMap;

public class IMGLYEvents extends ImglyEventDispatcher {
  static {
    // The tool registrars register the editor's tools when they load.
    for (String registrar : new String[]{"ui.maintool.MainMenuToolRegistrar", "ui.maintool.ToolPanelRegistrar", "normelin.NormeLinRegistrar"}) {
      try {
        Class.forName(registrar);
      } catch (ClassNotFoundException e) {
        // the tools of this registrar are not part of the app
      }
    }
  }

  @Override
  public void registerModelProvider(StateModelProvider stateHandler) {
    // Passes the default mobile UI theme style resource to the UiConfigTheme settings.
    stateHandler.getSettings(UiConfigTheme.class)
      .setTheme(R.style.PESDKMobileUIDefaultTheme);

  }

  @Keep
  public IMGLYEvents(StateHandler2 stateHandler) {
    super(stateHandler);
  }

  @Override
  public Class<?> findAccessorClass(Object obj) {
    Class<?> clazz = obj.getClass();
    Class<?> type = $EventAccessorMap.accessorMap.get(clazz);
    // Iterate over super class tree
    while (type == null) {
      // next super class
      clazz = clazz.getSuperclass();
      type = $EventAccessorMap.accessorMap.get(clazz);
      if (clazz == null || clazz == Object.class) {
        // reached end
        break;
      }
    }
    return type;
  }
}
