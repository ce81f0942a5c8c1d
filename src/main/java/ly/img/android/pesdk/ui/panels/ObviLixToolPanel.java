/*
 * Edits the text and colour of a text-design layer. onAttached fills the input with the selected
 * design layer's text, or leaves it empty, picks the starting colour into m and binds a colour
 * list whose click listener updates m. Nothing is written to the layers until onBeforeDetach.
 * Unless the panel is reverted, the trimmed text there updates, removes or creates a layer, and
 * only then does the base class record history over LayerListSettings. getDesign decides which
 * design a newly created layer gets.
 */
package ly.img.android.pesdk.ui.panels;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.annotation.Keep;

import com.viddy_videoeditor.R;

import app.crop.items.ColorItem;
import app.crop.items.ObviLixItem;
import app.dallebex.ObviLixItemClickListener;
import app.obvilix.ObviLix;
import app.state2.StateHandler2;

import listitem.AudioListAdapter;

import ly.img.android.pesdk.backend.model.state.AbsLayerSettings;
import ly.img.android.pesdk.backend.model.state.AssetConfig;
import ly.img.android.pesdk.backend.model.state.LayerListSettings;
import ly.img.android.pesdk.backend.model.state.layer.ObviLixLayerSettings;
import ly.img.android.pesdk.backend.model.state.manager.Settings;
import ly.img.android.pesdk.ui.model.state.UiConfigObviLix;
import ly.img.android.pesdk.ui.model.state.UiStateObviLix;
import ly.img.android.pesdk.ui.widgets.HorizontalListView;
import ly.img.android.pesdk.utils.DataSourceArrayList;
import ui.util.ViewFadeListener;

/**
 * Panel for the text of a text design. Accepting it lays the text out in a design, in the colour
 * chosen here, as a new text design layer; with a text design layer selected, that layer takes the
 * text and colour instead.
 */
public class ObviLixToolPanel extends AbstractToolPanel {

  public LayerListSettings layerListSettings;
  public AssetConfig assetConfig;
  public UiStateObviLix uiState;
  public EditText inputField;
  public HorizontalListView optionList;
  public AudioListAdapter colorAdapter;

  /**
   * The colour of the design, set by the colour list through ObviLixItemClickListener.
   */
  public int m = Color.WHITE;

  @Keep
  public ObviLixToolPanel(StateHandler2 stateHandler) {
    super(stateHandler);
    layerListSettings = stateHandler.getStateModel(LayerListSettings.class);
    assetConfig = stateHandler.getStateModel(AssetConfig.class);
    uiState = stateHandler.getStateModel(UiStateObviLix.class);
  }

  @Override
  public int getLayoutResource() {
    return R.layout.imgly_panel_tool_text_design;
  }

  @Override
  public Class<? extends Settings>[] getHistorySettings() {
    // History covers only the layer list, which is where onBeforeDetach adds, removes or changes
    // layers.
    return new Class[]{LayerListSettings.class};
  }

  @Override
  public void onAttached(Context context, View view) {
    super.onAttached(context, view);
    inputField = view.findViewById(R.id.textInputField);
    optionList = view.findViewById(R.id.optionList);

    // An edited layer starts from its own text and colour, a new design from the default colour
    // or else the first of the list.
    UiConfigObviLix config = uiState.config;
    DataSourceArrayList<ColorItem> colors = config.getColorList();
    Integer defaultColor = (Integer) config.defaultTextColorValue.getValue(config, UiConfigObviLix.PROPERTIES[3]);
    // Precedence example: editing a layer whose colour is red keeps red even when a default is
    // configured. With no layer and no default, the first list colour is used. With an empty list
    // as well, m stays white.
    ObviLixLayerSettings settings = getObviLixSettings();
    if (settings != null) {
      m = settings.X();
    } else if (defaultColor != null) {
      m = defaultColor;
    } else if (!colors.isEmpty()) {
      m = colors.get(0).getColorValue().getColor();
    }
    inputField.setText(settings != null ? settings.h0() : "");
    // The cursor is put after the last character, so typing continues the existing text.
    inputField.setSelection(inputField.getText().length());

    colorAdapter = new AudioListAdapter();
    colorAdapter.setItems(colors);
    // The click listener receives the panel itself, so a tap can change m, the colour that
    // onBeforeDetach writes.
    colorAdapter.itemClickListener = new ObviLixItemClickListener(this);
    // The loop does not stop at a match, so if two entries share colour m the later one is
    // selected. With no match, setSelection is never called.
    for (ColorItem item : colors) {
      if (item.getColorValue().getColor() == m) {
        colorAdapter.setSelection(item);
      }
    }
    optionList.setAdapter(colorAdapter);
  }

  /**
   * The design of a new text: the one last chosen, else the configured default, else the first
   * listed. Null if none of them is a registered design.
   */
  public ObviLix getDesign() {
    UiConfigObviLix config = uiState.config;
    String id = uiState.designId;
    if (id == null) {
      id = (String) config.defaultLayoutIdValue.getValue(config, UiConfigObviLix.PROPERTIES[4]);
    }
    if (id == null && !config.getObviLixList().isEmpty()) {
      id = ((ObviLixItem) config.getObviLixList().get(0)).getKey();
    }
    // find receives whichever id the fallbacks produced, which is null when there is no last
    // choice, no default and an empty design list.
    return assetConfig.getAssetList(ObviLix.class).find(id);
  }

  public ObviLixLayerSettings getObviLixSettings() {
    AbsLayerSettings layerSettings = layerListSettings.activeLayer;
    // Any other kind of selected layer, or no selection, counts as no text design here.
    return layerSettings instanceof ObviLixLayerSettings ? (ObviLixLayerSettings) layerSettings : null;
  }

  @Override
  public int onBeforeDetach(View view, boolean revert) {
    InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
    // The keyboard is hidden first, on every detach, reverts included.
    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);

    // The layer changes come before the base saves the history, so one undo takes them back.
    if (!revert && inputField != null) {
      // Because of the trim, input made only of spaces counts as empty.
      String text = inputField.getText().toString().trim();
      ObviLixLayerSettings settings = getObviLixSettings();
      // Example: clearing the text of a selected design layer deletes that layer, while clearing
      // it with nothing selected changes nothing.
      if (text.isEmpty()) {
        if (settings != null) {
          layerListSettings.removeLayer(settings);
        }
      } else if (settings != null) {
        // An existing layer keeps its design; only its text and colour are written.
        settings.C.setValue(settings, ObviLixLayerSettings.N[5], text);
        settings.D.setValue(settings, ObviLixLayerSettings.N[6], m);
      } else {
        // If no design is found, the typed text is dropped and no layer is created.
        ObviLix design = getDesign();
        if (design != null) {
          settings = getStateHandler().createSettingsModel(ObviLixLayerSettings.class, design, text);
          settings.D.setValue(settings, ObviLixLayerSettings.N[6], m);
          layerListSettings.addLayer(settings);
          // The new layer is made active, so getObviLixSettings returns it from now on.
          layerListSettings.setActiveLayer(settings);
        }
      }
    }
    return super.onBeforeDetach(view, revert);
  }

  @Override
  public void onDetached() {
  }

  @Override
  public Animator createExitAnimator(View view) {
    // Exit fades out while sinking by the view height over 300 ms; the show animation below runs
    // the same values in reverse.
    AnimatorSet set = new AnimatorSet();
    set.playTogether(
        ObjectAnimator.ofFloat(view, "alpha", 1, 0),
        ObjectAnimator.ofFloat(view, "translationY", 0, view.getHeight())
    );
    set.addListener(new ViewFadeListener(view));
    set.setDuration(300);
    return set;
  }

  @Override
  public Animator createShowAnimator(View view) {
    AnimatorSet set = new AnimatorSet();
    set.playTogether(
        ObjectAnimator.ofFloat(view, "alpha", 0, 1),
        ObjectAnimator.ofFloat(view, "translationY", view.getHeight(), 0)
    );
    set.addListener(new ViewFadeListener(view));
    set.setDuration(300);
    return set;
  }
}
