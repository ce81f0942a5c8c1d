/*
 * Panel for the active ObviLix layer, built in onAttached from two lists: design options from
 * uiConfig and quick actions read from a uiConfig property. Clicking a design finds the matching
 * ObviLix asset in AssetConfig, writes it into the active layer and records a local history step.
 * Quick actions are dispatched by numeric id to undo, redo, remove, bring to front, switch tool or
 * flip invert. refresh re-reads the active layer and moves the design highlight to match; undo and
 * redo cover LayerListSettings only.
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

import app.state2.StateHandler2;

import app.crop.items.GenericOption;
import app.crop.items.ObviLixItem;
import app.crop.items.TextInvertItem;
import app.crop.items.ToggleOption;

import app.obvilix.ObviLix;

import listitem.AudioListAdapter;
import listitem.ListItem;

import ui.util.NamedList;

import ly.img.android.pesdk.backend.model.state.AbsLayerSettings;
import ly.img.android.pesdk.backend.model.state.AssetConfig;
import ly.img.android.pesdk.backend.model.state.HistoryState;
import ly.img.android.pesdk.backend.model.state.LayerListSettings;
import ly.img.android.pesdk.backend.model.state.layer.ObviLixLayerSettings;
import ly.img.android.pesdk.backend.model.state.manager.Settings;
import ly.img.android.pesdk.ui.model.state.UiConfigObviLix;
import ly.img.android.pesdk.ui.model.state.UiStateMenu;
import ly.img.android.pesdk.ui.model.state.UiStateObviLix;
import ly.img.android.pesdk.ui.widgets.HorizontalListView;
import ui.util.ViewFadeListener;
import ly.img.android.pesdk.utils.DataSourceArrayList;

public class ObviLixOptionToolPanel extends AbstractToolPanel {

  /**
   * State models fetched once in the constructor; obviLixSettings is only set when the active
   * layer is an ObviLixLayerSettings, so it can stay null and every user checks it.
   */
  public UiStateObviLix uiState;
  public LayerListSettings layerListSettings;
  public HorizontalListView optionList;
  public HorizontalListView quickOptionList;
  public UiConfigObviLix uiConfig;
  public AssetConfig assetConfig;
  public AudioListAdapter listAdapter;
  public AudioListAdapter quickOptionAdapter;
  public ObviLixLayerSettings obviLixSettings;

  public ArrayList<GenericOption> quickOptions;
  public NamedList<ObviLixItem> designOptions;

  /**
   * Maps quick option ids to actions: 3 undo, 4 redo, 2 remove layer, 1 bring to front, 5 switch
   * tool, 0 invert toggle; any other id does nothing.
   */
  public class QuickOptionClickListener implements AudioListAdapter.OnItemClickListener {
    @Override
    public void onItemClick(ListItem listItem) {
      GenericOption item = (GenericOption) listItem;
      switch (item.id) {
        case 3:
          undoLocalState();
          break;
        case 4:
          redoLocalState();
          break;
        // Reads the active layer again rather than the cached field, so a layer that is no longer
        // an ObviLix layer is left untouched.
        case 2:
          ObviLixLayerSettings designSettings = getObviLixSettings();
          if (designSettings != null) {
            layerListSettings.removeLayer(designSettings);
            // Removal records an end-of-session history step, while bring-to-front below records a
            // local one.
            saveEndState();
          }
          break;
        case 1:
          designSettings = getObviLixSettings();
          if (designSettings != null) {
            layerListSettings.bringLayerToFront(designSettings);
            saveLocalState();
          }
          break;

        case 5:
          getStateHandler().getStateModel(UiStateMenu.class)
              .selectTool("imgly_tool_text_design");
          break;

        // Unlike the other cases this one uses the cached obviLixSettings field, so it does
        // nothing until onAttached or refresh has found an ObviLix layer.
        case 0:
          if (obviLixSettings == null) {
            break;
          }
          // Flips the value from k0, hands it to m0, then copies k0 back into the item so its
          // displayed state follows the layer rather than the local variable.
          boolean invertText = !obviLixSettings.k0();
          obviLixSettings.m0(invertText);
          ((TextInvertItem) item).inverted = obviLixSettings.k0();
          quickOptionAdapter.refreshItem(item);
          break;
      }
    }
  }

  /**
   * Only ToggleOption items are refreshed; ids 4 and 3 are enabled when one redo or undo step is
   * available, e.g. with one undo and no redo step, undo is enabled and redo disabled, and other
   * toggles keep their flag.
   */
  public void refreshQuickOptions(HistoryState historyState) {
    if (quickOptions != null) {
      for (GenericOption item : quickOptions) {
        if (item instanceof ToggleOption) {
          if (((ToggleOption) item).id == 4
              || ((ToggleOption) item).id == 3) {
            boolean enable = (((ToggleOption) item).id == 4 && historyState
                .canRedo(1)) || (((ToggleOption) item)
                .id == 3 && historyState
                .canUndo(1));
            ((ToggleOption) item).enabled = enable;
          }
          quickOptionAdapter.refreshItem(item);
        }
      }
    }
  }

  @Keep
  public ObviLixOptionToolPanel(StateHandler2 stateHandler) {
    super(stateHandler);
    layerListSettings = (LayerListSettings) getStateHandler()
        .getSettings(LayerListSettings.class);
    uiConfig = (UiConfigObviLix) getStateHandler().getSettings(UiConfigObviLix.class);
    assetConfig = (AssetConfig) getStateHandler().getSettings(AssetConfig.class);
    uiState = getStateHandler().getStateModel(UiStateObviLix.class);
  }

  @Override
  public int getLayoutResource() {
    return R.layout.imgly_panel_tool_text_design_option;
  }

  @Override
  public Class<? extends Settings>[] getHistorySettings() {
    return new Class[]{LayerListSettings.class};
  }

  @Override
  public void onAttached(final Context context, View view) {
    super.onAttached(context, view);

    designOptions = uiConfig.getObviLixList();
    optionList = view.findViewById(R.id.optionList);
    quickOptionList = view.findViewById(R.id.quickOptionList);

    listAdapter = new AudioListAdapter();
    // setSelection below needs both listAdapter and obviLixSettings, so both are set before it
    // runs.
    listAdapter.setItems(designOptions);
    listAdapter.itemClickListener = new DesignOptionClickListener();

    AbsLayerSettings layerSettings = layerListSettings.activeLayer;
    if (layerSettings instanceof ObviLixLayerSettings) {
      obviLixSettings = (ObviLixLayerSettings) layerSettings;
    }

    setSelection();

    // quickOptionList may be absent from the layout, in which case quickOptions and
    // quickOptionAdapter stay null and refreshQuickOptions and updateToggleStates skip their work.
    if (quickOptionList != null) {
      quickOptions = (DataSourceArrayList) uiConfig.quickOptionList.getValue(uiConfig, UiConfigObviLix.PROPERTIES[0]);

      quickOptionAdapter = new AudioListAdapter();
      quickOptionAdapter.setItems(quickOptions);
      quickOptionAdapter.itemClickListener = new QuickOptionClickListener();
      quickOptionList.setAdapter(quickOptionAdapter);

      // Seeds each invert item from the layer's k0 before first display, so the toggle matches the
      // layer without a click.
      for (GenericOption item : quickOptions) {
        if (item instanceof TextInvertItem && obviLixSettings != null) {
          ((TextInvertItem) item).inverted = obviLixSettings.k0();
        }
      }
    }

    if (optionList != null) {
      optionList.setAdapter(listAdapter);
    }
  }

  @Override
  public void refresh() {
    // Any other kind of active layer keeps the previous cached settings and selection.
    AbsLayerSettings layerSettings = layerListSettings.activeLayer;
    if (layerSettings instanceof ObviLixLayerSettings) {
      obviLixSettings = (ObviLixLayerSettings) layerSettings;
      setSelection();
    }
  }

  /**
   * Toggle id 1 (bring to front) is enabled only while the active layer is not locked; every
   * ToggleOption is redrawn.
   */
  public void updateToggleStates() {
    if (quickOptions != null) {
      for (GenericOption item : quickOptions) {
        if (item instanceof ToggleOption) {
          if (((ToggleOption) item).id == 1) {
            ((ToggleOption) item).enabled = !layerListSettings.isLayerLocked(layerListSettings.activeLayer);
          }
          quickOptionAdapter.refreshItem(item);
        }
      }
    }
  }

  @Override
  public int onBeforeDetach(View view, boolean animated) {
    // The active layer is deactivated before the panel leaves.
    AbsLayerSettings layer = getObviLixSettings();
    if (layer != null) {
      layer.setActive(false, true);
    }

    return super.onBeforeDetach(view, animated);
  }

  @Override
  public void onDetached() {
  }

  /**
   * Matches the design whose name equals the id from b0(); requires listAdapter and designOptions
   * from onAttached.
   */
  public void setSelection() {
    if (obviLixSettings != null) {
      String id = obviLixSettings.b0().id;
      listAdapter.setSelection(designOptions.getByName(id));
    }
  }

  public ObviLixLayerSettings getObviLixSettings() {
    AbsLayerSettings layerSettings = layerListSettings.activeLayer;
    if (layerSettings instanceof ObviLixLayerSettings) {
      return (ObviLixLayerSettings) (layerSettings);
    }
    return null;
  }


  public class DesignOptionClickListener implements AudioListAdapter.OnItemClickListener {
    @Override
    public void onItemClick(ListItem listItem) {
      ObviLixItem item = (ObviLixItem) listItem;
      ObviLixLayerSettings settings = getObviLixSettings();
      // Looks the clicked item's key up among the registered ObviLix assets; a missing asset or a
      // non-ObviLix active layer makes the click a no-op.
      ObviLix asset = (ObviLix) assetConfig.getAssetList(ObviLix.class).find(item.getKey());

      if (settings != null && asset != null) {
        uiState.designId = asset.getVersionedId();
        // Writes the asset through property E with N[7], then sends the CONFIG change and a p0
        // call with the current nanoTime before the local history step is saved.
        settings.E.setValue(settings, ObviLixLayerSettings.N[7], asset);
        settings.notifyStateChange("ObviLixLayerSettings.CONFIG", false);
        settings.p0(System.nanoTime());
        saveLocalState();
      }
    }
  }

  @Override
  public Animator createExitAnimator(View view) {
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
    set.playTogether(
        ObjectAnimator.ofFloat(optionList, "alpha", 0, 1),
        ObjectAnimator.ofFloat(quickOptionList, "alpha", 0, 1),
        ObjectAnimator.ofFloat(optionList, "translationY", optionList.getHeight(), 0),
        ObjectAnimator.ofFloat(quickOptionList, "translationY", quickOptionList.getHeight(), 0)
    );

    set.addListener(new ViewFadeListener(optionList, quickOptionList));
    set.setDuration(300);
    return set;
  }

}
