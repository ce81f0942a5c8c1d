/*
 * Exercises the transform, overlay, focus and adjustment panels, and the switch of tools driven by
 * layer selection, each against a fresh PanelEditor and its StateHandler2. Each panel is opened
 * through the editor and driven through the methods that a click or a drag would call. The
 * settings model is then read straight from the handler. acceptAndUndo detaches the panel and asks
 * the bottom entry of the menu's tool stack to undo. Afterwards each model must be back at its
 * starting values. The static PESDK licence is reset after every test.
 */
package ly.img.android.pesdk.ui.panels;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.crop.items.FocusOption;
import app.crop.items.IconOption;
import app.crop.items.OverlayOption;

import asset.ImageOverlayConfig;

import ly.img.android.pesdk.backend.model.constant.BlendMode;

import com.viddy_videoeditor.R;
import app.state2.StateHandler2;

import ly.img.android.EditorMode;
import ly.img.android.LicenseManager;
import ly.img.android.pesdk.backend.model.state.AssetConfig;
import ly.img.android.pesdk.backend.model.state.BrushSettings;
import ly.img.android.pesdk.backend.model.state.LayerListSettings;
import ly.img.android.pesdk.backend.model.state.ColorAdjustmentSettings;
import ly.img.android.pesdk.backend.model.state.FocusSettings;
import ly.img.android.pesdk.backend.model.state.OverlaySettings;
import ly.img.android.pesdk.backend.model.state.TransformSettings;
import ly.img.android.pesdk.ui.model.state.UiConfigAspect;
import ly.img.android.pesdk.ui.model.state.UiConfigFocus;
import ly.img.android.pesdk.ui.model.state.UiConfigOverlay;
import ly.img.android.pesdk.ui.model.state.UiStateMenu;

/**
 * Each panel is attached as the tool container attaches it, an option is chosen, the tool is
 * accepted, and the main menu's undo brings the settings back.
 */
@RunWith(RobolectricTestRunner.class)
public class ToolPanelsTest {
    /**
     * Both are rebuilt for every test, so no tool stack or setting carries over.
     */
    private PanelEditor editor;
    private StateHandler2 handler;

    @Before
    public void setUp() throws Exception {
        editor = new PanelEditor(EditorMode.PESDK);
        handler = editor.handler;
    }

    @After
    public void restoreLicence() {
        // pesdkActive is static, so it is reset to keep one test's licence out of the next.
        LicenseManager.pesdkActive = LicenseManager.pesdkLicense;
    }


    /**
     * Detaches with false, then calls undoLocalState on the panel at index 0 of the menu's tool
     * stack. The asserts after each call expect the settings back at their starting values. Index
     * 0 must exist, so the menu must hold at least one tool when this runs.
     */
    private void acceptAndUndo(AbstractToolPanel panel) {
        panel.detach(false);
        handler.getStateModel(UiStateMenu.class).toolStack.get(0).panel.undoLocalState();
    }

    @Test
    public void transformRotatesFlipsAndCropsToAnAspect() throws Exception {
        TransformToolPanel panel = editor.open(new TransformToolPanel(handler));
        TransformSettings transform = handler.getStateModel(TransformSettings.class);
        // The order matters: the rotate button's direction depends on the flip state at the moment
        // it is clicked.
        panel.flipButton.performClick();
        panel.rotateButton.performClick();
        // The aspect is chosen by its id from the crop options of the aspect config.
        panel.onItemClick(handler.getStateModel(UiConfigAspect.class).cropOptions.getByName("imgly_crop_1_1"));
        assertTrue(transform.isHorizontalFlipped());
        // Unflipped, the button turns back a quarter; flipped, it turns ahead.
        assertEquals(90, transform.getOrientationRotationValue());
        assertEquals("imgly_crop_1_1", transform.getAspect().id);

        acceptAndUndo(panel);
        assertFalse(transform.isHorizontalFlipped());
        // Undo restores both the flip and the rotation, not only the last step.
        assertEquals(0, transform.getOrientationRotationValue());
    }

    @Test
    public void selectingALayerOpensItsToolAndDeselectingGoesBackToTheMenu() throws Exception {
        // Class.forName initialises the class and runs its static initialisers before any layer is
        // selected; the switch checked below depends on that.
        Class.forName("ui.maintool.ToolPanelRegistrar");
        UiStateMenu menu = handler.getStateModel(UiStateMenu.class);
        LayerListSettings layers = handler.getStateModel(LayerListSettings.class);
        // Making the brush settings the active layer should make the brush tool current.
        layers.setActiveLayer(handler.getStateModel(BrushSettings.class));
        // Idling runs the work posted to the main looper before the current tool is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("imgly_tool_brush", menu.getCurrentTool().id);

        // Clearing the active layer should bring the menu back to its main tool.
        layers.setActiveLayer(null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("imgly_tool_mainmenu", menu.getCurrentTool().id);
    }

    @Test
    public void overlayTakesTheChosenAssetAndBlendMode() throws Exception {
        // An overlay asset set to MULTIPLY at intensity 0.5; the icon resource only gives it a
        // drawable.
        ImageOverlayConfig overlay = new ImageOverlayConfig("overlay_paper", R.drawable.imgly_icon_rotate, BlendMode.MULTIPLY, 0.5F);
        handler.getStateModel(AssetConfig.class).addAssets(overlay);
        UiConfigOverlay config = handler.getStateModel(UiConfigOverlay.class);
        // The option's id must match the asset's id, so a click on the option finds the asset
        // registered above.
        config.overlayOptions.add(new OverlayOption("overlay_paper", "Paper", null));
        OverlayToolPanel panel = editor.open(new OverlayToolPanel(handler));
        OverlaySettings settings = handler.getStateModel(OverlaySettings.class);

        panel.getOptionAdapter().dispatchItemClick(config.overlayOptions.getByName("overlay_paper"));
        assertEquals(overlay, settings.getOverlayAsset2());
        assertEquals(BlendMode.MULTIPLY, settings.getBlendMode2());
        // A delta of 0 means the intensity must come through exactly.
        assertEquals(0.5F, settings.getOverlayIntensity2(), 0F);
        // The chosen overlay joins the layer list, which draws it.
        assertTrue(handler.getStateModel(LayerListSettings.class).getLayerSettingsList().contains(settings));
        // Choosing the shown overlay again moves on to the next blend mode of the list.
        panel.getOptionAdapter().dispatchItemClick(config.overlayOptions.getByName("overlay_paper"));
        // Starting from MULTIPLY, the next mode expected is OVERLAY.
        assertEquals(BlendMode.OVERLAY, settings.getBlendMode2());

        acceptAndUndo(panel);
        // After undo the overlay asset is NONE again.
        assertEquals(ImageOverlayConfig.NONE, settings.getOverlayAsset2());
    }

    /**
     * A drag of the panel's slider to the given share of its track, as the user makes it.
     */
    private static void drag(ly.img.android.pesdk.ui.widgets.SeekSlider slider, float share) {
        // Start, change and stop are called in that order so the slider sees a whole gesture;
        // fromUser is true, as it is for a touch.
        slider.onStartTrackingTouch(slider.seekBar);
        // The share is rounded to whole progress steps: with a max progress of 100, a share of
        // 0.25 gives 25 and 0.51 gives 51.
        slider.onProgressChanged(slider.seekBar, Math.round(share * slider.getMaxProgress()), true);
        slider.onStopTrackingTouch(slider.seekBar);
    }

    @Test
    public void focusTakesTheChosenModeAndIntensity() throws Exception {
        FocusToolPanel panel = editor.open(new FocusToolPanel(handler));
        FocusSettings focus = handler.getStateModel(FocusSettings.class);
        UiConfigFocus config = handler.getStateModel(UiConfigFocus.class);
        // The option list is read through getValue with the first entry of PROPERTIES and walked
        // to click the RADIAL option. If no option has that mode, nothing is clicked and the mode
        // assertion fails.
        for (Object option : (java.util.List<?>) config.optionList.getValue(config, UiConfigFocus.PROPERTIES[0])) {
            if (((FocusOption) option).getFocusMode() == FocusSettings.FocusMode.RADIAL) {
                panel.onItemClick((FocusOption) option);
            }
        }
        // A quarter of the track is expected to give intensity 0.25, within 0.01 to allow for
        // rounding to progress steps.
        drag(panel.seekBar, 0.25F);
        assertEquals(FocusSettings.FocusMode.RADIAL, focus.getFocusMode());
        assertEquals(0.25F, focus.getIntensity(), 0.01F);

        acceptAndUndo(panel);
        // Undo brings the mode back to NO_FOCUS.
        assertEquals(FocusSettings.FocusMode.NO_FOCUS, focus.getFocusMode());
    }

    @Test
    public void adjustmentSliderMapsItsRangeOntoTheChosenAdjustment() throws Exception {
        AdjustmentToolPanel panel = editor.open(new AdjustmentToolPanel(handler));
        ColorAdjustmentSettings colors = handler.getStateModel(ColorAdjustmentSettings.class);
        // Brightness: the slider's -1..1 is the value itself, and it snaps to 0 near the middle.
        panel.onItemClick(new IconOption(7, R.string.pesdk_adjustments_button_brightnessTool, null));
        // On a -1..1 range, 0.75 of the track gives -1 + 0.75 × 2 = 0.5.
        drag(panel.seekBar, 0.75F);
        assertEquals(0.5F, colors.getBrightness2(), 0.01F);
        // 0.51 of the track gives 0.02, inside the snap band around 0, so exactly 0 is stored.
        drag(panel.seekBar, 0.51F);
        assertEquals(0F, colors.getBrightness2(), 0F);
        // The panel's own undo goes back to the value of the drag before.
        for (app.crop.items.GenericOption option : panel.quickOptions) {
            if (option.id == 0) {
                panel.quickOptionAdapter.dispatchItemClick(option);
            }
        }
        assertEquals(0.5F, colors.getBrightness2(), 0.01F);
        // Gamma: the slider's -1..1 is 0.5..2.
        panel.onItemClick(new IconOption(3, R.string.pesdk_adjustments_button_gammaTool, null));
        // Share 0 is the low end of the slider, -1, which is expected to give a gamma of 0.5.
        drag(panel.seekBar, 0F);
        assertEquals(0.5F, colors.getGamma2(), 0.01F);

        acceptAndUndo(panel);
        // After undo, gamma is exactly 1 again.
        assertEquals(1F, colors.getGamma2(), 0F);
    }
}
