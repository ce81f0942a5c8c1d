/*
 * Runs the brush drawing tool panel. It ties an option list and a quick-option list to the shared
 * BrushSettings, and shows a slider that edits either brush size or brush hardness, depending on
 * the selected option. A preview popup fades in while the slider moves and fades out again after a
 * delayed dispatch. The constructor settles a starting brush color. onAttached looks up the views,
 * builds the adapters and creates delayedPopup, so the click, slider and popup methods depend on
 * it having run first. Attaching marks BrushSettings active and onBeforeDetach marks it inactive.
 */
package ly.img.android.pesdk.ui.panels;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import ui.util.ViewFadeListener;


import com.viddy_videoeditor.R;

import java.util.ArrayList;

import app.crop.items.BrushColorItem;
import app.crop.items.ColorItem;
import app.crop.items.ColorPipetteItem;
import app.crop.items.GenericOption;
import app.crop.items.OptionItem;
import app.crop.items.ToggleOption;

import listitem.AudioListAdapter;
import listitem.ListItem;

import ly.img.android.pesdk.backend.model.state.BrushSettings;
import ly.img.android.pesdk.backend.model.state.EditorShowState;
import ly.img.android.pesdk.backend.model.state.HistoryState;
import ly.img.android.pesdk.backend.model.state.LayerListSettings;
import ly.img.android.pesdk.backend.model.state.manager.Settings;
import ly.img.android.pesdk.ui.model.state.UiConfigBrush;
import ly.img.android.pesdk.ui.model.state.UiStateMenu;
import ly.img.android.pesdk.ui.widgets.BrushToolPreviewView;
import ly.img.android.pesdk.ui.widgets.HorizontalListView;
import ly.img.android.pesdk.ui.widgets.SeekSlider;
import ly.img.android.pesdk.utils.DelayedEnumDispatcher;

import models.Painting;

import app.state2.StateHandler2;

import app.dallebex.BrushToolHideListener;

/**
 * Acts as the item click listener for both lists, the slider listener, and the listener of its own
 * delayed popup dispatcher.
 */
public class BrushToolPanel extends AbstractToolPanel
        implements AudioListAdapter.OnItemClickListener, SeekSlider.SeekListener, DelayedEnumDispatcher.EnumListener {

    // Slider modes: hidden, brush size, brush hardness
    private static final int BRUSH_NONE = 1;
    private static final int BRUSH_DRAW = 2;
    private static final int BRUSH_BLUR = 3;

    public ArrayList<OptionItem> optionItems;
    public BrushSettings brushSettings;
    public EditorShowState showState;
    public SeekSlider seekSlider;
    public HorizontalListView optionListView;
    /**
     * Selects which setting slider changes are written to. It starts at BRUSH_NONE, so slider
     * changes are ignored until the size or hardness option is chosen.
     */
    public int activeMode = BRUSH_NONE;
    public BrushToolPreviewView previewView;
    public View popupView;
    public AudioListAdapter optionAdapter;
    public RecyclerView quickOptionList;
    public ArrayList<GenericOption> quickOptions;
    public AudioListAdapter quickOptionAdapter;
    /**
     * Created in onAttached with this panel as its only listener, so onEvent runs when a requested
     * delay ends.
     */
    public DelayedEnumDispatcher<Popup> delayedPopup;
    public LayerListSettings layerListSettings;
    public UiConfigBrush uiConfig;

    @Keep
    public BrushToolPanel(@NonNull final StateHandler2 stateHandler) {
        super(stateHandler);

        uiConfig = stateHandler.get(UiConfigBrush.class);
        showState = stateHandler.get(EditorShowState.class);

        layerListSettings = getStateHandler().get(LayerListSettings.class);

        brushSettings = stateHandler.get(BrushSettings.class);

        // A starting color is picked only when the brush has none yet. The configured default
        // comes first; otherwise the first color-list entry that is not a pipette is used, and
        // that color is stored back as the configured default.
        if (brushSettings.getBrushColorValue() == null) {
            Integer defaultColor = uiConfig.getDefaultBrushColorValue();
            int color;
            if (defaultColor == null) {
                // Having neither a default nor any list entry leaves no color to pick, so
                // construction stops with a RuntimeException.
                if (uiConfig.getColorList().size() <= 0) {
                    throw new RuntimeException("The UiConfigBrush.colorList is empty, please provide at minimum one item or set UiConfigBrush.setDefaultBrushColor(String id)");
                }
                // The first entry that is not a color pipette becomes the default color
                ColorItem firstColorItem = null;
                for (ColorItem colorItem : uiConfig.getColorList()) {
                    if (!(colorItem instanceof ColorPipetteItem)) {
                        firstColorItem = colorItem;
                        break;
                    }
                }
                // If every entry is a pipette, firstColorItem stays null and colorValue is null,
                // which leads to the fallback below.
                asset.ColorItem colorValue = firstColorItem != null ? firstColorItem.getColorValue() : null;
                if (colorValue != null) {
                    color = colorValue.getColor();
                    uiConfig.setDefaultBrushColorValue(color);
                } else {
                    // This fallback value is used only for the brush and is not written back into
                    // uiConfig.
                    color = -1;
                }
            } else {
                color = defaultColor;
            }
            brushSettings.setBrushColor(color);
        }
    }

    @Override
    public void onDetached() {
    }

    @Override
    public Class<? extends Settings>[] getHistorySettings() {
        // Names BrushSettings as the state this panel records in history.
        return new Class[]{
                BrushSettings.class
        };
    }

    @Override
    public void onProgressChanged(SeekSlider slider, float value) {
        // In BRUSH_NONE the value is dropped and the return also skips updatePreviewPopup, so the
        // popup only appears while size or hardness is being edited.
        switch (activeMode) {
            case BRUSH_DRAW:
                brushSettings.setBrushSize(value);
                break;
            case BRUSH_BLUR:
                brushSettings.setBrushHardness(value);
                break;
            default:
                return;
        }
        updatePreviewPopup();
    }

    @Override
    public void onEvent(Enum what) {
        // The cast holds because the dispatcher is created with the single Popup value. The
        // fade-out starts from the current alpha, so a popup that is still fading in does not jump
        // to full opacity first.
        Popup popup = (Popup) what;
        if (popupView.getVisibility() == View.VISIBLE) {
            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.playTogether(
                    ObjectAnimator.ofFloat(popupView, "alpha", popupView.getAlpha(), 0f)
            );
            animatorSet.addListener(new ViewFadeListener(popupView));
            animatorSet.addListener(new BrushToolHideListener(this));
            animatorSet.setDuration(300L);
            animatorSet.start();
        }
    }

    @Override
    public int getLayoutResource() {
        return R.layout.imgly_panel_tool_brush;
    }

    /**
     * Enables the redo toggle (id 2) only when one step can be redone, and the undo toggle (id 3)
     * only when one step can be undone. Every ToggleOption is refreshed, even those whose state is
     * untouched, and nothing happens before onAttached has set quickOptions.
     */
    public void updateQuickOptionStates(HistoryState history) {
        if (quickOptions != null) {
            for (final GenericOption option : quickOptions) {
                if (option instanceof ToggleOption) {
                    final ToggleOption toggleOption = (ToggleOption) option;
                    // 2 = redo, 3 = undo
                    if (
                            toggleOption.id == 2 ||
                                    toggleOption.id == 3
                            ) {
                        toggleOption.enabled =
                                toggleOption.id == 2 && history.canRedo(1) ||
                                        toggleOption.id == 3 && history.canUndo(1);
                    }
                    quickOptionAdapter.refreshItem(toggleOption);
                }
            }
        }
    }

    @Override
    public void onAttached(Context context, View view) {
        super.onAttached(context, view);

        // Paired with setActive(false, true) in onBeforeDetach, so the brush is active only while
        // this panel is attached.
        brushSettings.setActive(true, true);

        // These lookups can return null when the layout lacks a view, which is why most of them
        // are checked before use below.
        seekSlider = view.findViewById(R.id.seekBar);
        optionListView = view.findViewById(R.id.optionList);
        popupView = view.findViewById(R.id.brushPreviewPopup);
        quickOptionList = view.findViewById(R.id.quickOptionList);
        previewView = view.findViewById(R.id.brushToolPreview);

        delayedPopup = new DelayedEnumDispatcher<>(Popup.BRUSH_PREVIEW_POPUP);
        delayedPopup.listeners.add(this);

        // Starting hidden matters because updatePreviewPopup tests for GONE to decide whether to
        // fade the popup in.
        if (popupView != null) {
            popupView.setVisibility(View.GONE);
        }

        // The slider starts invisible with a placeholder 0 to 100 range; updateSliderStage sets
        // the real range once a mode is chosen.
        if (seekSlider != null) {
            seekSlider.setAlpha(0f);
            seekSlider.setMin(0);
            seekSlider.setMax(100);
            seekSlider.setValue(100);
            seekSlider.setOnSeekBarChangeListener(this);
            // Posting defers the offset calculation until after layout, when the slider and option
            // list have positions to compare.
            seekSlider.post(new Runnable() {
                @Override
                public void run() {
                    int relativeTranslationYTo = AbstractToolPanel.getRelativeTranslationYTo(seekSlider, optionListView);

                    updateStageOverlapping(relativeTranslationYTo);
                }
            });
        }

        quickOptionList = (HorizontalListView) view.findViewById(R.id.quickOptionList);
        if (quickOptionList != null) {
            quickOptionAdapter = new AudioListAdapter();
            // The adapter is given the same list object kept in quickOptions, so enabled flags
            // changed by the update methods appear after refreshItem.
            quickOptions = uiConfig.getQuickOptionList();
            quickOptionAdapter.setItems(quickOptions);
            quickOptionAdapter.itemClickListener = this;
            quickOptionList.setAdapter(quickOptionAdapter);
        }

        if (optionListView != null) {
            optionItems = uiConfig.getOptionList();
            optionAdapter = new AudioListAdapter();
            optionAdapter.setItems(optionItems);
            optionAdapter.itemClickListener = this;
            optionListView.setAdapter(optionAdapter);
        }

        // Runs last because updateBrushOptionValues needs optionItems and optionAdapter set above.
        updateBrushOptionValues();
    }

    @Override
    public int onBeforeDetach(View view, boolean isBackPressed) {
        // Deactivates the brush before the parent's detach handling runs.
        brushSettings.setActive(false, true);
        return super.onBeforeDetach(view, isBackPressed);
    }

    @Override
    public void onStopTrackingTouch(SeekSlider seekSlider, float v) {
    }

    @Override
    public void onItemClick(ListItem item) {
        // Choosing size or hardness while that mode is already active hides the slider and returns
        // early. For example, a first tap on size sets BRUSH_DRAW and shows the slider; a second
        // tap calls resetBrushMode, which already runs updateSliderStage.
        GenericOption option = (GenericOption) item;
        switch (option.id) {
            case 1: // brush size
                if (activeMode == BRUSH_DRAW) {
                    resetBrushMode();
                    return;
                }
                activeMode = BRUSH_DRAW;
                break;
            case 5: // brush hardness
                if (activeMode == BRUSH_BLUR) {
                    resetBrushMode();
                    return;
                }
                activeMode = BRUSH_BLUR;
                break;
            case 2: // redo
                redoLocalState();
                break;
            case 3: // undo
                undoLocalState();
                break;
            // Leaves slider mode, then adds the brush settings as a layer through the
            // LayerListSettings reachable from them, and only then saves local state.
            case 6: { // confirm
                resetBrushMode();
                BrushSettings storedSettings = brushSettings;
                ((LayerListSettings) storedSettings.findState(LayerListSettings.class)).addLayer(storedSettings);
                saveLocalState();
                break;
            }
            case 7: { // clear
                // The chunks are cleared while holding their lock, and listeners are told after
                // the unlock, so no one holding the lock sees a half-cleared list. The state is
                // saved after the change.
                Painting painting = brushSettings.getPainting();
                painting.paintChunks.lock.lock();
                try {
                    painting.paintChunks.clear();
                } finally {
                    painting.paintChunks.lock.unlock();
                }
                Painting.Companion.dispatchChange(painting.changeListener, painting);
                saveLocalState();
                break;
            }
            case 4: { // select color
                // Opens the brush color tool by id and drops slider mode, so the updateSliderStage
                // call below hides the slider.
                final UiStateMenu uiStateMenu = getStateHandler().get(UiStateMenu.class);
                uiStateMenu.pushTool("imgly_tool_brush_color");
                activeMode = BRUSH_NONE;
                break;
            }
        }
        // Runs for every id that does not return early, including unknown ones, keeping the slider
        // in step with activeMode.
        updateSliderStage();
    }

    /**
     * Enables the confirm toggle (id 6) only while the active layer is not locked. Like
     * updateQuickOptionStates, it refreshes every ToggleOption.
     */
    public void updateLayerOptionStates() {
        if (quickOptions != null) {
            for (final GenericOption option : quickOptions) {
                if (option instanceof ToggleOption) {
                    final ToggleOption toggleOption = (ToggleOption) option;
                    if (toggleOption.id == 6) {
                        toggleOption.enabled = !layerListSettings.isLayerLocked(layerListSettings.activeLayer);
                    }
                    quickOptionAdapter.refreshItem(toggleOption);
                }
            }
        }
    }

    /**
     * The preview diameter is brush size times the shorter image side times showState.scale,
     * divided by density. For example, with an 1000×800 image, scale 1, density 2 and size 0.05,
     * scale is 800·1/2 = 400 and size is 20.
     */
    public void updatePreviewPopup() {
        Rect area = showState.getImageRect();
        double scale = Math.min(area.width(), area.height()) * showState.scale
                / previewView.getRelativeContext().density;
        float size = (float) (brushSettings.getBrushSize() * scale);

        previewView.setSize(size);
        previewView.setHardness(brushSettings.getBrushHardness());
        previewView.updateBrushPreview();
        previewView.postInvalidate();

        // The fade-in runs only from GONE; a popup that is already visible just gets the redrawn
        // preview.
        if (popupView.getVisibility() == View.GONE) {
            popupView.setVisibility(View.VISIBLE);
            popupView.setAlpha(0f);
            final AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.playTogether(
                    ObjectAnimator.ofFloat(popupView, "alpha", 0f, 1f)
            );
            animatorSet.addListener(new ViewFadeListener(popupView));
            animatorSet.setDuration(300L);
            animatorSet.start();
        }

        // Asks for BRUSH_PREVIEW_POPUP to be dispatched after 1000 ms, and that dispatch reaches
        // onEvent, which fades the popup out.
        delayedPopup.delay(1000);
    }

    /**
     * Copies the current brush color into the color option (id 4) when it is a BrushColorItem, so
     * its swatch matches BrushSettings.
     */
    public void updateBrushOptionValues() {
        for (OptionItem option : optionItems) {
            if (option.id == 4) {
                if (option instanceof BrushColorItem) {
                    int color = brushSettings.getBrushColor();
                    ((BrushColorItem) option).color = color;
                    optionAdapter.refreshItem(option);
                }
            }
        }
    }

    /**
     * Picks the slider range, step count and target value from activeMode, then animates the
     * slider in or out over 300 ms. For size, the minimum is at least one pixel of the shorter
     * image side: with a 1000×500 image that is 1/500 = 0.002, which wins over a configured
     * minimum of 0.001. For hardness, the minimum is at least 0.01.
     */
    public void updateSliderStage() {
        AnimatorSet animatorSet = new AnimatorSet();
        boolean hideSlider = true;
        int steps = 200;
        float animateTo = 0f;
        float seekMax = 1f;
        float seekMin = 0f;
        switch (activeMode) {
            case BRUSH_DRAW: {
                steps = 120;
                Rect imageRect = getStateHandler().get(EditorShowState.class).getImageRect();
                seekMin = Math.max(uiConfig.getMinimumSize(), 1f / Math.min(imageRect.width(), imageRect.height()));
                seekMax = uiConfig.getMaximumSize();
                animateTo = brushSettings.getBrushSize();
                hideSlider = false;
                break;
            }
            case BRUSH_BLUR:
                steps = 255;
                seekMin = Math.max(uiConfig.getMinimumHardness(), 0.01f);
                seekMax = uiConfig.getMaximumHardness();
                animateTo = brushSettings.getBrushHardness();
                hideSlider = false;
                break;
            default:
                break;
        }
        int newOverlapState = -1;
        if (!hideSlider) {
            // Keeps the knob's relative position while the range changes, then animates the value
            // to the current brush setting.
            float percentage = seekSlider.getPercentageProgress();
            seekSlider.setSteps(steps);
            seekSlider.setMin(seekMin);
            seekSlider.setMax(seekMax);
            seekSlider.setPercentageProgress(percentage);

            animatorSet.playTogether(
                    ObjectAnimator.ofFloat(seekSlider, "value", seekSlider.getValue(), animateTo),
                    ObjectAnimator.ofFloat(seekSlider, "alpha", seekSlider.getAlpha(), 1f),
                    ObjectAnimator.ofFloat(seekSlider, "translationY", seekSlider.getTranslationY(), 0f),
                    ObjectAnimator.ofFloat(quickOptionList, "translationY", seekSlider.getTranslationY(), 0f)
            );

            // The slider's screen top minus its current translationY is its resting top; when the
            // slider is hidden, -1 is passed instead.
            int location[] = {0, 0};
            seekSlider.getLocationOnScreen(location);
            newOverlapState = (int) (location[1] - seekSlider.getTranslationY());
        } else {
            // Fades the slider out and slides it and the quick option list down by the slider's
            // height.
            animatorSet.playTogether(
                    ObjectAnimator.ofFloat(seekSlider, "alpha", seekSlider.getAlpha(), 0f),
                    ObjectAnimator.ofFloat(seekSlider, "translationY", seekSlider.getTranslationY(), seekSlider.getHeight()),
                    ObjectAnimator.ofFloat(quickOptionList, "translationY", seekSlider.getTranslationY(), seekSlider.getHeight())
            );
        }
        updateStageOverlapping(newOverlapState);
        animatorSet.addListener(new ViewFadeListener(seekSlider));
        animatorSet.setInterpolator(new AccelerateDecelerateInterpolator());
        animatorSet.setDuration(300L);
        animatorSet.start();
    }

    /**
     * Clears the option selection, leaves slider mode and hides the slider. It uses optionAdapter,
     * so it relies on onAttached having created it.
     */
    public void resetBrushMode() {
        optionAdapter.setSelection(null);
        activeMode = BRUSH_NONE;
        updateSliderStage();
    }

    @Override
    public Animator createExitAnimator(View view) {
        // Fades the panel out and slides it down by the option list's height over 300 ms. The
        // caller starts the animator.
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(
                ObjectAnimator.ofFloat(view, "alpha", 1f, 0f),
                ObjectAnimator.ofFloat(view, "translationY", 0f, optionListView.getHeight())
        );
        animatorSet.addListener(new ViewFadeListener(view));
        animatorSet.setDuration(300L);
        return animatorSet;
    }

    @Override
    public Animator createShowAnimator(View view) {
        // Mirrors createExitAnimator: the panel rises from the option list's height while fading
        // in.
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(
                ObjectAnimator.ofFloat(view, "alpha", 0f, 1f),
                ObjectAnimator.ofFloat(view, "translationY", optionListView.getHeight(), 0f)
        );
        animatorSet.addListener(new ViewFadeListener(view));
        animatorSet.setDuration(300L);
        return animatorSet;
    }

    @Override
    public void refresh() {
        super.refresh();
    }

    /**
     * The single key passed to delayedPopup. onEvent casts incoming values to this type.
     */
    public enum Popup {
        BRUSH_PREVIEW_POPUP
    }
}
