/*
 * Lets the user browse audio categories and tracks, preview a track, and apply it as the audio
 * overlay when the panel closes. Categories from UiConfigAudio fill the category list, and
 * clicking one loads its tracks into the song list. Clicking a track stores it in UiStateAudio,
 * mutes the video and plays it through the panel's own AudioSourcePlayer. The category list is
 * observed through DataSourceArrayList callbacks, so a change touching the selected category
 * refreshes its row. onBeforeDetach stops the preview, commits or keeps the overlay and unmutes;
 * onDetached drops the list callback added in onAttached.
 */
package ly.img.android.pesdk.ui.panels;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Keep;
import androidx.recyclerview.widget.RecyclerView;

import com.viddy_videoeditor.R;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import app.state2.StateHandler2;

import asset.AudioItem;

import app.crop.items.AudioCategory;
import app.crop.items.AudioTrackItem;
import app.crop.items.KeyedItem;

import app.dallebex.AudioGalleryCollapseTask;
import app.dallebex.AudioGalleryResetTask;

import ly.img.android.ToolType;
import ly.img.android.pesdk.backend.decoder.sound.AudioSourcePlayer;
import ly.img.android.pesdk.backend.model.state.AssetConfig;
import ly.img.android.pesdk.backend.model.state.AudioOverlaySettings;
import ly.img.android.pesdk.backend.model.state.TrimSettings;
import ly.img.android.pesdk.backend.model.state.VideoState;
import ly.img.android.pesdk.backend.model.state.manager.Settings;
import ly.img.android.pesdk.ui.model.state.UiConfigAudio;
import ly.img.android.pesdk.ui.model.state.UiStateAudio;
import ly.img.android.pesdk.ui.model.state.UiStateMenu;
import ly.img.android.pesdk.ui.widgets.DraggableExpandView;
import ly.img.android.pesdk.utils.DataSourceArrayList;

import kotlin.jvm.internal.Intrinsics;

import listitem.AudioListAdapter;
import listitem.ListItem;

import ui.util.ViewFadeListener;

public class AudioGalleryToolPanel extends AbstractToolPanel implements AudioListAdapter.OnItemClickListener,
    DataSourceArrayList.Callback {

  /**
   * Optional: createShowAnimator and onItemClick check it for null, because the layout may not
   * contain R.id.expandView.
   */
  public DraggableExpandView expandView;
  public RecyclerView audioListView;
  /**
   * Track clicked last in the song list; clicking the same track again clears it and stops the
   * preview.
   */
  public KeyedItem selectedAudio;
  public RecyclerView categoryListView;
  public AudioListAdapter categoryListAdapter;
  public AudioListAdapter audioListAdapter;

  @NotNull public final UiConfigAudio uiConfigAudio;
  @NotNull public final UiStateMenu uiStateMenu;
  @NotNull public final VideoState videoState;
  @NotNull public final AssetConfig assetConfig;
  @NotNull public final TrimSettings trimSettings;
  @NotNull public final UiStateAudio uiStateAudio;
  @NotNull public final AudioOverlaySettings audioOverlaySettings;
  /**
   * Preview player created and registered with the event registry in the constructor, separate
   * from video playback.
   */
  @NotNull public final AudioSourcePlayer audioSourcePlayer;


  @Override
  public void preAttach(@NotNull Context context, @NotNull View view) {
    super.preAttach(context, view);


    expandView = view.findViewById(R.id.expandView);

    // Both lists are required, so a layout missing either id fails here with the lookup named in
    // the message.
    final View prePrintDrawable = view.findViewById(R.id.songList);
    Intrinsics.checkNotNullExpressionValue(prePrintDrawable, "view.findViewById(R.id.songList)");
    audioListView = (RecyclerView) prePrintDrawable;
    final View optionList = view.findViewById(R.id.optionList);
    Intrinsics.checkNotNullExpressionValue(optionList, "view.findViewById(R.id.optionList)");
    categoryListView = (RecyclerView) optionList;
  }

  @Override
  public void onAttached(@NotNull Context context, @NotNull View view) {
    super.onAttached(context, view);
    DataSourceArrayList<ListItem> categoryList = uiConfigAudio.getAudioTrackListsSettings();

    // Paired with removeCallback in onDetached, so the panel only observes the list while it is
    // attached.
    categoryList.addCallback(this);

    categoryListAdapter = new AudioListAdapter();
    categoryListAdapter.setItems(categoryList);
    categoryListAdapter.itemClickListener = this;
    categoryListView.setAdapter(categoryListAdapter);

    audioListAdapter = new AudioListAdapter();
    audioListAdapter.itemClickListener = this;
    audioListView.setAdapter(audioListAdapter);


    // A highlighted source in UiStateAudio whose key differs from the applied overlay's versioned
    // id is cleared, so the gallery opens showing only what is actually applied; when both are
    // null nothing changes.
    final AudioItem currentAudio = audioOverlaySettings.getAudioOverlay();
    if (!Intrinsics.areEqual(currentAudio != null ? currentAudio.getVersionedId() : null,
        uiStateAudio.getAudioSource() != null ? uiStateAudio.getAudioSource().getKey() : null)) {
      uiStateAudio.setAudioSource(null);
    }

    // Select the first audio category of the list
    ListItem firstCategory = null;
    // Only AudioCategory entries qualify, and the first one found wins.
    for (Object item : categoryListAdapter.getData()) {
      if (item instanceof AudioCategory) {
        firstCategory = (ListItem) item;
        break;
      }
    }

    if (firstCategory != null) {
      // Opens the first category as a click would and marks it selected in the category row.
      categoryListAdapter.dispatchItemClick(firstCategory);
      categoryListAdapter.setSelection(firstCategory);

      // The track highlight is posted to run after the current attach pass, once the category
      // click has handed its tracks to audioListAdapter.
      categoryListView.post(new Runnable() {
        @Override
        public void run() {
          AudioListAdapter adapter = audioListAdapter;
          if (adapter == null) {
            Intrinsics.throwUninitializedPropertyAccessException("audioListAdapter");
          }
          adapter.setSelection(uiStateAudio.getAudioSource());
        }
      });
    }
  }

  @Override
  public int onBeforeDetach(@NotNull View view, boolean onBackPressed) {
    // Any running preview ends before the panel leaves.
    audioSourcePlayer.setAudioSource(null);
    audioSourcePlayer.stop();

    // Back keeps the overlay as it was. Otherwise the highlighted key is looked up in the
    // AudioItem asset list, and with no highlight the overlay is set to null.
    if (!onBackPressed) {
      AudioItem audioItem = null;
      if (uiStateAudio.getAudioSource() != null) {
        audioItem = assetConfig.getAssetList(AudioItem.class).find(uiStateAudio.getAudioSource().getKey());
      }

      audioOverlaySettings.setAudioOverlay(audioItem);
    }

    // Without an overlay the menu returns to its base tool; with one, the video is seeked to
    // position 0.
    if (audioOverlaySettings.getAudioOverlay() == null) {
      uiStateMenu.resetToGround();
    } else {
      videoState.requestSeek(0);
    }

    // Undoes the mute applied in onItemClick while a track was previewed.
    trimSettings.setMuted(false);
    return super.onBeforeDetach(view, onBackPressed);
  }

  public void onItemInserted(@NotNull List itemList, int index) {

  }

  @Override
  public void onItemAdded(@NotNull List itemList, int index) {

  }

  /**
   * Runs 100 ms later and refreshes and scrolls to the selected category only when the move passes
   * over its index: with track index 2, a move from 1 to 4 matches (1 <= 2 and 4 > 2), a move from
   * 3 to 5 does not.
   */
  public void onItemMoved(@NotNull List itemList, final int fromIndex, final int toIndex) {
    audioListView.postDelayed(new Runnable() {
      @Override
      public void run() {
        if (fromIndex <= uiStateAudio.getTrackIndex() && toIndex > uiStateAudio.getTrackIndex()) {
          getCategoryAdapter().refreshItem(getCategoryAdapter().getItem(uiStateAudio.getTrackIndex()));
          getCategoryAdapter().scrollToItem(getCategoryAdapter().getItem(uiStateAudio.getTrackIndex()));
        }
      }
    }, 100);
  }

  @Override
  public void onItemRemoved(@NotNull List itemList, int index) {

  }

  @Override
  public void onItemRangeRemoved(@NotNull List itemList, int positionStart, int itemCount) {

  }

  public void onItemRangeChanged(@NotNull List itemList, int positionStart, int itemCount) {

  }

  public void onItemsCleared(@NotNull List itemList) {

  }

  /**
   * Same delayed refresh, but only when the changed position equals the selected category index,
   * e.g. position 3 with track index 3.
   */
  @Override
  public void onItemChanged(@NotNull List itemList, final int position) {
    audioListView.postDelayed(new Runnable() {
      @Override
      public void run() {
        if (uiStateAudio.getTrackIndex() == position) {
          getCategoryAdapter().refreshItem(getCategoryAdapter().getItem(position));
          getCategoryAdapter().scrollToItem(getCategoryAdapter().getItem(position));
        }
      }
    }, 100);
  }

  @Override
  public void onListChanged(@NotNull List itemList) {

  }

  @Override
  public void onItemRangeAdded(@NotNull List itemList, int fromIndex, int toIndex) {

  }

  @Override
  public void onItemToRemove(@NotNull List itemList, int index) {

  }

  @Override
  public void onItemRangeToRemove(@NotNull List itemList, int fromIndex, int toIndex) {

  }

  @Override
  public boolean isCancelable() {
    return true;
  }

  @Override
  public void onDetached() {
    uiConfigAudio.getAudioTrackListsSettings().removeCallback(this);
  }

  @Override
  public int getLayoutResource() {
    return R.layout.imgly_panel_tool_audio_gallery;
  }

  @Nullable
  @Override
  public Animator createShowAnimator(@NotNull View view) {
    AnimatorSet animatorSet = new AnimatorSet();

    // Falls back to the song list when the layout has no expandView.
    ViewGroup expand = expandView;

    if (expand == null) {
      expand = audioListView;
    }


    // The category row fades in while rising from one full height below; the track area rises from
    // half its height, and all four animations run together for 300 ms.
    ObjectAnimator categoryListAnim = ObjectAnimator.ofFloat(categoryListView, "alpha", 0f, 1f);
    ObjectAnimator categoryListVertAnim = ObjectAnimator.ofFloat(categoryListView, "translationY", categoryListView.getHeight(), 0f);

    ObjectAnimator audioListAnim = ObjectAnimator.ofFloat(expand, "alpha", 0f, 1f);
    ObjectAnimator audioListVertAnim = ObjectAnimator.ofFloat(expand, "translationY", expand.getHeight() / 2f, 0f);


    animatorSet.playTogether(categoryListAnim, categoryListVertAnim, audioListAnim, audioListVertAnim);

    animatorSet.addListener(new ViewFadeListener(categoryListView, expand));
    animatorSet.setDuration(300);
    return animatorSet;
  }

  @Nullable
  @Override
  public Animator createExitAnimator(@NotNull View view) {
    AnimatorSet animatorSet = new AnimatorSet();
    ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(view, "alpha", 1f, 0f);
    // Exit fades the whole panel while sliding it down by the song list's height.
    ObjectAnimator translateAnimator = ObjectAnimator.ofFloat(view, "translationY", 0f, audioListView.getHeight());
    animatorSet.playTogether(alphaAnimator, translateAnimator);
    animatorSet.addListener(new ViewFadeListener(view));
    animatorSet.setDuration(300);
    return animatorSet;
  }


  @Override
  public void onItemClick(ListItem item) {
    AudioItem audioItem;
    // Category click: its adapter position becomes the track index, the change is announced, the
    // song list scrolls to the top and shows the category's tracks, and a collapse task is posted
    // when an expand view exists.
    if (item instanceof AudioCategory) {
      int position = categoryListAdapter.indexOf(item);
      uiStateAudio.setTrackIndex(position);
      uiStateAudio.notifyStateChange("UiStateAudio.SELECTED_CATEGORY_CHANGED", false);
      audioListView.scrollToPosition(0);

      audioListAdapter.setItems(((AudioCategory) item).items);

      if (expandView != null) {
        expandView.post(new AudioGalleryCollapseTask(this));
      }

    } else if (item instanceof AudioTrackItem) {
      // Clicking the selected track again acts as a toggle: a reset task is posted, the selection
      // cleared and the preview source removed.
      if (Intrinsics.areEqual(selectedAudio, item)) {
        audioListView.post(new AudioGalleryResetTask(this));
        selectedAudio = null;

        audioSourcePlayer.setAudioSource(null);
        uiStateAudio.setAudioSource(null);

      } else {
        selectedAudio = (KeyedItem) item;

        // Video sound is muted while a track is previewed; onBeforeDetach unmutes it.
        trimSettings.setMuted(true);

        uiStateAudio.setAudioSource((AudioTrackItem) item);
        // The keyed item is resolved against the AudioItem assets; when nothing resolves, the
        // player source is set to null.
        audioItem = ((KeyedItem) item).resolve(assetConfig.getAssetList(AudioItem.class));

        audioSourcePlayer.setAudioSource(audioItem != null ? audioItem.audioSource : null);
      }
    }
  }

  /**
   * Returns the category adapter, throwing the uninitialized-property exception if onAttached has
   * not created it yet.
   */
  private AudioListAdapter getCategoryAdapter() {
    AudioListAdapter categoryListAdapter = this.categoryListAdapter;

    if (categoryListAdapter == null) {
      Intrinsics.throwUninitializedPropertyAccessException("categoryListAdapter");
    }

    return categoryListAdapter;
  }

  @NotNull
  @Override
  public Class<? extends Settings<?>>[] getHistorySettings() {
    return new Class[0];
  }

  @NotNull
  @Override
  public final ToolType feature() {
    return ToolType.AUDIO;
  }

  @Keep
  public AudioGalleryToolPanel(@NotNull StateHandler2 stateHandler) {
    super(stateHandler);
    Intrinsics.checkNotNullParameter(stateHandler, "stateHandler");

    this.uiConfigAudio = stateHandler.getStateModel(UiConfigAudio.class);

    this.uiStateMenu = stateHandler.getStateModel(UiStateMenu.class);
    this.videoState = stateHandler.getStateModel(VideoState.class);
    this.assetConfig = stateHandler.getStateModel(AssetConfig.class);
    this.trimSettings = stateHandler.getStateModel(TrimSettings.class);
    this.uiStateAudio = stateHandler.getStateModel(UiStateAudio.class);
    this.audioOverlaySettings = stateHandler.getStateModel(AudioOverlaySettings.class);
    audioSourcePlayer = new AudioSourcePlayer();
    // Registered so the preview player receives the state handler's events.
    stateHandler.eventRegistry.register(audioSourcePlayer);
  }

}
