/*
 * Adjustment panel that lets the user pick one colour adjustment and drag a slider to change it. A
 * tap in the option list sets seekMode, and applySeekMode reads the matching value from
 * ColorAdjustmentSettings, converts it to a slider position in -1..1 and animates the slider in or
 * out. onProgressChanged converts slider values back and writes them to the settings, and each
 * finished drag saves a history entry. The optional quick option list drives undo and redo through
 * the base class. The views are looked up in onAttached, so the animators and applySeekMode only
 * work after it has run.
 */
package ly.img.android.pesdk.ui.panels;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import androidx.annotation.Keep;
import androidx.recyclerview.widget.RecyclerView;

import ui.util.ViewFadeListener;

import com.viddy_videoeditor.R;

import java.util.ArrayList;

import app.state2.StateHandler2;

import app.crop.items.GenericOption;
import app.crop.items.IconOption;
import app.crop.items.ToggleOption;

import listitem.AudioListAdapter;
import listitem.ListItem;

import ly.img.android.pesdk.backend.model.state.ColorAdjustmentSettings;
import ly.img.android.pesdk.backend.model.state.HistoryState;
import ly.img.android.pesdk.backend.model.state.manager.Settings;
import ly.img.android.pesdk.ui.model.state.UiConfigAdjustment;
import ly.img.android.pesdk.ui.widgets.HorizontalListView;
import ly.img.android.pesdk.ui.widgets.SeekSlider;

public class AdjustmentToolPanel extends AbstractToolPanel
        implements SeekSlider.SeekListener, AudioListAdapter.OnItemClickListener {

    public AudioListAdapter optionAdapter;
    /**
     * Mode 2 means no adjustment is selected and the slider is hidden; modes 3 to 15 match option
     * ids, and 14 is the reset option.
     */
    public int seekMode = 2;
    public SeekSlider seekBar;
    public RecyclerView quickOptionList;
    public AudioListAdapter quickOptionAdapter;
    public HorizontalListView optionList;
    public ColorAdjustmentSettings colorSettings;
    public UiConfigAdjustment uiConfig;
    public ArrayList<GenericOption> quickOptions;

    @Keep
    public AdjustmentToolPanel(StateHandler2 stateHandler) {
        super(stateHandler);
        colorSettings = stateHandler.getStateModel(ColorAdjustmentSettings.class);
        uiConfig = stateHandler.getStateModel(UiConfigAdjustment.class);
    }

    /**
     * Toggle id 0 is enabled when history level 1 can undo and id 1 when it can redo; options that
     * are not toggles are left alone. Before onAttached, or when the layout has no quick option
     * list, quickOptions is null and nothing happens. quickOptionAdapter is set together with
     * quickOptions, so it is present whenever the loop runs.
     */
    public void updateOptionStates(HistoryState historyState) {
        if (quickOptions != null) {
            for (GenericOption option : quickOptions) {
                if (option instanceof ToggleOption) {
                    ToggleOption toggleOption = (ToggleOption) option;
                    toggleOption.enabled =
                            ((toggleOption.id == 1
                                    && historyState.canRedo(1)
                            ) || (toggleOption.id == 0
                                    && historyState.canUndo(1)));
                    quickOptionAdapter.refreshItem(toggleOption);
                }
            }
        }
    }

    @Override
    public int getLayoutResource() {
        return R.layout.imgly_panel_tool_adjust;
    }

    @Override
    public void onAttached(Context context, View view) {
        // Setup the optionAdapter and optionList
        super.onAttached(context, view);
        // createShowAnimator and createExitAnimator read this list's height, so they depend on
        // this lookup.
        optionList = (HorizontalListView) view.findViewById(R.id.optionList);
        optionAdapter = new AudioListAdapter();
        optionAdapter.setItems(uiConfig.toolOptions);
        optionAdapter.itemClickListener = this;
        optionList.setAdapter(optionAdapter);

        quickOptionList = (HorizontalListView) view.findViewById(R.id.quickOptionList);
        // The quick option list is optional in the layout; without it quickOptions stays null and
        // undo and redo are not offered here.
        if (quickOptionList != null) {
            quickOptionAdapter = new AudioListAdapter();
            quickOptions = uiConfig.historyOptions;
            quickOptionAdapter.setItems(quickOptions);
            quickOptionAdapter.itemClickListener = new QuickOptionClickListener();
            quickOptionList.setAdapter(quickOptionAdapter);
        }

        // locate the seekBar and add the current panel as listener.
        seekBar = (SeekSlider) view.findViewById(R.id.seekBar);
        // The slider is hidden at once, but its height is 0 until layout, so the runnable posted
        // below moves it and the quick list down by that height only after measuring.
        seekBar.setAlpha(0f);
        seekBar.setOnSeekBarChangeListener(this);
        // Move seekBar down to hide it.
        seekBar.post(new Runnable() {
            @Override
            public void run() {
                seekBar.setAlpha(0f);
                seekBar.setTranslationY(seekBar.getHeight());
                if (quickOptionList != null) {
                    quickOptionList.setTranslationY(seekBar.getHeight());
                }
            }
        });

    }
    /* ------------------------------------ Listener --------------------------------------------*/

    /**
     * A new <code>option</code> is selected in the option list
     */
    @Override
    public void onItemClick(ListItem listItem) {
        // The cast assumes every entry in uiConfig.toolOptions is an IconOption.
        IconOption option = (IconOption) listItem;
        // Reset all adjustments
        if (option.id == 14) {
            colorSettings.setGamma(1f);
            colorSettings.setBlacks(0f);
            colorSettings.setWhites(0f);
            colorSettings.setShadow(0f);
            colorSettings.setClarity(0f);
            colorSettings.setExposure(0f);
            colorSettings.setContrast(0f);
            colorSettings.setHighlight(0f);
            colorSettings.setSharpness(0f);
            colorSettings.setSaturation(0f);
            colorSettings.setBrightness(0f);
            colorSettings.setTemperature(0f);
            optionAdapter.setSelection(null);
        }

        int oldMode = seekMode;
        // Tapping the active option again turns it off. For example, with seekMode 5, a tap on
        // option 5 sets mode 2, clears the selection and hides the slider.
        boolean sameOption = oldMode == option.id;
        seekMode = sameOption ? 2 : option.id;
        if (sameOption) {
            optionAdapter.setSelection(null);
        }

        applySeekMode();
    }

    /* ------------------------------------- Custom funktions ------------------------------------*/

    public void applySeekMode() {
        // Each case is the inverse of onProgressChanged. For gamma 1.25 the value is 0.25 and the
        // position is 0.25; for gamma 0.75 the value is -0.25, which divided by 0.5 gives position
        // -0.5. Contrast 1.0 becomes position 0.5, and shadow 0.6 becomes 0.3.
        float seekPostion = 0;
        boolean showSeekBar = false;
        float value;
        switch (seekMode) {
            case 3:
                showSeekBar = true;
                value = colorSettings.getGamma2() - 1;
                seekPostion = value > 0 ? value : value / 0.5f;
                seekBar.setSnapValue(0f);
                break;
            case 4:
                showSeekBar = true;
                seekPostion = colorSettings.getClarity2();
                seekBar.setSnapValue(0f);
                break;
            case 5:
                showSeekBar = true;
                value = colorSettings.getContrast2();
                seekPostion = value > 0 ? value / 2 : value;
                seekBar.setSnapValue(0f);
                break;
            case 6:
                showSeekBar = true;
                seekPostion = colorSettings.getSaturation2();
                seekBar.setSnapValue(0f);
                break;
            case 7:
                showSeekBar = true;
                seekPostion = colorSettings.getBrightness2();
                seekBar.setSnapValue(0f);
                break;
            case 8:
                showSeekBar = true;
                seekPostion = colorSettings.getTemperature2();
                seekBar.setSnapValue(0f);
                break;
            case 9:
                showSeekBar = true;
                seekPostion = colorSettings.getHighlight2();
                seekBar.setSnapValue(0f);
                break;
            case 10:
                showSeekBar = true;
                seekPostion = colorSettings.getExposure2();
                seekBar.setSnapValue(0f);
                break;
            case 11:
                showSeekBar = true;
                value = colorSettings.getShadow2();
                seekPostion = value / 2;
                seekBar.setSnapValue(0f);
                break;
            case 12:
                showSeekBar = true;
                seekPostion = colorSettings.getBlacks2();
                seekBar.setSnapValue(0f);
                break;
            case 13:
                showSeekBar = true;
                seekPostion = colorSettings.getWhites2();
                seekBar.setSnapValue(0f);
                break;
            case 15:
                showSeekBar = true;
                seekPostion = colorSettings.getSharpness2();
                seekBar.setSnapValue(0f);
                break;
            case 2:
            case 14:
                // These modes leave the slider hidden and record the current settings in the
                // history of this panel's level.
                saveLocalState();
                break;
            default:
                // An id without a case here stops with an exception, so a new option needs a case
                // here and in onProgressChanged.
                throw new RuntimeException("Unsupported SeekMode " + seekMode);
        }
        // The percentage progress is read before the range is set and written back after, so the
        // slider stays at the same spot while steps, min and max change.
        float percentageProgress = seekBar.getPercentageProgress();
        seekBar.setSteps(1024);
        seekBar.setMin(-1f);
        seekBar.setMax(1f);
        seekBar.setPercentageProgress(percentageProgress);

        AnimatorSet animatorSet = new AnimatorSet();
        // The quick list animation starts from the slider's translation, so the list moves in step
        // with the slider.
        animatorSet.playTogether(
                ObjectAnimator.ofFloat(seekBar, "value", seekBar.getValue(), seekPostion),
                ObjectAnimator.ofFloat(seekBar, "alpha", seekBar.getAlpha(),
                        showSeekBar ? 1f : 0f),
                ObjectAnimator.ofFloat(seekBar, "translationY", seekBar.getTranslationY(),
                        showSeekBar ? 0f : seekBar.getHeight()),
                ObjectAnimator.ofFloat(quickOptionList, "translationY", seekBar.getTranslationY(),
                        showSeekBar ? 0f : seekBar.getHeight()));
        // With the slider shown, the stage overlap is the slider's resting screen top: its current
        // screen top minus its translation. With the slider hidden, -1 clears the overlap.
        int maxBottom = -1;
        if (showSeekBar) {
            int[] location = new int[2];
            seekBar.getLocationOnScreen(location);
            maxBottom = (int) (location[1] - seekBar.getTranslationY());
        }
        updateStageOverlapping(maxBottom);
        animatorSet.addListener(new ViewFadeListener(seekBar));
        animatorSet.setInterpolator(new AccelerateDecelerateInterpolator());
        animatorSet.setDuration(ANIMATION_DURATION);


        animatorSet.start();
    }

    @Override
    public Animator createShowAnimator(View toolbar) {
        // The panel fades in while sliding up from the height of the option list to its resting
        // place; createExitAnimator plays the reverse.
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(
                ObjectAnimator.ofFloat(toolbar, "alpha", 0f, 1f),
                ObjectAnimator.ofFloat(toolbar, "translationY", optionList.getHeight(), 0f));
        animatorSet.addListener(new ViewFadeListener(toolbar));
        animatorSet.setDuration(ANIMATION_DURATION);
        return animatorSet;
    }

    @Override
    public Animator createExitAnimator(View toolbar) {
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(
                ObjectAnimator.ofFloat(toolbar, "alpha", 1f, 0f),
                ObjectAnimator.ofFloat(toolbar, "translationY", 0f, optionList.getHeight()));
        animatorSet.addListener(new ViewFadeListener(toolbar));
        animatorSet.setDuration(ANIMATION_DURATION);
        return animatorSet;
    }

    @Override
    public Class<? extends Settings>[] getHistorySettings() {
        // Only ColorAdjustmentSettings is tracked, so saving, undo and redo in this panel store
        // and restore only those values.
        return new Class[]{ColorAdjustmentSettings.class};
    }

    @Override
    public void onStopTrackingTouch(SeekSlider seekSlider, float v) {
        // One history entry is saved per finished drag, not per progress step, so a single undo
        // reverts a whole gesture.
        saveLocalState();
    }

    @Override
    public void onDetached() {
        // Removing the listener stops later slider callbacks from writing to colorSettings after
        // the panel is gone.
        if (seekBar != null) {
            seekBar.setOnSeekBarChangeListener(null);
        }

    }

    @Override
    public void onProgressChanged(SeekSlider seekSlider, float v) {
        // The slider value v in -1..1 is mapped to the setting. Gamma is 1 + v above zero and 1 +
        // v/2 below it, so v 0.5 gives 1.5 and v -0.5 gives 0.75. Contrast doubles positive values
        // (v 0.5 gives 1.0), and shadow doubles all values. Modes 2 and 14 write nothing.
        switch (seekMode) {
            case 3:
                v = 1 + (v > 0 ? v : v * 0.5f);
                colorSettings.setGamma(v);
                break;
            case 4:
                colorSettings.setClarity(v);
                break;
            case 5:
                colorSettings.setContrast(v > 0 ? v * 2 : v);
                break;
            case 6:
                colorSettings.setSaturation(v);
                break;
            case 7:
                colorSettings.setBrightness(v);
                break;
            case 8:
                colorSettings.setTemperature(v);
                break;
            case 9:
                colorSettings.setHighlight(v);
                break;
            case 10:
                colorSettings.setExposure(v);
                break;
            case 11:
                colorSettings.setShadow(v * 2);
                break;
            case 12:
                colorSettings.setBlacks(v);
                break;
            case 13:
                colorSettings.setWhites(v);
                break;
            case 15:
                colorSettings.setSharpness(v);
                break;
            default:
                break;
        }
    }

    /**
     * Id 0 undoes and id 1 redoes at this panel's calculated history level; other ids are ignored.
     * Both base methods return early when the level has nothing to undo or redo.
     */
    public class QuickOptionClickListener implements AudioListAdapter.OnItemClickListener {
        /* ------------------------------------ Listener --------------------------------------------*/

        /**
         * A quick option (undo or redo) is selected
         */
        @Override
        public void onItemClick(ListItem listItem) {
            int option = ((GenericOption) listItem).id;
            switch (option) {
                case 0:
                    undoLocalState();
                    break;
                case 1:
                    redoLocalState();
                    break;
            }
        }
    }
}
