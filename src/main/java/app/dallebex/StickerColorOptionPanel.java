/*
 * Base color panel for image-sticker layers. The constructor pulls the layer list and the sticker
 * UI config from the state handler, and getColorList serves its colors from that config. The
 * sticker settings being edited are captured on attach and released on detach. Only layer list
 * settings are named for change and restore.
 */
package app.dallebex;

import android.content.Context;
import android.view.View;

import java.util.ArrayList;

import app.crop.items.ColorItem;
import app.state2.StateHandler2;
import ly.img.android.pesdk.backend.model.state.AbsLayerSettings;
import ly.img.android.pesdk.backend.model.state.LayerListSettings;
import ly.img.android.pesdk.backend.model.state.layer.ImageStickerLayerSettings;
import ly.img.android.pesdk.backend.model.state.manager.Settings;
import ly.img.android.pesdk.ui.model.state.UiConfigSticker;
import ly.img.android.pesdk.ui.panels.ColorOptionToolPanel;
import ly.img.android.pesdk.utils.DataSourceArrayList;

/**
 * SelectableColor Option Panel for Stickers.
 */
public abstract class StickerColorOptionPanel extends ColorOptionToolPanel {

  public final UiConfigSticker stickerConfig;
  /**
   * {@inheritDoc}
   */
  @Override
  public ArrayList<ColorItem> getColorList() {
    // The value is cast to DataSourceArrayList, so the property must hold that type or the cast
    // throws.
    UiConfigSticker config = this.stickerConfig;
    // reads the delegated sticker color list property of the config
    return (DataSourceArrayList) config.stickerColorList.getValue(config, UiConfigSticker.properties[3]);
  }

  public final LayerListSettings layerSettings;
  /**
   * Null before the first attach, after detach, and whenever the active layer is not an image
   * sticker, so subclasses must check it before use.
   */
  public ImageStickerLayerSettings imageStickerSettings;

  @Override
  public void onAttached(Context context, View panelView) {
    // The sticker field is set only after this returns, so any code the superclass runs during
    // attach sees the previous value.
    super.onAttached(context, panelView);

    AbsLayerSettings layer = layerSettings.activeLayer;
    imageStickerSettings = (ImageStickerLayerSettings)((layer instanceof ImageStickerLayerSettings)?layer:null);
  }

  @Override
  public void onDetached() {
    super.onDetached();

    imageStickerSettings = null;
  }

  public StickerColorOptionPanel(StateHandler2 stateHandler) {
    super(stateHandler);
    layerSettings = (LayerListSettings) stateHandler.getStateModel(LayerListSettings.class);
    stickerConfig = (UiConfigSticker) stateHandler.getStateModel(UiConfigSticker.class);
  }

  /**
   * Returns all Settings Types which are change/restore on this panel.
   */
  @Override
  public Class<? extends Settings<?>>[] getHistorySettings() {
    return new Class[] {
      LayerListSettings.class
    };
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public int getHistoryLevel() {
    return -2;
  }
}
