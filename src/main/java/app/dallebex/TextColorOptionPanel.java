package app.dallebex;

import android.content.Context;
import android.view.View;

import app.state2.StateHandler2;
import ly.img.android.pesdk.backend.model.state.AbsLayerSettings;
import ly.img.android.pesdk.backend.model.state.LayerListSettings;
import ly.img.android.pesdk.backend.model.state.layer.TextLayerSettings;
import ly.img.android.pesdk.backend.model.state.manager.Settings;
import ly.img.android.pesdk.ui.model.state.UiConfigText;
import ly.img.android.pesdk.ui.model.state.UiStateText;
import ly.img.android.pesdk.ui.panels.ColorOptionToolPanel;

/**
 * SelectableColor Option Panel for Text
 * Update a {@link TextLayerSettings}
 */
public abstract class TextColorOptionPanel extends ColorOptionToolPanel {

  /**
   * The text configuration of this panel
   */
  private final UiConfigText textConfig;
  /**
   * The State holding the current text options
   */
  private final UiStateText uiStateText;
  /**
   * The current LayerListSettings, so app knows where to read the layer data and where to write to.
   */
  private final LayerListSettings layerListSettings;
  /**
   * The current selected TextLayerSettings
   */
  private TextLayerSettings currentTextLayerSettings = null;

  /**
   * All three lookups run once here, so the fields can be final and stay fixed for the panel's
   * life.
   */
  public TextColorOptionPanel(StateHandler2 stateHandler) {
    super(stateHandler);
    textConfig = (UiConfigText) stateHandler.getStateModel(UiConfigText.class);
    uiStateText = (UiStateText) stateHandler.getStateModel(UiStateText.class);
    layerListSettings = (LayerListSettings) stateHandler.getStateModel(LayerListSettings.class);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void onAttached(Context context, View panelView) {
    super.onAttached(context, panelView);
    AbsLayerSettings layer = layerListSettings.activeLayer;
    // instanceof is false for null and for non-text layers, which leaves currentTextLayerSettings
    // null. Callers of getCurrentTextLayerSettings must handle null, before attach and after
    // detach as well.
    currentTextLayerSettings = (TextLayerSettings) ((layer instanceof TextLayerSettings) ? layer : null);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void onDetached() {
    super.onDetached();
    // Dropping the reference makes the next attach read the layer selected at that time, not an
    // older one.
    currentTextLayerSettings = null;
  }

  /**
   * Returns all Settings Types which are change/restore on this panel.
   */
  @Override
  public Class<? extends Settings<?>>[] getHistorySettings() {
    // Returns a new array on every call, so callers may change it freely.
    return new Class[]{
      LayerListSettings.class
    };
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public int getHistoryLevel() {
    // Same level as StickerColorOptionPanel.
    return -2;
  }


  /**
   * Getter for private {@link #textConfig}
   *
   * @return {@link #textConfig}
   */
  public final UiConfigText getTextConfig() {
    return textConfig;
  }

  /**
   * Getter for private {@link #uiStateText}
   *
   * @return {@link #uiStateText}
   */
  public final UiStateText getUiStateText() {
    return uiStateText;
  }

  /**
   * Getter for private {@link #currentTextLayerSettings}
   * Possible null when called too soon.
   *
   * @return {@link #currentTextLayerSettings}
   */
  public final TextLayerSettings getCurrentTextLayerSettings() {
    return currentTextLayerSettings;
  }
}
