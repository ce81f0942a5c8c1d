/*
 * Edits the text of a text layer in a slide-up panel. onAttached loads the active text layer's
 * text, if there is one, into a multi-line input field and starts listening for global layouts.
 * Each onGlobalLayout fits the content view, the action bar and the field's line count into the
 * visible window area. onBeforeDetach slides the panel away and hides the keyboard. Unless the
 * panel was cancelled, it then writes the trimmed text back: it deletes the layer when the text is
 * empty, updates the existing config, or builds a new text layer from the cached or default font,
 * colors and alignment.
 */
package ly.img.android.pesdk.ui.panels;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.InputFilter;
import android.text.TextPaint;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Keep;

import asset.FontAsset;
import asset.TextStickerConfig;

import kotlin.collections.CollectionsKt;

import com.viddy_videoeditor.R;

import app.geometry.RectPool;

import helper.ContextHelper;

import app.crop.items.FontItem;

import kotlin.reflect.KProperty;

import ly.img.android.pesdk.backend.model.state.AbsLayerSettings;
import ly.img.android.pesdk.backend.model.state.AssetConfig;
import ly.img.android.pesdk.backend.model.state.LayerListSettings;
import ly.img.android.pesdk.backend.model.state.layer.TextLayerSettings;
import ly.img.android.pesdk.backend.model.state.manager.ImglySettings;
import ly.img.android.pesdk.backend.model.state.manager.Settings;
import ly.img.android.pesdk.ui.model.state.UiConfigText;
import ly.img.android.pesdk.ui.model.state.UiStateMenu;
import ly.img.android.pesdk.ui.model.state.UiStateText;
import ui.util.ViewFadeListener;
import ly.img.android.pesdk.utils.SnapUtilsKt;

import app.state2.StateHandler2;

import textinput.TextInputFilters;
import textinput.TextMeasurer;

import ui.util.ViewUtils;

public class TextToolPanel extends AbstractToolPanel
        implements ViewTreeObserver.OnGlobalLayoutListener, TextView.OnEditorActionListener {

    public LayerListSettings layerSettings;
    /**
     * Config of the layer being edited. It is set from the active text layer in onAttached, or
     * built fresh in onBeforeDetach when no layer existed.
     */
    public TextStickerConfig textElement;
    public EditText inputField;
    public View rootView;

    /**
     * True only when onAttached found a text config to edit. This chooses between updating that
     * config and creating a new layer on detach.
     */
    public boolean hasTextLayer = false;

    public View contentView = null;
    public View attachedView;
    public View actionBar = null;
    public View decorView = null;
    public AssetConfig assetConfig;
    /**
     * Its paint copies the input field's typeface and size, so its font metrics give the real line
     * height used in onGlobalLayout.
     */
    public TextMeasurer textMeasurer;

    @Keep
    public TextToolPanel(StateHandler2 stateHandler) {
        super(stateHandler);
        UiConfigText uiConfigText = stateHandler.getStateModel(UiConfigText.class);
        this.assetConfig = stateHandler.getStateModel(AssetConfig.class);
        this.layerSettings = stateHandler.getStateModel(LayerListSettings.class);
    }

    @Override
    public void onAttached(Context context, View view) {
        super.onAttached(context, view);
        this.attachedView = view;

        decorView = view.getRootView();
        actionBar = decorView.findViewById(R.id.imglyActionBar);

        inputField = view.findViewById(R.id.textInputField);
        rootView = view.findViewById(R.id.rootView);

        contentView = view.findViewById(R.id.contentView);

        // Only an active TextLayerSettings is edited. Any other layer type, or no layer, leaves
        // textElement as it was.
        AbsLayerSettings layer = layerSettings.activeLayer;
        TextLayerSettings textLayerSettings = layer instanceof TextLayerSettings ? (TextLayerSettings) layer : null;
        if (textLayerSettings != null) {
            textElement = textLayerSettings.X();
        }
        hasTextLayer = textElement != null;
        inputField.setText(hasTextLayer ? textElement.text : "");
        inputField.setSingleLine(false);
        inputField.setLines(5);
        // Puts the cursor after any existing text.
        inputField.setSelection(inputField.getText().length());
        inputField.setFilters(new InputFilter[]{TextInputFilters.DEFAULT});
        // The keyboard's done action accepts the text.
        inputField.setOnEditorActionListener(this);
        // Registers this panel as the global layout listener, so keyboard show and hide re-run
        // onGlobalLayout.
        setKeyboardLayoutAdjust(true);

        textMeasurer = new TextMeasurer();
        TextPaint textPaint = textMeasurer.paint;
        textPaint.setTypeface(inputField.getTypeface());
        textPaint.setTextSize(inputField.getTextSize());
    }

    @Override
    public int onBeforeDetach(View view, boolean isCancel) {
        super.onBeforeDetach(view, isCancel);

        // A cancel clears the layer selection but keeps the layers themselves.
        if (isCancel) layerSettings.setActiveLayer(null);

        // Slides the panel down by its own height over 300 ms, which matches the delay this method
        // returns.
        if (rootView != null) {
            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.playTogether(
                    ObjectAnimator.ofFloat(rootView, View.TRANSLATION_Y,
                            rootView.getTranslationY(),
                            rootView.getMeasuredHeight()
                    )
            );
            animatorSet.addListener(new ViewFadeListener(view));
            animatorSet.setDuration(300L);
            animatorSet.start();

        }

        // Stops layout tracking first. That call also resets the input field and action bar
        // translations before the keyboard is hidden.
        setKeyboardLayoutAdjust(false);
        setKeyboardVisible(false);

        // On cancel, or if onAttached never found the field, there is nothing to commit.
        if (isCancel || inputField == null) {
            return 300;
        }

        String text = inputField.getText().toString().trim();

        AbsLayerSettings layer = layerSettings.activeLayer;
        TextLayerSettings textLayerSettings = layer instanceof TextLayerSettings ?
                (TextLayerSettings) layer : null;

        // Text that is empty after trimming, such as "   ", deletes the active text layer instead
        // of keeping an empty one.
        if (text.trim().isEmpty()) {
            if (textLayerSettings != null)
                layerSettings.removeLayer(textLayerSettings);
            return 300;
        }

        boolean canUserExistingLayer = hasTextLayer && textElement != null;

        // Editing an existing layer changes its config in place, then calls f0() on the active
        // layer.
        if (canUserExistingLayer) {
            textElement.text = text;
            if (textLayerSettings != null) textLayerSettings.f0();
            return 300;
        }

        UiStateText uiStateText = getStateHandler().getStateModel(UiStateText.class);
        AssetConfig assetConfig = this.assetConfig;

        // uiStateText.text holds a font id here. If it is null, the configured default font is
        // used. Failing that, the first entry of the font list is used and also saved as the
        // default. If both are absent, it throws.
        if (uiStateText.text == null) {
            UiConfigText uiConfigText = uiStateText.config;
            ImglySettings.ManagedProperty defaultFontValue = uiConfigText.defaultFontIdValue;
            KProperty[] properties = UiConfigText.PROPERTIES;
            String fontId = (String) defaultFontValue.getValue(uiConfigText, properties[8]);
            if (fontId == null) {
                // Fall back to the first configured font and store it as the default
                String firstFontId = null;
                FontItem fontItem = (FontItem) CollectionsKt.firstOrNull(uiConfigText.getFontList());
                if (fontItem != null) {
                    firstFontId = fontItem.key;
                }
                uiConfigText.defaultFontIdValue.setValue(uiConfigText, properties[8], firstFontId);
                fontId = firstFontId;
            }
            if (fontId == null) {
                throw new RuntimeException("The UiConfigText.fontList is empty, please provide at minimum one item or set UiConfigText.setDefaultFont(String id)");
            }
            uiStateText.text = fontId;
        }
        FontAsset fontAsset = assetConfig.getAsset(FontAsset.class, uiStateText.text);

        // Color, background and alignment are filled in from the config defaults only when unset.
        // They stay cached in uiStateText, so the next new layer starts from the same values.
        if (uiStateText.textColor == null) {
            uiStateText.textColor = uiStateText.config.getDefaultTextColor();
        }
        int textColor = uiStateText.textColor;
        if (uiStateText.backgroundColor == null) {
            uiStateText.backgroundColor = uiStateText.config.getDefaultTextBackgroundColor();
        }
        int backgroundColor = uiStateText.backgroundColor;
        if (uiStateText.alignment == null) {
            UiConfigText uiConfigText = uiStateText.config;
            uiStateText.alignment = (Paint.Align) uiConfigText.defaultTextAlignmentValue.getValue(uiConfigText, UiConfigText.PROPERTIES[9]);
        }
        Paint.Align alignment = uiStateText.alignment;
        textElement = new TextStickerConfig(text, alignment, fontAsset, textColor, backgroundColor);

        LayerListSettings layerSettings = this.layerSettings;
        // The new layer wraps textElement and is added before it is made active.
        AbsLayerSettings newTextLayer = getStateHandler().createSettingsModel(TextLayerSettings.class, textElement);

        layerSettings.addLayer(newTextLayer);
        layerSettings.setActiveLayer(newTextLayer);

        return 300;
    }

    @Override
    public void onGlobalLayout() {
        if (attachedView != null) {
            View rootView = attachedView.getRootView();

            // The visible rect of the window shrinks when the soft keyboard is shown. It comes
            // from RectPool, so each return path below recycles it.
            Rect clipRect = ViewUtils.getVisibleRect(rootView);

            int[] location = new int[2];

            attachedView.getLocationOnScreen(location);

            if (location[1] < clipRect.top) {
                location[1] += clipRect.top;
            }

            // These views are found in onAttached. Without them no adjustment is possible, but the
            // pooled rect is still recycled.
            if (inputField == null
                    || actionBar == null
                    || contentView == null) {
                /*
                 No View setup!
                 **/
                RectPool.recycleRect(clipRect);
                return;
            }

            final ViewGroup.LayoutParams layoutParams = contentView.getLayoutParams();
            // Content fills the visible height minus the action bar. For example, 1200 visible
            // minus a 150 bar gives 1050. Only invalidate is called after the change.
            layoutParams.height = clipRect.height() - actionBar.getHeight();
            contentView.invalidate();

            float actionBarTop = ViewUtils.getViewY(actionBar);
            float actionBarBottom = actionBarTop + actionBar.getHeight();
            // The bar is lifted by the amount its bottom reaches below the visible area. For
            // example, a bottom at 1900 with a visible bottom of 1200 gives a translation of -700.
            // A bar already inside the area gets 0.
            float barOverlappingWithClip = actionBarBottom - clipRect.bottom;
            actionBar.setTranslationY(-Math.max(0f, barOverlappingWithClip));

            // Passes the bar's translated top and bottom to adjustRectEdges, which may change
            // clipRect before its centre and height are read below.
            SnapUtilsKt.adjustRectEdges(clipRect,
                    actionBarTop + actionBar.getTranslationY(),
                    actionBarBottom + actionBar.getTranslationY()
            );

            float contentTop = ViewUtils.getViewY(contentView);

            // When the bar sits in the upper half of the visible area, the content is pushed down
            // so it starts below the bar. It is never moved upward.
            if (actionBarTop < clipRect.centerY()) {
                /**
                 * If the active field is on the top of the screen.
                 */
                contentView.setTranslationY(Math.max(0f, actionBarBottom - contentTop));
            }

            // Set text input field lines by remaining height
            {
                Paint.FontMetrics fontMetrics = textMeasurer.getFontMetrics();
                // Line count is the usable height divided by the line height. Ascent is negative,
                // so bottom - ascent is the full line height. For example, 1050 / 52.5 gives 20
                // lines, and fractions are truncated.
                int inputLineHeight = (int) (
                        (clipRect.height() - actionBar.getHeight()) /
                                (fontMetrics.bottom - fontMetrics.ascent)
                );
                // The field is only touched when the count changes, so layouts at the same height
                // leave it alone.
                if (inputLineHeight != inputField.getMaxLines()) {
                    inputField.setMinLines(inputLineHeight);
                    inputField.setMaxLines(inputLineHeight);
                }
            }

            RectPool.recycleRect(clipRect);
        }
    }

    @Override
    public Animator createExitAnimator(View view) {
        // The panel fades out while sliding down by its own height over 300 ms.
        AnimatorSet animatorSet = new AnimatorSet();

        animatorSet.playTogether(
                ObjectAnimator.ofFloat(view, View.ALPHA, 1F, 0F),
                ObjectAnimator.ofFloat(view, View.TRANSLATION_Y, 0F, view.getHeight())
        );
        animatorSet.addListener(new ViewFadeListener(view));
        animatorSet.setDuration(300L);
        return animatorSet;
    }

    @Override
    public Animator createShowAnimator(View view) {
        // Animates rootView rather than the passed view: it fades in and rises from its own height
        // to 0.
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(
                ObjectAnimator.ofFloat(rootView, View.ALPHA, 0F, 1F),
                ObjectAnimator.ofFloat(rootView, View.TRANSLATION_Y, rootView.getHeight(), 0F)
        );
        animatorSet.addListener(new ViewFadeListener(rootView));
        animatorSet.setDuration(300L);
        animatorSet.addListener(new Animator.AnimatorListener() {
            // Set by a cancel, so an interrupted show animation does not pop up the keyboard.
            public boolean cancel = false;

            @Override
            public void onAnimationStart(Animator animator) { }

            @Override
            public void onAnimationEnd(Animator animator) {
                // Opens the keyboard only after the panel is in place and the animation was not
                // cancelled.
                setKeyboardVisible(!cancel);

            }

            @Override
            public void onAnimationCancel(Animator animator) {
                cancel = true;
            }

            @Override
            public void onAnimationRepeat(Animator animator) { }
        });

        return animatorSet;
    }

    @Override
    public Class<? extends Settings>[] getHistorySettings() {
        // Layer list changes made in this panel go into the undo history.
        return new Class[]{LayerListSettings.class};
    }

    @Override
    public int getLayoutResource() {
        return R.layout.imgly_panel_tool_text;
    }

    public void setKeyboardLayoutAdjust(boolean adjust) {
        if (attachedView != null) {
            // Removing first keeps repeated true calls from registering the listener twice.
            attachedView.getViewTreeObserver().removeOnGlobalLayoutListener(this);

            if (adjust) {
                attachedView.getViewTreeObserver().addOnGlobalLayoutListener(this);
            } else {
                // Turning tracking off undoes translations the layout pass may have applied.
                inputField.setTranslationY(0);
                if (actionBar != null) {
                    actionBar.setTranslationY(0f);
                }
            }
        }
    }

    public void setKeyboardVisible(boolean visible) {
        if (inputField != null) {
            InputMethodManager imm = (InputMethodManager) ContextHelper.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (visible) {
                // Focus is taken before showSoftInput, because the keyboard attaches to the
                // focused field.
                inputField.requestFocusFromTouch();
                imm.showSoftInput(inputField, InputMethodManager.SHOW_IMPLICIT);
            } else {
                imm.hideSoftInputFromWindow(inputField.getWindowToken(), 0);
            }
        }
    }

    @Override
    public void onDetached() {
        // Looks the action bar up again through the root view and resets its lift, in case a
        // layout pass moved it after onBeforeDetach.
        decorView = attachedView != null ? attachedView.getRootView() : null;
        actionBar = decorView != null ? decorView.findViewById(R.id.imglyActionBar) : null;

        if (actionBar != null) {
            actionBar.setTranslationY(0f);
        }
    }


    @Override
    public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
        // Any editor action, not only done, leaves the tool with leaveTool(false). Returning true
        // consumes the event.
        UiStateMenu uiStateMenu = getStateHandler().getStateModel(UiStateMenu.class);
        uiStateMenu.leaveTool(false);
        return true;
    }
}
