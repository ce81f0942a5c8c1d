/*
 * Controls an audio overlay already applied to the video: shows its title and artist, a slider for
 * the level between video and overlay sound, and quick options. On attach the quick options come
 * from UiConfigAudio; option id 0 toggles video playback and id 1 removes the overlay and returns
 * the menu to its base tool. With no overlay set on attach, the audio gallery tool is pushed so
 * one can be picked. animateForMenu switches between show and exit animations as the menu's
 * current panel changes, cancelling any still running.
 */
package ly.img.android.pesdk.ui.panels;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Keep;

import com.viddy_videoeditor.R;

import java.util.ArrayList;
import java.util.Iterator;

import org.jetbrains.annotations.NotNull;

import app.state2.StateHandler2;

import ly.img.android.ToolType;
import ly.img.android.pesdk.backend.decoder.VideoSource;
import ly.img.android.pesdk.backend.model.state.AudioOverlaySettings;
import ly.img.android.pesdk.backend.model.state.HistoryState;
import ly.img.android.pesdk.backend.model.state.LoadState;
import ly.img.android.pesdk.backend.model.state.VideoCompositionSettings;
import ly.img.android.pesdk.backend.model.state.VideoState;
import ly.img.android.pesdk.backend.model.state.manager.Settings;
import ly.img.android.pesdk.ui.model.state.UiConfigAudio;
import ly.img.android.pesdk.ui.model.state.UiStateMenu;
import ly.img.android.pesdk.ui.widgets.HorizontalListView;
import ly.img.android.pesdk.ui.widgets.SeekSlider;
import ly.img.android.pesdk.utils.DataSourceArrayList;

import kotlin.jvm.internal.Reflection;

import app.crop.items.GenericOption;
import app.crop.items.ToggleOption;

import kotlin.jvm.internal.Intrinsics;


import listitem.AudioListAdapter;
import listitem.ListItem;
import ui.util.ViewFadeListener;

import asset.AudioItem;

public class AudioOverlayOptionsToolPanel extends AbstractToolPanel {

  @NotNull
  public final VideoCompositionSettings videoCompositionSettings;
  @NotNull public final AudioOverlaySettings audioOverlaySettings;
  @NotNull public final VideoState videoState;
  @NotNull public final UiStateMenu uiStateMenu;

  public final LoadState loadState;

  public final UiConfigAudio uiConfigAudio;
  /**
   * Same list object handed to quickOptionAdapter in onAttached; null before that, which
   * refreshQuickOptions checks.
   */
  public ArrayList<GenericOption> quickOptions;
  public AudioListAdapter quickOptionAdapter;
  /**
   * Animator last started by animateForMenu, kept so the next call can cancel it.
   */
  public Animator currentAnimator;
  public TextView titleView;

  /**
   * Recomputes every ToggleOption: enabled is true only for id 0 while the video is playing and
   * false otherwise, and each toggle row is redrawn.
   */
  public void refreshQuickOptions(@NotNull HistoryState historyState) {
    Intrinsics.checkNotNullParameter(historyState, "historyState");
    if (quickOptions != null) {
      for (Iterator<GenericOption> iterator = quickOptions.iterator(); iterator.hasNext(); ) {
        GenericOption item = iterator.next();
        if (item instanceof ToggleOption) {

          ToggleOption toggle = (ToggleOption) item;
          (toggle).enabled = (toggle).getId() == 0 && videoState.isPlaying;

          quickOptionAdapter.refreshItem(item);
        }
      }
    }
  }

  /**
   * Title and artist count as missing when null or empty. With both present the composition title
   * string formats them; with one present it is shown alone; with neither the text is set to null.
   * Nothing happens without a title view.
   */
  public final void updateTitle() {
    if (titleView != null) {

      AudioItem audioOverlay = audioOverlaySettings.getAudioOverlay();

      CharSequence title = audioOverlay != null ? audioOverlay.metadataTitle : null;

      title = title == null || title.length() == 0 ? null : title;
      CharSequence artist = audioOverlay != null ? audioOverlay.metadataArtist : null;
      artist = artist == null || artist.length() == 0 ? null : artist;

      CharSequence titleText = null;

      if (title != null && artist != null) {
        titleText = titleView.getResources().getString(R.string.vesdk_audio_composition_title, audioOverlay != null ? audioOverlay.getTitle() : "",
            audioOverlay != null ? audioOverlay.getArtist() : "");
      } else {
        titleText = title != null ? title : artist;
      }

      titleView.setText(titleText);
    }
  }

  @Override
  public void onAttached(@NotNull Context context, @NotNull View view) {
    super.onAttached(context, view);

    final HorizontalListView quickOptionList = view.findViewById(R.id.quickOptionList);
    if (quickOptionList != null) {

      quickOptions = uiConfigAudio.getQuickOptionSettings();

      quickOptionAdapter.setItems((DataSourceArrayList<GenericOption>) quickOptions);
      quickOptionAdapter.itemClickListener = new AudioListAdapter.OnItemClickListener<ListItem>() {
        @Override
        public final void onItemClick(ListItem listItem) {
          GenericOption clickedOption = listItem instanceof GenericOption ? (GenericOption) listItem : null;

          // Items that are not GenericOption map to -1 and trigger nothing.
          int id = clickedOption != null ? clickedOption.getId() : -1;

          if (id == 0) {
            if (videoState.isPlaying) {
              videoState.stopPlayback();
            } else {
              videoState.startPlayback();
            }
          } else if (id == 1) {
            audioOverlaySettings.setAudioOverlay(null);
            uiStateMenu.resetToGround();
          }
        }
      };
      quickOptionList.setAdapter(quickOptionAdapter);

    }

    // With no overlay there is nothing to adjust here, so the gallery tool is pushed on top.
    if (audioOverlaySettings.getAudioOverlay() == null) {
      uiStateMenu.pushTool("imgly_tool_audio_gallery");
    }

  }

  /**
   * Detaching is prevented only while the composition has no parts and the loaded video source is empty.
   */
  @Override
  public boolean canDetach() {
    boolean canDetach;

    // The read lock covers only the read of the parts, and the finally block releases it even if
    // that read throws.
    videoCompositionSettings.acquirePartListReadLock();
    try {
      boolean partsEmpty = videoCompositionSettings.getParts().isEmpty();
      canDetach = true;
      if (partsEmpty) {
        VideoSource videoSource = loadState.getVideoSource();
        // A null video source yields a null type, which is not EMPTY, so detaching stays allowed.
        if ((videoSource != null ? videoSource.getSourceType() : null) == VideoSource.SOURCE_TYPE.EMPTY) {
          canDetach = false;
        }
      }
    } finally {
      videoCompositionSettings.releasePartListReadLock();
    }

    return canDetach;
  }

  @Override
  public void onDetachPrevented(Boolean onBackPressed) {
    super.onDetachPrevented(onBackPressed);

    ((UiStateMenu) getStateHandler().getStateModel(Reflection.getOrCreateKotlinClass(UiStateMenu.class))).close();

  }

  @NotNull
  @Override
  public final ToolType feature() {
    return ToolType.TRIM;
  }

  @NotNull
  @Override
  public Class<? extends Settings<?>>[] getHistorySettings() {
    return new Class[0];
  }

  @Override
  public int getLayoutResource() {
    return R.layout.imgly_panel_tool_audio_composition;
  }

  @Override
  public boolean isCancelable() {
    return false;
  }

  @Override
  public void onDetached() {

  }

  @Override
  public void preAttach(@NotNull Context context, @NotNull View view) {
    super.preAttach(context, view);

    titleView = view.findViewById(R.id.title);
    if (titleView != null) {
      titleView.setText("");
    }

    updateTitle();

    final SeekSlider seekBar = view.findViewById(R.id.seekBar);
    if (seekBar != null) {
      seekBar.setLabelFormatter(new SeekLevelLabelFormatter(view));
    }

    if (seekBar != null) {
      // Range -1 to 1 with 0 as snap and neutral point; negative values get the video-level label
      // and positive values the overlay-level label from SeekLevelLabelFormatter.
      seekBar.setMin(-1.0F);
      seekBar.setMax(1.0F);
      seekBar.setSnapValue(0.0F);
      seekBar.setNeutralStartPoint(0.0F);
      seekBar.setValue(audioOverlaySettings.getAudioLevelValue());
      seekBar.setOnSeekBarChangeListener(new SeekSlider.SeekListener() {
        @Override
        public void onSeekStarted(@NotNull SeekSlider slider, float value) {

        }

        @Override
        public void onSeekChanged(@NotNull SeekSlider slider, float value) {
          // Each change is written straight to the settings; the start of a drag does nothing.
          audioOverlaySettings.setAudioLevelValue(value);
        }
      });
    }
  }

  @Override
  public Animator createExitAnimator(@NotNull View view) {

    // With an overlay still set the view is hidden at once, so the exit animation runs on a view
    // that is already gone.
    if (audioOverlaySettings.getAudioOverlay() != null) {
      view.setVisibility(View.GONE);
    }

    AnimatorSet animatorSet = new AnimatorSet();
    ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(view, "alpha", view.getAlpha(), 0f);
    ObjectAnimator translateAnimator = ObjectAnimator
        .ofFloat(view, "translationY", 0f, view.getHeight());
    animatorSet.playTogether(alphaAnimator, translateAnimator);
    animatorSet.addListener(new ViewFadeListener(view));
    animatorSet.setDuration(300);
    return animatorSet;
  }

  @Override
  public Animator createShowAnimator(@NotNull View view) {

    AnimatorSet animatorSet = new AnimatorSet();
    ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(view, "alpha", 0f, 1f);
    ObjectAnimator translateAnimator = ObjectAnimator
        .ofFloat(view, "translationY", view.getHeight(), 0f);
    animatorSet.playTogether(alphaAnimator, translateAnimator);
    animatorSet.addListener(new ViewFadeListener(view));
    animatorSet.setDuration(300);
    return animatorSet;
  }

  public final void animateForMenu(@NotNull UiStateMenu menu) {
    Intrinsics.checkNotNullParameter(menu, "menu");
    Animator animator = this.currentAnimator;

    if (animator != null) {
      animator.cancel();
    }

    // Shows when the menu's current panel is this one; otherwise the exit animation runs at twice
    // its length, 300 ms becoming 600 ms.
    if (Intrinsics.areEqual(menu.getCurrentPanel(), this)) {
      animator = createShowAnimator(AudioOverlayOptionsToolPanel.this.toolView);
    } else {
      animator = createExitAnimator(AudioOverlayOptionsToolPanel.this.toolView);
      animator.setDuration(animator.getDuration() * (long) 2);
    }

    this.currentAnimator = animator;
    animator.start();
  }

  @Keep
  public AudioOverlayOptionsToolPanel(@NotNull StateHandler2 stateHandler) {
    super(stateHandler);
    Intrinsics.checkNotNullParameter(stateHandler, "stateHandler");

    this.videoCompositionSettings = stateHandler.getStateModel(VideoCompositionSettings.class);
    this.audioOverlaySettings = stateHandler.getStateModel(AudioOverlaySettings.class);
    this.videoState = stateHandler.getStateModel(VideoState.class);
    this.uiStateMenu = stateHandler.getStateModel(UiStateMenu.class);
    this.loadState = stateHandler.getStateModel(LoadState.class);
    this.uiConfigAudio = stateHandler.getStateModel(UiConfigAudio.class);
    // Created here so onAttached can fill it without a null check.
    this.quickOptionAdapter = new AudioListAdapter();
  }


}
