/*
 * Binds three strips for a selected text layer (options, quick actions and font previews), each to
 * its own adapter and click listener. Taps read the active layer through getTextLayer, change its
 * TextStickerConfig, call f0 and save a local history step. UiStateText also receives the new
 * alignment or font key. r, p and o rebuild the strips from the layer, the layer list and the
 * history. All three return early until onAttached has created the adapters, and onAttached runs
 * each of them once at the end.
 */
package ly.img.android.pesdk.ui.panels;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Paint;
import android.view.View;

import androidx.annotation.Keep;

import com.viddy_videoeditor.R;

import java.util.List;

import app.crop.items.AlignItem;
import app.crop.items.FontItem;
import app.crop.items.GenericOption;
import app.crop.items.TextColorItem;
import app.crop.items.ToggleOption;
import app.state2.StateHandler2;

import asset.FontAsset;
import asset.TextStickerConfig;

import listitem.AudioListAdapter;
import listitem.ListItem;

import ly.img.android.pesdk.backend.model.state.AbsLayerSettings;
import ly.img.android.pesdk.backend.model.state.AssetConfig;
import ly.img.android.pesdk.backend.model.state.HistoryState;
import ly.img.android.pesdk.backend.model.state.LayerListSettings;
import ly.img.android.pesdk.backend.model.state.layer.TextLayerSettings;
import ly.img.android.pesdk.backend.model.state.manager.Settings;
import ly.img.android.pesdk.ui.model.state.UiConfigText;
import ly.img.android.pesdk.ui.model.state.UiStateMenu;
import ly.img.android.pesdk.ui.model.state.UiStateText;
import ly.img.android.pesdk.ui.widgets.HorizontalListView;

import ui.util.ViewFadeListener;

/**
 * Options of the selected text layer: font, text and background colour, alignment, and the quick
 * actions add, delete, bring to front, undo and redo. TextOptionListener keeps it in step with the
 * layer and the history.
 */
public class TextOptionToolPanel extends AbstractToolPanel {

    public final UiConfigText uiConfig;
    public final UiStateText uiState;
    public final LayerListSettings layerListSettings;
    public final AssetConfig assetConfig;

    public HorizontalListView optionList;
    public HorizontalListView quickOptionList;
    public HorizontalListView fontList;
    public AudioListAdapter optionAdapter;
    public AudioListAdapter quickOptionAdapter;
    public AudioListAdapter fontAdapter;

    @Keep
    public TextOptionToolPanel(StateHandler2 stateHandler) {
        super(stateHandler);
        uiConfig = stateHandler.getStateModel(UiConfigText.class);
        uiState = stateHandler.getStateModel(UiStateText.class);
        layerListSettings = stateHandler.getStateModel(LayerListSettings.class);
        assetConfig = stateHandler.getStateModel(AssetConfig.class);
    }

    @Override
    public int getLayoutResource() {
        return R.layout.imgly_panel_tool_text_option;
    }

    @Override
    public Class<? extends Settings>[] getHistorySettings() {
        return new Class[]{LayerListSettings.class};
    }

    @Override
    public void onAttached(Context context, View view) {
        super.onAttached(context, view);
        optionList = view.findViewById(R.id.optionList);
        quickOptionList = view.findViewById(R.id.quickOptionList);
        fontList = view.findViewById(R.id.fontList);

        optionAdapter = new AudioListAdapter();
        // getOptions reads the config property on every call, so r and the listeners use the
        // configured list rather than a copy held here.
        optionAdapter.setItems(getOptions());
        optionAdapter.itemClickListener = new OptionClickListener();
        optionList.setAdapter(optionAdapter);

        quickOptionAdapter = new AudioListAdapter();
        quickOptionAdapter.setItems(getQuickOptions());
        quickOptionAdapter.itemClickListener = new QuickOptionClickListener();
        quickOptionList.setAdapter(quickOptionAdapter);

        fontAdapter = new AudioListAdapter();
        fontAdapter.setItems(uiConfig.getFontPreviewList());
        fontAdapter.itemClickListener = new FontClickListener();
        fontList.setAdapter(fontAdapter);

        // First sync in order: colours, alignment and font; then bring to front; then undo and
        // redo.
        r();
        p();
        o(getHistoryState());
    }

    @Override
    public void onDetached() {
    }

    /**
     * The text layer being edited, or null when the selected layer is none or another kind.
     */
    public TextLayerSettings getTextLayer() {
        AbsLayerSettings layer = layerListSettings.activeLayer;
        return layer instanceof TextLayerSettings ? (TextLayerSettings) layer : null;
    }

    @SuppressWarnings("unchecked")
    public List<GenericOption> getOptions() {
        return (List<GenericOption>) uiConfig.optionList.getValue(uiConfig, UiConfigText.PROPERTIES[0]);
    }

    @SuppressWarnings("unchecked")
    public List<GenericOption> getQuickOptions() {
        return (List<GenericOption>) uiConfig.quickOptionsList.getValue(uiConfig, UiConfigText.PROPERTIES[1]);
    }

    /**
     * The layer's text config changed: the colour and alignment options and the chosen font show
     * what it now holds.
     */
    public void r() {
        TextLayerSettings layer = getTextLayer();
        // optionAdapter is null until onAttached, and with no text layer selected there is nothing
        // to show, so both cases return.
        if (layer == null || optionAdapter == null) {
            return;
        }
        TextStickerConfig config = layer.X();
        for (GenericOption option : getOptions()) {
            if (option instanceof TextColorItem) {
                ((TextColorItem) option).textColor = option.id == 3 ? config.color : config.backgroundColor;
            } else if (option instanceof AlignItem) {
                ((AlignItem) option).align = config.align;
            }
            // Every option is refreshed, not only the colour and alignment ones.
            optionAdapter.refreshItem(option);
        }
        // A layer without a font leaves the font selection as it was; otherwise the preview with
        // the font's id is selected.
        if (config.font != null) {
            fontAdapter.setSelection(uiConfig.getFontPreviewList().getByName(config.font.id));
        }
    }

    /**
     * The layer list or the selection changed: bring to front is offered only for an unlocked
     * layer.
     */
    public void p() {
        if (quickOptionAdapter == null) {
            return;
        }
        for (GenericOption option : getQuickOptions()) {
            if (option instanceof ToggleOption && option.id == 8) {
                ((ToggleOption) option).enabled = !layerListSettings.isLayerLocked(layerListSettings.activeLayer);
                quickOptionAdapter.refreshItem(option);
            }
        }
    }

    /**
     * The history changed: undo and redo are offered while there is a step to go to.
     */
    public void o(HistoryState historyState) {
        if (quickOptionAdapter == null) {
            return;
        }
        for (GenericOption option : getQuickOptions()) {
            if (option instanceof ToggleOption && (option.id == 11 || option.id == 12)) {
                ((ToggleOption) option).enabled = option.id == 11 ? historyState.canUndo(1) : historyState.canRedo(1);
                quickOptionAdapter.refreshItem(option);
            }
        }
    }

    /**
     * Next alignment after the given one: left, center, right and back to left.
     */
    public static Paint.Align nextAlignment(Paint.Align align) {
        // Anything but LEFT or CENTER, RIGHT included, maps to LEFT, so three taps bring the text
        // back to where it started.
        switch (align) {
            case LEFT:
                return Paint.Align.CENTER;
            case CENTER:
                return Paint.Align.RIGHT;
            default:
                return Paint.Align.LEFT;
        }
    }

    /**
     * 2 shows or hides the fonts, 3 and 4 open the text and background colour tools, 5 turns to
     * the next alignment.
     */
    public class OptionClickListener implements AudioListAdapter.OnItemClickListener {
        @Override
        public void onItemClick(ListItem listItem) {
            GenericOption option = (GenericOption) listItem;
            switch (option.id) {
                case 2:
                    // A shown strip is hidden with GONE, so it takes no space, and a hidden one is
                    // shown again.
                    fontList.setVisibility(fontList.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                    break;
                case 3:
                    getStateHandler().getStateModel(UiStateMenu.class).pushTool("imgly_tool_text_foreground_color");
                    break;
                case 4:
                    getStateHandler().getStateModel(UiStateMenu.class).pushTool(ColorOptionTextBackgroundToolPanel.TOOL_ID);
                    break;
                case 5:
                    TextLayerSettings layer = getTextLayer();
                    if (layer != null) {
                        // Example: a centred text becomes right-aligned and a right-aligned one
                        // becomes left-aligned; UiStateText and the layer get the same value.
                        Paint.Align align = nextAlignment(layer.X().align);
                        uiState.alignment = align;
                        layer.X().align = align;
                        // f0 is called after the config change and before the history step is
                        // saved, here and in the font listener.
                        layer.f0();
                        saveLocalState();
                    }
                    break;
            }
        }
    }

    /**
     * 0 opens the text tool for a new text, 9 deletes the layer, 8 brings it to front, 11 and 12
     * undo and redo.
     */
    public class QuickOptionClickListener implements AudioListAdapter.OnItemClickListener {
        @Override
        public void onItemClick(ListItem listItem) {
            GenericOption option = (GenericOption) listItem;
            TextLayerSettings layer = getTextLayer();
            switch (option.id) {
                case 0:
                    // The selection is cleared before the tool switch, so getTextLayer returns
                    // null from then on.
                    layerListSettings.setActiveLayer(null);
                    getStateHandler().getStateModel(UiStateMenu.class).selectTool("imgly_tool_text");
                    break;
                case 9:
                    if (layer != null) {
                        layerListSettings.removeLayer(layer);
                        // Removal is saved with saveEndState, while the other edits use
                        // saveLocalState.
                        saveEndState();
                    }
                    break;
                case 8:
                    if (layer != null) {
                        layerListSettings.bringLayerToFront(layer);
                        saveLocalState();
                    }
                    break;
                case 11:
                    // Undo and redo need no layer, so they work even with no text layer selected.
                    undoLocalState();
                    break;
                case 12:
                    redoLocalState();
                    break;
            }
        }
    }

    /**
     * A chosen font becomes the layer's font and the font of the next new text.
     */
    public class FontClickListener implements AudioListAdapter.OnItemClickListener {
        @Override
        public void onItemClick(ListItem listItem) {
            FontItem item = (FontItem) listItem;
            // If the key has no font asset or no text layer is selected, nothing changes and no
            // step is saved.
            FontAsset font = assetConfig.getAsset(FontAsset.class, item.getKey());
            TextLayerSettings layer = getTextLayer();
            if (font != null && layer != null) {
                uiState.text = item.getKey();
                layer.X().font = font;
                layer.f0();
                saveLocalState();
            }
        }
    }

    @Override
    public Animator createShowAnimator(View view) {
        // Fades in and rises by the view height over ANIMATION_DURATION; the exit animation
        // reverses both.
        AnimatorSet set = new AnimatorSet();
        set.playTogether(
                ObjectAnimator.ofFloat(view, "alpha", 0f, 1f),
                ObjectAnimator.ofFloat(view, "translationY", view.getHeight(), 0f));
        set.addListener(new ViewFadeListener(view));
        set.setDuration(ANIMATION_DURATION);
        return set;
    }

    @Override
    public Animator createExitAnimator(View view) {
        AnimatorSet set = new AnimatorSet();
        set.playTogether(
                ObjectAnimator.ofFloat(view, "alpha", 1f, 0f),
                ObjectAnimator.ofFloat(view, "translationY", 0f, view.getHeight()));
        set.addListener(new ViewFadeListener(view));
        set.setDuration(ANIMATION_DURATION);
        return set;
    }
}
