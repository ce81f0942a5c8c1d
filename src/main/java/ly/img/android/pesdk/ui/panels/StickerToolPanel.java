/*
 * Sticker panel: a horizontal option list of categories and other entries drives a grid that shows
 * the selected category's stickers. Clicking a sticker looks up its ImageStickerConfig and either
 * adds a new image sticker layer or passes the asset to the existing one; clicking a category
 * stores its index and refills the grid; a gallery entry launches an image picker. The panel
 * registers itself on the sticker list data source in onAttached so additions schedule delayed
 * selection runnables, and onDetached unregisters it and clears the picking flag.
 */
package ly.img.android.pesdk.ui.panels;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.Keep;
import androidx.recyclerview.widget.RecyclerView;

import com.viddy_videoeditor.R;

import java.util.List;

import app.state2.StateHandler2;

import asset.ImageStickerConfig;

import dallebex.CategorySelectedRunnable;
import dallebex.GalleryResultCallback;
import dallebex.SelectOptionRunnable;
import dallebex.SelectRangeRunnable;

import items.GalleryItem;
import app.crop.items.KeyedItem;
import app.crop.items.StickerCategory;
import app.crop.items.StickerItem;

import editor.ui.BaseEditorActivity;


import listitem.AudioListAdapter;
import listitem.ListItem;

import ly.img.android.SdkCore;
import ly.img.android.pesdk.backend.model.state.AbsLayerSettings;
import ly.img.android.pesdk.backend.model.state.AssetConfig;
import ly.img.android.pesdk.backend.model.state.LayerListSettings;
import ly.img.android.pesdk.backend.model.state.layer.ImageStickerLayerSettings;
import ly.img.android.pesdk.backend.model.state.layer.SpriteLayerSettings;
import ly.img.android.pesdk.backend.model.state.manager.Settings;
import ly.img.android.pesdk.ui.model.state.UiConfigSticker;
import ly.img.android.pesdk.ui.model.state.UiStateSticker;
import ly.img.android.pesdk.ui.widgets.DraggableExpandView;
import ly.img.android.pesdk.ui.widgets.HorizontalListView;
import ui.util.ViewFadeListener;
import ly.img.android.pesdk.utils.DataSourceArrayList;

public class StickerToolPanel extends AbstractToolPanel implements AudioListAdapter.OnItemClickListener, DataSourceArrayList.Callback {

  public static final int layoutResId = R.layout.imgly_panel_tool_sticker;
  /**
   * Shared across instances; onAttached resets its data and type each time, and each launch uses a
   * copy.
   */
  public static Intent galleryIntent = new Intent(Intent.ACTION_PICK);
  public LayerListSettings layerListSettings;
  public RecyclerView grid;
  public AudioListAdapter optionAdapter;
  public AudioListAdapter gridAdapter;
  public HorizontalListView optionList;
  public UiConfigSticker uiConfig;
  public UiStateSticker uiState;
  public DraggableExpandView expandView;
  public ImageStickerLayerSettings imageStickerSettings;
  public AssetConfig assetConfig;
  /**
   * Set on the first sticker click and cleared only in onDetached, so after one sticker is applied
   * further sticker clicks are not handled until the panel is detached.
   */
  public boolean isPickingImage = false;

  @Keep
  public StickerToolPanel(StateHandler2 stateHandler) {
    super(stateHandler);
    assetConfig = (AssetConfig) stateHandler.getSettings(AssetConfig.class);
    layerListSettings = (LayerListSettings) stateHandler.getSettings(LayerListSettings.class);
    uiConfig = (UiConfigSticker) stateHandler.getSettings(UiConfigSticker.class);
    uiState = stateHandler.getStateModel(UiStateSticker.class);
  }

  @Override
  public Class<? extends Settings>[] getHistorySettings() {
    return new Class[]{LayerListSettings.class};
  }

  /**
   * With no current image sticker layer a new layer is created from the asset, added, made active
   * and saved as a local history step; otherwise the asset goes to the existing layer via p0 and
   * no history step is saved here.
   */
  public void updateLayerSettings(ImageStickerConfig asset) {
    if (imageStickerSettings == null) {
      SpriteLayerSettings imageStickerSettings = getStateHandler()
          .createSettingsModel(ImageStickerLayerSettings.class, asset);
      layerListSettings.addLayer(imageStickerSettings);
      layerListSettings.setActiveLayer(imageStickerSettings);
      saveLocalState();
    } else {
      imageStickerSettings.p0(asset);
      // Only assets whose mode equals 1 get their ink and tint colours set to 0.
      if (asset.mode == 1) {
        imageStickerSettings.setInkColor(0);
        imageStickerSettings.setTintColor(0);
      }
    }

    // expandView is optional in the layout; when present e(false) is called on it.
    if (expandView != null) {
      expandView.e(false);
    }
  }

  @Override
  public void onAttached(final Context context, View v) {
    super.onAttached(context, v);
    galleryIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
    galleryIntent.putExtra(Intent.EXTRA_MIME_TYPES, new String[]{"image/*"});

    AbsLayerSettings layerSettings = layerListSettings.activeLayer;
    imageStickerSettings = layerSettings instanceof ImageStickerLayerSettings
        ? (ImageStickerLayerSettings) layerSettings : null;

    grid = v.findViewById(R.id.grid);
    optionList = v.findViewById(R.id.optionList);
    expandView = v.findViewById(R.id.expandView);

    // Registering here and removing in onDetached keeps list changes from reaching a detached
    // panel.
    DataSourceArrayList stickerListsValue = uiConfig.getStickerListsValue();
    stickerListsValue.addCallback(this);

    if (optionList != null) {
      optionAdapter = new AudioListAdapter();
      optionAdapter.setItems(stickerListsValue);
      optionAdapter.itemClickListener = this;
      optionList.setAdapter(optionAdapter);
    }

    if (grid != null) {
      gridAdapter = new AudioListAdapter();
      gridAdapter.itemClickListener = this;
      grid.setAdapter(gridAdapter);
    }

    // Example: items [gallery, catA, catB] with selectedIndex 0 give the gallery item, so the loop
    // reads index 0 then 1 and stops on catA; if no item is a category, the last one read stays
    // selected.
    ListItem item = optionAdapter.getItem(uiState.selectedIndex);

    // Fall back to the first category when the stored selection is not a category.
    int i = 0;
    while (item != null && !(item instanceof StickerCategory) && i < optionAdapter.getItemCount()) {
      item = optionAdapter.getItem(i++);
    }

    if (item != null) {
      optionAdapter.scrollToItem(item);
      optionAdapter.setSelection(item);
    }

  }

  @Override
  public void onItemChanged(List list, int index) {
  }

  @Override
  public void onItemToRemove(List list, int index) {
  }

  @Override
  public void onItemRemoved(List list, int index) {
  }

  @Override
  public void onItemAdded(List list, int position) {
    // Posting puts the selection on optionList's UI queue 100 ms after the data source reports the
    // new position.
    optionList
        .postDelayed(new SelectOptionRunnable(this, position), 100);
  }

  @Override
  public void onItemRangeToRemove(List list, int from, int to) {
  }

  @Override
  public void onItemRangeAdded(List list, int from, int to) {
    optionList.postDelayed(new SelectRangeRunnable(this, from, to), 100);
  }

  @Override
  public void onItemRangeRemoved(List list, int from, int size) {
  }

  @Override
  public void onListChanged(List list) {
  }

  @Override
  public void onItemClick(ListItem listItem) {
    // Every clicked item is cast to KeyedItem, so the adapters must only hold keyed items.
    KeyedItem clickedItem = (KeyedItem) listItem;
    if (!isPickingImage && clickedItem instanceof StickerItem) {
      isPickingImage = true;

      String configID = ((StickerItem) clickedItem).getKey();
      ImageStickerConfig asset = (ImageStickerConfig) assetConfig.getAssetList(ImageStickerConfig.class).find(configID);

      updateLayerSettings(asset);
    }
    else if (clickedItem instanceof StickerCategory) {
      // The stored index is the category's position in the option adapter's data, which the next
      // onAttached reads back.
      int p = optionAdapter.dataSource.getItems().indexOf(clickedItem);
      uiState.selectedIndex = p;
      uiState.notifyStateChange("UiStateSticker.SELECTED_CATEGORY_CHANGED", false);

      // The grid is scrolled to the top before being refilled so the new category starts at its
      // first sticker.
      grid.scrollToPosition(0);
      gridAdapter.setItems(((StickerCategory) clickedItem).items);
      if (expandView != null) {
        expandView.post(new CategorySelectedRunnable(this));
      }
    }
    else if (clickedItem instanceof GalleryItem) {
      BaseEditorActivity activity = getActivity();
      try {
        // Launches a copy of the shared intent; the result goes to GalleryResultCallback, and a
        // missing picker app only shows a toast.
        activity.startActivityWithCallback(
            new Intent(galleryIntent),
            new GalleryResultCallback(this)
        );
      } catch (ActivityNotFoundException e) {
        Toast.makeText(SdkCore.getContext(), R.string.imgly_no_gallery_found, Toast.LENGTH_LONG).show();
      }
    }
  }

  @Override
  public Animator createExitAnimator(View view) {
    AnimatorSet set = new AnimatorSet();
    set.playTogether(
        ObjectAnimator.ofFloat(view, "alpha", 1, 0),
        ObjectAnimator.ofFloat(view, "translationY", 0, optionList.getHeight()));

    set.addListener(new ViewFadeListener(view));
    set.setDuration(300);
    return set;
  }

  @Override
  public Animator createShowAnimator(View view) {
    AnimatorSet set = new AnimatorSet();
    set.playTogether(
        ObjectAnimator.ofFloat(optionList, "alpha", 0, 1),
        ObjectAnimator.ofFloat(expandView, "alpha", 0, 1),
        ObjectAnimator.ofFloat(optionList, "translationY", optionList.getHeight(), 0),
        ObjectAnimator.ofFloat(expandView, "translationY", expandView.getHeight() / 2f, 0));

    set.addListener(new ViewFadeListener(optionList, expandView));
    set.setDuration(300);
    return set;
  }

  @Override
  public int getLayoutResource() {
    return layoutResId;
  }

  @Override
  public int onBeforeDetach(View view, boolean animated) {
    // The active layer is cleared only for animated detaches.
    if (animated) {
      layerListSettings.setActiveLayer(null);
    }

    return super.onBeforeDetach(view, animated);
  }

  @Override
  public void onDetached() {
    uiConfig.getStickerListsValue().removeCallback(this);
    isPickingImage = false;
  }

}
