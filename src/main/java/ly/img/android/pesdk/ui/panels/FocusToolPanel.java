/*
 * Lets the user choose a focus mode and its intensity for the shared FocusSettings state.
 * FocusSettings is switched active when the panel attaches and inactive in onBeforeDetach, so it
 * is active only while the panel is in use. The option list comes from UiConfigFocus, and the
 * option whose mode matches the current setting is preselected. The 0-to-1 slider writes the
 * intensity and marks the preview dirty. showSeekBar animates the slider in or out and reports the
 * stage overlap, hiding it for the no-focus mode on attach and on every mode change.
 */
package ly.img.android.pesdk.ui.panels;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.View;

import androidx.annotation.Keep;

import app.crop.items.FocusOption;

import app.state2.StateHandler2;

import com.viddy_videoeditor.R;

import java.util.ArrayList;

import listitem.AudioListAdapter;
import listitem.ListItem;

import ly.img.android.pesdk.backend.model.state.FocusSettings;
import ly.img.android.pesdk.backend.model.state.FocusSettings.FocusMode;
import ly.img.android.pesdk.backend.model.state.manager.Settings;
import ly.img.android.pesdk.ui.model.state.UiConfigFocus;
import ly.img.android.pesdk.ui.widgets.HorizontalListView;
import ly.img.android.pesdk.ui.widgets.SeekSlider;
import ly.img.android.pesdk.utils.DataSourceArrayList;

import ui.util.ViewFadeListener;

public class FocusToolPanel extends AbstractToolPanel implements SeekSlider.SeekListener, AudioListAdapter.OnItemClickListener {
  public FocusSettings focusSettings;
  public UiConfigFocus uiConfig;

  public HorizontalListView optionList;

  public SeekSlider seekBar;


  @Keep
  public FocusToolPanel(StateHandler2 stateHandler2) {
    super(stateHandler2);

    this.focusSettings = stateHandler2.getStateModel(FocusSettings.class);
    this.uiConfig = stateHandler2.getStateModel(UiConfigFocus.class);
  }


  @Override
  public int getLayoutResource() {
    return R.layout.imgly_panel_tool_focus;
  }

  @Override
  public Class<? extends Settings>[] getHistorySettings() {
    return new Class[]{FocusSettings.class};
  }

  @Override
  public void onAttached(Context context, View panelLayout) {
    super.onAttached(context, panelLayout);

    focusSettings.setActive(true, true);

    seekBar = panelLayout.findViewById(R.id.seekBar);
    // getHeight returns 0 before the view has been laid out, so the slider is hidden at once with
    // alpha. The downward translation by its height is applied in a posted runnable, not here.
    if (focusSettings.getFocusMode() == FocusMode.NO_FOCUS) {
      seekBar.setAlpha(0F);
      seekBar.post(new Runnable() {
        @Override
        public void run() {
          seekBar.setTranslationY(seekBar.getHeight());
        }
      });
    }
    seekBar.setMin(0);
    seekBar.setMax(1F);
    // A 0-to-1 range in 200 steps gives 0.005 per step.
    seekBar.setSteps(200);
    seekBar.setValue(focusSettings.getIntensity());
    seekBar.setOnSeekBarChangeListener(this);

    optionList = panelLayout.findViewById(R.id.optionList);

    AudioListAdapter optionListAdapter = new AudioListAdapter();

    ArrayList focusOptions = (DataSourceArrayList) uiConfig.optionList.getValue(uiConfig, UiConfigFocus.PROPERTIES[0]);
    FocusOption selectedOption = null;
    // The loop does not break, so when several options share the current mode the last one is
    // selected; when none match, the selection stays null.
    for (FocusOption item : (ArrayList<FocusOption>) focusOptions) {
      if (item.getFocusMode() == focusSettings.getFocusMode()) {
        selectedOption = item;
      }
    }

    optionListAdapter.setItems(focusOptions);
    optionListAdapter.itemClickListener = this;
    optionListAdapter.setSelection(selectedOption);
    optionList.setAdapter(optionListAdapter);

    // The delay holds the slider animation back 300 ms, the same length as the panel's show
    // animation.
    showSeekBar(FocusMode.NO_FOCUS != focusSettings.getFocusMode(), true);
  }


  @Override
  public void onDetached() {
    if (seekBar != null) {
      // Removing the listener stops the detached slider from writing intensity into FocusSettings.
      seekBar.setOnSeekBarChangeListener(null);
    }
  }

  @Override
  public int onBeforeDetach(View rootView, boolean resetChanges) {
    focusSettings.setActive(false, true);

    return super.onBeforeDetach(rootView, resetChanges);
  }

  @Override
  public void onProgressChanged(SeekSlider seekSlider, float v) {
    focusSettings.setIntensity(v);
    // Marking the preview dirty after each change lets the preview redraw with the new intensity.
    focusSettings.markPreviewDirty();
  }

  @Override
  public void onStopTrackingTouch(SeekSlider seekSlider, float v) {

  }

  @Override
  public void onItemClick(ListItem itemInterface) {
    FocusOption focusOption = (FocusOption) itemInterface;

    focusSettings.setFocusMode(focusOption.getFocusMode());
    // Mode changes animate the slider without the attach delay, hiding it only for NO_FOCUS.
    showSeekBar(FocusMode.NO_FOCUS != focusSettings.getFocusMode(), false);
  }


  public void showSeekBar(boolean show, boolean delay) {

    // Both animations start from the slider's current alpha and translation, so a call made
    // mid-animation continues from where the slider is.
    AnimatorSet animatorSet = new AnimatorSet();
    animatorSet.playTogether(
        ObjectAnimator.ofFloat(seekBar, "alpha", seekBar.getAlpha(), show ? 1F : 0F),
        ObjectAnimator.ofFloat(seekBar, "translationY", seekBar.getTranslationY(), show ? 0F : seekBar.getHeight()));

    int yOverLap = -1;
    if (show) {
      int[] location = new int[2];
      seekBar.getLocationOnScreen(location);
      // Subtracting the translation gives the slider's screen top at zero translation, its
      // position once shown; when hiding, -1 is reported instead.
      yOverLap = (int) (location[1] - seekBar.getTranslationY());
    }

    updateStageOverlapping(yOverLap);

    animatorSet.addListener(new ViewFadeListener(seekBar));
    if (delay) {
      animatorSet.setStartDelay(300);
    }
    animatorSet.setDuration(300);
    animatorSet.start();
  }


  @Override
  public Animator createExitAnimator(View rootView) {
    // Slides the panel down by the option list's height and fades it out over 300 ms;
    // createShowAnimator reverses both.
    ObjectAnimator exitAnimator = ObjectAnimator.ofFloat(rootView, "translationY", 0, optionList.getHeight());
    ObjectAnimator exitAlphaAnimator = ObjectAnimator.ofFloat(rootView, "alpha", 1, 0);
    AnimatorSet animatorSet = new AnimatorSet();
    animatorSet.playTogether(exitAlphaAnimator, exitAnimator);
    animatorSet.addListener(new ViewFadeListener(rootView));
    animatorSet.setDuration(300);
    return animatorSet;
  }

  @Override
  public Animator createShowAnimator(View rootView) {
    ObjectAnimator translationYAnimator = ObjectAnimator.ofFloat(rootView, "translationY", optionList.getHeight(), 0);
    ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(rootView, "alpha", 0, 1);
    AnimatorSet animatorSet = new AnimatorSet();
    animatorSet.playTogether(alphaAnimator, translationYAnimator);
    animatorSet.addListener(new ViewFadeListener(rootView));
    animatorSet.setDuration(300);
    return animatorSet;
  }


}
