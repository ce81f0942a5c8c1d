/*
 * Runs the options panel for the active frame. onAttached fills two adapters: one from the
 * configured option list and one from the quick-option list. Both report clicks to onItemClick,
 * which acts on the option id: layer order, local redo or undo, toggling the seek slider between
 * scale and opacity, or pushing the frame replacement tool. seekMode decides what applySeekMode
 * shows and where onProgressChanged writes the slider value, and releasing the slider saves local
 * state. frameSettings.Q(true, true) on attach is paired with Q(false, true) in onBeforeDetach.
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

import asset.FrameItem;

import ly.img.android.pesdk.backend.model.state.FrameSettings;
import ly.img.android.pesdk.backend.model.state.HistoryState;
import ly.img.android.pesdk.backend.model.state.LayerListSettings;
import ly.img.android.pesdk.backend.model.state.manager.Settings;
import ly.img.android.pesdk.ui.model.state.UiConfigFrame;
import ly.img.android.pesdk.ui.model.state.UiStateMenu;
import ly.img.android.pesdk.ui.widgets.HorizontalListView;
import ly.img.android.pesdk.ui.widgets.SeekSlider;
import ui.util.ViewFadeListener;
import ly.img.android.pesdk.utils.DataSourceArrayList;

import app.crop.items.ToggleOption;
import app.crop.items.GenericOption;

import listitem.AudioListAdapter;
import listitem.ListItem;


public class FrameOptionToolPanel extends AbstractToolPanel implements AudioListAdapter.OnItemClickListener, SeekSlider.SeekListener {
    public HorizontalListView optionList;
    public HorizontalListView quickOptionList;
    public SeekSlider seekSlider;
    // Mode 1 hides the seek slider
    public SeekMode seekMode = SeekMode.NONE;
    /**
     * Quick-option items shared with quickAdapter. updateItemsFromHistory and updateLayerItems
     * change their enabled flags in place and then refresh them. The field stays null until
     * onAttached, and both methods do nothing while it is null.
     */
    public ArrayList<GenericOption> currentItems;
    public LayerListSettings layerListSettings;
    public UiConfigFrame uiConfigFrame;
    public AudioListAdapter quickAdapter;
    /**
     * The slider animation still running, if any. applySeekMode keeps it here so the next call can
     * cancel it before starting a new one.
     */
    public AnimatorSet seekAnimatorSet = null;
    public AudioListAdapter mainAdapter;
    public FrameSettings frameSettings;

    @Keep
    public FrameOptionToolPanel(StateHandler2 stateHandler) {
        super(stateHandler);
        frameSettings = getStateHandler().get(FrameSettings.class);
        uiConfigFrame = stateHandler.get(UiConfigFrame.class);
        layerListSettings = getStateHandler().get(LayerListSettings.class);
    }

    @Override
    public void onAttached(Context context, View view) {
        super.onAttached(context, view);
        seekSlider = view.findViewById(R.id.seekBar);
        optionList = view.findViewById(R.id.optionList);
        quickOptionList = view.findViewById(R.id.quickOptionList);

        // Counterpart of the Q(false, true) call in onBeforeDetach.
        frameSettings.Q(true, true);
        //handle push of replacement panel
        if ("imgly_frame_none".equals(frameSettings.V().getVersionedId())) {
            getStateHandler().get(UiStateMenu.class).pushTool("imgly_tool_frame_replacement");
        }

        // The -1..1 range with 100 steps is only a starting point, because applySeekMode sets the
        // bounds for each mode. The slider starts transparent and shifted down by its own height,
        // and the quick list is shifted by the same amount so the two can slide up together.
        if (seekSlider != null) {
            seekSlider.setOnSeekBarChangeListener(this);
            seekSlider.min = -1.0F;
            seekSlider.max = 1.0F;
            seekSlider.setSteps(100);
            seekSlider.setAlpha(0f);
            seekSlider.setTranslationY(seekSlider.getHeight());
            quickOptionList.setTranslationY(seekSlider.getHeight());
        }

        mainAdapter = new AudioListAdapter();
        // The scale option is already removed here for flagged frames (see getVisibleItems).
        final ArrayList<GenericOption> list = getVisibleItems();

        mainAdapter.setItems(list);
        mainAdapter.itemClickListener = this;
        optionList.setAdapter(mainAdapter);

        quickAdapter = new AudioListAdapter();
        // The quick options are read from the config property at PROPERTIES[2]; the cast expects a
        // DataSourceArrayList.
        currentItems = (DataSourceArrayList) uiConfigFrame.quickOptionsList.getValue(uiConfigFrame, UiConfigFrame.PROPERTIES[2]);
        quickAdapter.setItems(currentItems);
        quickAdapter.itemClickListener = this;
        quickOptionList.setAdapter(quickAdapter);
    }

    @Override
    public int onBeforeDetach(View view, boolean animated) {
        frameSettings.Q(false, true);
        return super.onBeforeDetach(view, animated);
    }

    @Override
    public int getHistoryLevel() {
        // This panel uses history level 1, and updateItemsFromHistory queries that same level.
        // MenuToolPanel uses level 0.
        return 1;
    }

    @Override
    public void onDetached() {

    }

    @Override
    public Class<? extends Settings>[] getHistorySettings() {
        return new Class[]{FrameSettings.class, LayerListSettings.class};
    }

    @Override
    public int getLayoutResource() {
        return R.layout.imgly_panel_tool_frame_options;
    }

    @Override
    public void onItemClick(ListItem item) {
        // Both adapters report to this method, so every item in either list must be a
        // GenericOption.
        final GenericOption option = (GenericOption) item;
        switch (option.id) {
            case 0:
                frameSettings.findState(LayerListSettings.class).bringLayerToFront(frameSettings);
                break;
            case 1:
                redoLocalState();
                break;
            case 2:
                undoLocalState();
                break;
            case 3:
                // Ids 3 and 4 toggle their mode. Pressing the same option twice returns to NONE
                // and hides the slider, while pressing the other option switches mode directly,
                // for example from SCALE to OPACITY.
                seekMode = seekMode == SeekMode.SCALE ? SeekMode.NONE : SeekMode.SCALE;
                applySeekMode();
                FrameItem item1 = frameSettings.V();
                float scale = item1.scale;
                // The snap point is the frame item's stored scale when it is positive. A scale of
                // 0.5 adds a snap at 0.5, and a scale of 0 gives null, meaning no snap.
                seekSlider.setSnapValue(scale > 0 ? scale : null);
                break;
            case 4:
                seekMode = seekMode == SeekMode.OPACITY ? SeekMode.NONE : SeekMode.OPACITY;
                applySeekMode();
                seekSlider.setSnapValue(null);
                break;
            case 5:
                UiStateMenu stateHandler = getStateHandler().get(UiStateMenu.class);
                stateHandler.pushTool("imgly_tool_frame_replacement");
                // The slider is hidden when the replacement tool is pushed, so it is not left open
                // behind it.
                seekMode = SeekMode.NONE;
                applySeekMode();
                break;
        }
    }

    public ArrayList<GenericOption> getVisibleItems() {
        final ArrayList<GenericOption> list = new DataSourceArrayList<>((DataSourceArrayList) uiConfigFrame.optionList.getValue(uiConfigFrame, UiConfigFrame.PROPERTIES[1]), false, 2);
        final FrameItem item = frameSettings.V();

        // For a flagged frame the scale option (id 3) is dropped. Breaking right after the removal
        // means only the first id 3 goes and the loop does not continue over the changed list.
        if (item.flagged) {
            //Niemand brauch scalecontrol if flagged
            for (GenericOption option : list) {
                if (option.id == 3) {
                    list.remove(option);
                    break;
                }
            }
        }

        return list;
    }

    /**
     * Only the redo (1) and undo (2) toggles take their flags from history level 1. Every
     * ToggleOption is refreshed, including those whose flag did not change.
     */
    public void updateItemsFromHistory(HistoryState historyState) {
        if (currentItems != null) {
            for (GenericOption item : currentItems) {
                if (item instanceof ToggleOption) {
                    // 1 is redo, 2 is undo
                    if (item.id == 1 || item.id == 2) {
                        ((ToggleOption) item).enabled = ((item.id == 1 && historyState.canRedo(1))
                                || (((ToggleOption) item).id == 2 && historyState.canUndo(1)));
                    }
                    quickAdapter.refreshItem(((ToggleOption) item));
                }
            }
        }
    }

    public void updateLayerItems() {
        if (currentItems != null) {
            for (GenericOption item : currentItems) {
                if (item instanceof ToggleOption) {
                    // Bring to front (id 0) is enabled only when the active layer is not locked.
                    if (item.id == 0) {
                        ((ToggleOption) item).enabled =
                                !layerListSettings.isLayerLocked(layerListSettings.activeLayer);
                    }
                    quickAdapter.refreshItem(((ToggleOption) item));
                }
            }
        }
    }

    /**
     * Chooses the slider value for the mode: frameSettings.X() for SCALE, W() for OPACITY, 0 for
     * NONE, and infinity if frameSettings is null. It then replaces any running animation with a
     * new 300 ms one and reports how much the visible slider overlaps the stage.
     */
    public void applySeekMode() {
        if (seekSlider != null) {
            float value = 0;
            // The switch uses ordinals, so the enum order NONE, SCALE, OPACITY (0, 1, 2) is relied
            // on both here and in onProgressChanged.
            switch (seekMode.ordinal()) {
                case 1:
                    value = frameSettings != null ? frameSettings.X() : Float.POSITIVE_INFINITY;
                    break;
                case 2:
                    value = frameSettings != null ? frameSettings.W() : Float.POSITIVE_INFINITY;
                    break;
                case 0:
                    value = 0;
                    break;
                default:
                    throw new RuntimeException("Unhandled SeekBar mode");
            }

            final boolean show = seekMode != SeekMode.NONE;

            // Cancelling first sets the old listener's cancelled flag, so its end handler cannot
            // overwrite the visibility and value set by the new animation.
            if (seekAnimatorSet != null) {
                seekAnimatorSet.cancel();
                seekAnimatorSet = null;
            }

            final float targetValue = value;
            AnimatorSet set = new AnimatorSet();

            // Bounds and value are animated only when the slider is already visible (alpha above
            // 0.01) and the value or a bound differs by more than 0.1. For example, a visible
            // slider at 0.3 moving to a value of 0.9 differs by 0.6, so everything animates.
            // Otherwise the bounds and value are set at once and only the visibility animates.
            if (show
                    && seekSlider.getAlpha() > 0.01f
                    && (Math.abs(seekSlider.getValue() - value) > 0.1f
                    || Math.abs(seekSlider.getMin() - seekMode.min) > 0.10f
                    || Math.abs(seekSlider.getMax() - seekMode.max) > 0.1f)
                    ) {

                set.playTogether(
                        ObjectAnimator.ofFloat(seekSlider, "min", seekSlider.getMin(), seekMode.min),
                        ObjectAnimator.ofFloat(seekSlider, "max", seekSlider.getMax(), seekMode.max),
                        ObjectAnimator.ofFloat(seekSlider, "value", seekSlider.getValue(), value),
                        ObjectAnimator.ofFloat(seekSlider, "alpha", seekSlider.getAlpha(), show ? 1f : 0),
                        ObjectAnimator.ofFloat(seekSlider, "translationY", seekSlider.getTranslationY(), show ? 0 : seekSlider.getHeight()),
                        ObjectAnimator.ofFloat(quickOptionList, "translationY", seekSlider.getTranslationY(), show ? 0 : seekSlider.getHeight())
                );
            } else {
                // When hiding, the bounds and value are left unchanged, so the slider fades out
                // showing its last setting.
                if (seekMode != SeekMode.NONE) {
                    seekSlider.setMin(seekMode.min);
                    seekSlider.setMax(seekMode.max);
                    seekSlider.setValue(value);
                }

                set.playTogether(
                        ObjectAnimator.ofFloat(seekSlider, "alpha", seekSlider.getAlpha(), show ? 1f : 0),
                        ObjectAnimator.ofFloat(seekSlider, "translationY", seekSlider.getTranslationY(), show ? 0 : seekSlider.getHeight()),
                        ObjectAnimator.ofFloat(quickOptionList, "translationY", seekSlider.getTranslationY(), show ? 0 : seekSlider.getHeight())
                );

            }

            // onAnimationStart makes the slider visible so a fade-in can be seen. At a normal end
            // the slider becomes INVISIBLE if its alpha reached 0, and the value is set to
            // targetValue so it ends exactly there.
            set.addListener(new Animator.AnimatorListener() {
                public boolean cancelled = false;

                @Override
                public void onAnimationStart(Animator animation) {
                    seekSlider.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    if (!cancelled) {
                        seekSlider.setVisibility(seekSlider.getAlpha() == 0 ? View.INVISIBLE : View.VISIBLE);
                        seekSlider.setValue(targetValue);
                    }
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    cancelled = true;
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }
            });
            set.setDuration(300);
            seekAnimatorSet = set;
            seekAnimatorSet.start();

            // Passes -1 when the slider is hidden. When it is shown, the on-screen top minus the
            // current translation gives where the slider settles once the translation reaches 0. A
            // top of 1800 with translationY 120 gives 1680.
            int stageOverlappingHeight = -1;
            if (show) {
                int[] pos = new int[2];
                seekSlider.getLocationOnScreen(pos);
                stageOverlappingHeight = (int) (pos[1] - seekSlider.getTranslationY());
            }
            updateStageOverlapping(stageOverlappingHeight);
        }
    }

    /**
     * Slider value callback. Ordinal 1 goes to a0, the setter NormeLinPanel feeds with the
     * frame's scale. Ordinal 2 writes a property on FrameSettings. Other modes are ignored.
     */
    @Override
    public void onProgressChanged(SeekSlider seekSlider, float value) {
        // Progress in NONE mode changes no setting.
        switch (seekMode.ordinal()) {
            case 1:
                if (frameSettings != null) {
                    frameSettings.a0(value);
                }
                break;
            case 2:
                if (frameSettings != null) {
                    frameSettings.A.setValue(frameSettings, FrameSettings.B[3], value);
                }
                break;
        }
    }

    @Override
    public void onStopTrackingTouch(SeekSlider seekSlider, float value) {
        // Local state is saved once per touch release, not on every progress change.
        saveLocalState();
    }

    @Override
    public void refresh() {
        super.refresh();
        // The visible items are recomputed so a change in the frame's flagged status adds or drops
        // the scale option. The quick list is not rebuilt.
        ArrayList<GenericOption> list = getVisibleItems();
        if (mainAdapter != null) mainAdapter.setItems(list);
    }

    @Override
    public Animator createExitAnimator(View panelView) {
        // The panel fades out while sliding down by the option list's height over 300 ms.
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(
                ObjectAnimator.ofFloat(panelView, "alpha", 1f, 0f),
                ObjectAnimator.ofFloat(panelView, "translationY", 0, optionList.getHeight())
        );
        animatorSet.addListener(new ViewFadeListener(panelView));
        animatorSet.setDuration(300);
        return animatorSet;
    }

    @Override
    public Animator createShowAnimator(View panelView) {
        AnimatorSet set = new AnimatorSet();
        // The option list rises from its own height to 0. The quick list starts at half its own
        // height and ends at the slider's height, which is the offset it has while the slider is
        // hidden.
        set.playTogether(
                ObjectAnimator.ofFloat(optionList, "alpha", 0f, 1f),
                ObjectAnimator.ofFloat(quickOptionList, "alpha", 0f, 1f),
                ObjectAnimator.ofFloat(optionList, "translationY", optionList.getHeight(), 0f),
                ObjectAnimator.ofFloat(quickOptionList, "translationY", quickOptionList.getHeight() / 2, seekSlider.getHeight())

        );
        set.addListener(new ViewFadeListener(optionList, quickOptionList));
        set.setDuration(300);
        return set;
    }

    /**
     * What the slider edits, with its range: nothing (the slider hides), the frame's scale or its
     * opacity.
     */
    public enum SeekMode {
        /**
         * NONE's -1..1 range matches the initial range set in onAttached. SCALE and OPACITY both
         * give the slider 0..1.
         */
        NONE(-1F, 1F), SCALE(0F, 1F), OPACITY(0F, 1F);

        public final float min;
        public final float max;

        SeekMode(float min, float max) {
            this.min = min;
            this.max = max;
        }
    }
}
