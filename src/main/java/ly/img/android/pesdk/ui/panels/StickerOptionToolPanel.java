/*
 * Drives the option strips of a selected image sticker. onAttached captures the sticker, binds
 * both lists from UiConfigSticker to adapters that each get an OptionClickListener, and syncs the
 * strips with the state. Each tap is routed by the option's numeric id. Tool switches go through
 * UiStateMenu, adjustment options toggle one shared SeekSlider, and edits to the layer are
 * followed by a history save. p, r, t and u each rebuild one part of the display from the state
 * (history buttons, bring to front, colour swatches, slider position), and any of them can run on
 * its own.
 */
package ly.img.android.pesdk.ui.panels;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.View;

import androidx.annotation.Keep;

import com.viddy_videoeditor.R;

import java.util.ArrayList;

import app.crop.items.ColorOption;
import app.crop.items.GenericOption;
import app.crop.items.ToggleOption;
import app.state2.StateHandler2;

import listitem.AudioListAdapter;
import listitem.ListItem;

import ly.img.android.pesdk.backend.model.state.AbsLayerSettings;
import ly.img.android.pesdk.backend.model.state.HistoryState;
import ly.img.android.pesdk.backend.model.state.LayerListSettings;
import ly.img.android.pesdk.backend.model.state.layer.ImageStickerLayerSettings;
import ly.img.android.pesdk.backend.model.state.manager.Settings;
import ly.img.android.pesdk.ui.model.state.UiConfigSticker;
import ly.img.android.pesdk.ui.model.state.UiStateMenu;
import ly.img.android.pesdk.ui.widgets.HorizontalListView;
import ly.img.android.pesdk.ui.widgets.SeekSlider;
import ly.img.android.pesdk.utils.DataSourceArrayList;
import ui.util.ViewFadeListener;

/**
 * Panel of the selected image sticker. Its options (UiConfigSticker's option list) replace the
 * sticker, open its ink and tint colour pickers, and show a slider for its opacity, brightness,
 * contrast or saturation; its quick options add another sticker, delete, flip or bring it to the
 * front, and undo or redo. StickerOptionEventHandler keeps it in step with the sticker, the layer
 * list and the history.
 */
public class StickerOptionToolPanel extends AbstractToolPanel implements SeekSlider.SeekListener {

  /**
   * Tool ids that the click handler pushes or selects on UiStateMenu.
   */
  public static final String TOOL_STICKER_SELECTION = "imgly_tool_sticker_selection";
  public static final String TOOL_INK_COLOR = "imgly_tool_sticker_ink_color";
  public static final String TOOL_TINT_COLOR = "imgly_tool_sticker_tint_color";

  public final LayerListSettings layerListSettings;
  public final UiConfigSticker uiConfig;
  public HorizontalListView optionList;
  /**
   * The quick option list.
   */
  public HorizontalListView f;
  public AudioListAdapter optionAdapter;
  public AudioListAdapter quickOptionAdapter;
  /**
   * Kept so the refresh methods can walk the items, change their flags or colours and pass them to
   * refreshItem.
   */
  public ArrayList<GenericOption> options;
  public ArrayList<GenericOption> quickOptions;
  /**
   * The last image sticker seen by refresh. Unlike getCurrentSticker, it is kept when another kind
   * of layer is selected, and it is null until an image sticker has been selected.
   */
  public ImageStickerLayerSettings stickerSettings;
  public SeekSlider seekSlider;
  /**
   * The option the slider edits: 13 opacity, 12 brightness, 10 contrast, 11 saturation; -1 while
   * the slider is hidden.
   */
  public int sliderOption = -1;

  @Keep
  public StickerOptionToolPanel(StateHandler2 stateHandler) {
    super(stateHandler);
    layerListSettings = stateHandler.getStateModel(LayerListSettings.class);
    uiConfig = stateHandler.getStateModel(UiConfigSticker.class);
  }

  @Override
  public int getLayoutResource() {
    return R.layout.imgly_panel_tool_sticker_options;
  }

  @Override
  public Class<? extends Settings>[] getHistorySettings() {
    return new Class[]{LayerListSettings.class};
  }

  @Override
  public void onAttached(Context context, View view) {
    super.onAttached(context, view);
    // refresh runs before anything else, so stickerSettings is already set when t() and u() read
    // it at the end of this method.
    refresh();

    optionList = view.findViewById(R.id.optionList);
    f = view.findViewById(R.id.quickOptionList);
    seekSlider = view.findViewById(R.id.seekBar);
    seekSlider.setOnSeekBarChangeListener(this);

    options = (DataSourceArrayList) uiConfig.optionList.getValue(uiConfig, UiConfigSticker.properties[1]);
    optionAdapter = new AudioListAdapter();
    optionAdapter.setItems(options);
    // Each list gets its own listener instance, but all ids are handled in one switch, so an id
    // means the same in either list.
    optionAdapter.itemClickListener = new OptionClickListener();
    optionList.setAdapter(optionAdapter);

    quickOptions = (DataSourceArrayList) uiConfig.quickOptionList.getValue(uiConfig, UiConfigSticker.properties[2]);
    quickOptionAdapter = new AudioListAdapter();
    quickOptionAdapter.setItems(quickOptions);
    quickOptionAdapter.itemClickListener = new OptionClickListener();
    f.setAdapter(quickOptionAdapter);

    // First sync: undo and redo from the current history, then u() for bring to front, the colours
    // and the slider.
    p(getHistoryState());
    u();
  }

  /**
   * Takes the selected layer when it is an image sticker; another selection keeps the sticker
   * shown before.
   */
  @Override
  public void refresh() {
    AbsLayerSettings layer = layerListSettings.activeLayer;
    if (layer instanceof ImageStickerLayerSettings) {
      stickerSettings = (ImageStickerLayerSettings) layer;
    }
  }

  /**
   * The selected layer when it is an image sticker, else null.
   */
  public ImageStickerLayerSettings getCurrentSticker() {
    AbsLayerSettings layer = layerListSettings.activeLayer;
    return layer instanceof ImageStickerLayerSettings ? (ImageStickerLayerSettings) layer : null;
  }

  /**
   * Undo (9) and redo (8) are enabled while the history has a step to go.
   */
  public void p(HistoryState historyState) {
    // Null before onAttached, when there is nothing to update.
    if (quickOptions != null) {
      for (GenericOption item : quickOptions) {
        if (item instanceof ToggleOption && (item.id == 9 || item.id == 8)) {
          ((ToggleOption) item).enabled = item.id == 9 ? historyState.canUndo(1) : historyState.canRedo(1);
          quickOptionAdapter.refreshItem(item);
        }
      }
    }
  }

  /**
   * Bring to front (6) is enabled unless the sticker is already the top layer.
   */
  public void r() {
    if (quickOptions != null) {
      for (GenericOption item : quickOptions) {
        if (item instanceof ToggleOption && item.id == 6) {
          ((ToggleOption) item).enabled = !layerListSettings.isLayerLocked(layerListSettings.activeLayer);
          quickOptionAdapter.refreshItem(item);
        }
      }
    }
  }

  /**
   * The colour options show the sticker's colours: ink (1) and tint (2).
   */
  public void t() {
    // Does nothing before onAttached or before any image sticker has been seen.
    if (options != null && stickerSettings != null) {
      for (GenericOption item : options) {
        if (item instanceof ColorOption) {
          ((ColorOption) item).colorIndex = item.id == 1 ? stickerSettings.getInkColor() : stickerSettings.getTintColor();
          optionAdapter.refreshItem(item);
        }
      }
    }
  }

  /**
   * Shows the sticker's whole state again, after an undo, a redo or a new sticker picture.
   */
  public void u() {
    r();
    t();
    // The slider only moves while it is shown and a sticker is known. A hidden slider keeps its
    // old value until toggleSlider sets it.
    if (sliderOption != -1 && stickerSettings != null) {
      seekSlider.setValue(getSliderValue());
    }
  }

  /**
   * Shows the slider for the option, or hides it when the option is chosen again.
   */
  public void toggleSlider(GenericOption option) {
    // Example: at 12, tapping 12 again gives -1 and hides the slider, while tapping 13 switches
    // straight to opacity.
    sliderOption = sliderOption == option.id ? -1 : option.id;
    optionAdapter.setSelection(sliderOption == -1 ? null : option);
    if (sliderOption != -1) {
      // Opacity runs from clear to opaque, the others around the unchanged picture at 0.
      seekSlider.setMin(sliderOption == 13 ? 0f : -1f);
      seekSlider.setMax(1f);
      // The non-opacity sliders snap to 0, the unchanged value; opacity has no snap point.
      seekSlider.setSnapValue(sliderOption == 13 ? null : 0f);
      seekSlider.setNeutralStartPoint(0f);
      // With no sticker seen yet, the slider starts at 0.
      seekSlider.setValue(stickerSettings != null ? getSliderValue() : 0f);
    }
    seekSlider.setVisibility(sliderOption == -1 ? View.INVISIBLE : View.VISIBLE);
  }

  /**
   * Needs a non-null stickerSettings. Any id other than 13, 12 or 10, including -1, reads
   * saturation.
   */
  public float getSliderValue() {
    switch (sliderOption) {
      case 13:
        return stickerSettings.getOpacity();
      case 12:
        return stickerSettings.getBrightness();
      case 10:
        return stickerSettings.getContrast();
      default:
        return stickerSettings.getSaturation();
    }
  }

  @Override
  public void onProgressChanged(SeekSlider slider, float value) {
    // Values go to the selected layer, which may differ from stickerSettings. With no image
    // sticker selected the move is ignored, and a sliderOption of -1 matches no case.
    ImageStickerLayerSettings sticker = getCurrentSticker();
    if (sticker == null) {
      return;
    }
    switch (sliderOption) {
      case 13:
        sticker.setOpacity(value);
        break;
      case 12:
        sticker.setBrightness(value);
        break;
      case 10:
        sticker.setContrast(value);
        break;
      case 11:
        sticker.setSaturation(value);
        break;
    }
  }

  /**
   * A step of the history is saved when the slider is let go, not on each value.
   */
  @Override
  public void onStopTrackingTouch(SeekSlider slider, float value) {
    saveLocalState();
  }

  public class OptionClickListener implements AudioListAdapter.OnItemClickListener {
    @Override
    public void onItemClick(ListItem listItem) {
      GenericOption item = (GenericOption) listItem;
      UiStateMenu menu = getStateHandler().getStateModel(UiStateMenu.class);
      ImageStickerLayerSettings sticker = getCurrentSticker();
      switch (item.id) {
        case 0:
          // A new sticker: none is selected while the sticker tool is open.
          if (sticker != null) {
            sticker.setActive(false, true);
          }
          menu.selectTool(TOOL_STICKER_SELECTION);
          break;
        case 14:
          // The sticker tool replaces the picture of the selected sticker.
          menu.pushTool(TOOL_STICKER_SELECTION);
          break;
        case 1:
          menu.pushTool(TOOL_INK_COLOR);
          break;
        case 2:
          menu.pushTool(TOOL_TINT_COLOR);
          break;
        case 10:
        case 11:
        case 12:
        case 13:
          // The four adjustment ids share the one slider; toggleSlider sets which value it edits
          // and its range.
          toggleSlider(item);
          break;
        case 3:
          if (sticker != null) {
            // Flip toggles horizontal mirroring and records a history step at once.
            sticker.setHorizontalFlipped(!sticker.isHorizontalFlipped());
            saveLocalState();
          }
          break;
        case 6:
          if (sticker != null) {
            layerListSettings.bringLayerToFront(sticker);
            saveLocalState();
          }
          break;
        case 7:
          if (sticker != null) {
            layerListSettings.removeLayer(sticker);
            // Deletion ends with saveEndState, while the other edits here use saveLocalState.
            saveEndState();
          }
          break;
        case 9:
          // Undo and redo need no selected sticker; p sets whether their buttons are enabled.
          undoLocalState();
          break;
        case 8:
          redoLocalState();
          break;
      }
    }
  }

  /**
   * The sticker is deselected when the panel's tool is left; a tool it opened (a colour picker,
   * the sticker tool) only covers the panel, which stays attached, so the sticker stays selected.
   */
  @Override
  public int onBeforeDetach(View view, boolean revert) {
    AbsLayerSettings layer = getCurrentSticker();
    if (layer != null) {
      layer.setActive(false, true);
    }
    return super.onBeforeDetach(view, revert);
  }

  @Override
  public void onDetached() {
  }

  @Override
  public Animator createExitAnimator(View view) {
    // Exit sinks the whole view by the option list's height, not the view's own, while fading.
    AnimatorSet set = new AnimatorSet();
    set.playTogether(
        ObjectAnimator.ofFloat(view, "alpha", 1, 0),
        ObjectAnimator.ofFloat(view, "translationY", 0, optionList.getHeight())
    );
    set.addListener(new ViewFadeListener(view));
    set.setDuration(300);
    return set;
  }

  @Override
  public Animator createShowAnimator(View view) {
    AnimatorSet set = new AnimatorSet();
    // Show animates only the two lists, each rising by its own height and fading in. Other
    // children, such as the slider, are not animated.
    set.playTogether(
        ObjectAnimator.ofFloat(optionList, "alpha", 0, 1),
        ObjectAnimator.ofFloat(f, "alpha", 0, 1),
        ObjectAnimator.ofFloat(optionList, "translationY", optionList.getHeight(), 0),
        ObjectAnimator.ofFloat(f, "translationY", f.getHeight(), 0)
    );
    set.addListener(new ViewFadeListener(optionList, f));
    set.setDuration(300);
    return set;
  }
}
