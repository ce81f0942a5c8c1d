package ly.img.android.pesdk.ui.panels;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;

import java.util.List;

import app.crop.items.ColorItem;
import app.crop.items.ColorOption;
import app.crop.items.StickerCategory;
import app.crop.items.StickerItem;
import app.crop.items.ToggleOption;
import app.state2.StateHandler2;

import asset.ImageStickerConfig;

import com.viddy_videoeditor.R;

import editor.ui.BaseEditorActivity;

import items.GalleryItem;

import ly.img.android.EditorMode;
import ly.img.android.LicenseManager;
import ly.img.android.pesdk.backend.decoder.ImageSource;
import ly.img.android.pesdk.backend.model.state.AssetConfig;
import ly.img.android.pesdk.backend.model.state.LayerListSettings;
import ly.img.android.pesdk.backend.model.state.SmartStickerConfig;
import ly.img.android.pesdk.backend.model.state.layer.ImageStickerLayerSettings;
import ly.img.android.pesdk.ui.model.state.UiConfigSticker;
import ly.img.android.pesdk.ui.model.state.UiStateMenu;
import ly.img.android.pesdk.ui.widgets.ToolContainer;

import sticker.WhiteWeatherSticker;
import text.drawable.TemperatureScale;

/**
 * The sticker tool, the panel of the selected sticker with its colour pickers, and the weather
 * sticker, attached as the tool container attaches them.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StickerPanelsTest {
    private PanelEditor editor;
    private BaseEditorActivity activity;
    private StateHandler2 handler;
    private LayerListSettings layers;
    private ImageStickerConfig grin;
    private ImageStickerConfig photo;
    private StickerCategory category;

    @Before
    public void setUp() throws Exception {
        editor = new PanelEditor(EditorMode.PESDK);
        handler = editor.handler;
        activity = editor.activity;
        layers = handler.getStateModel(LayerListSettings.class);

        grin = new ImageStickerConfig("imgly_sticker_emoticons_grin", R.drawable.imgly_sticker_emoticons_grin, 0);
        photo = new ImageStickerConfig("test_photo", R.drawable.imgly_sticker_animated_clouds, 1);
        handler.getStateModel(AssetConfig.class).addAssets(grin, photo);
        category = new StickerCategory("test_category", R.string.pesdk_sticker_title_name, ImageSource.create(R.drawable.imgly_sticker_emoticons_grin),
                java.util.Arrays.asList(
                        new StickerItem("imgly_sticker_emoticons_grin", "Grin", ImageSource.create(R.drawable.imgly_sticker_emoticons_grin)),
                        new StickerItem("test_photo", "Photo", ImageSource.create(R.drawable.imgly_sticker_animated_clouds))));
        handler.getStateModel(UiConfigSticker.class).setStickerListsValue(new GalleryItem(), category);
    }

    @After
    public void restoreLicence() {
        LicenseManager.pesdkActive = LicenseManager.pesdkLicense;
    }


    private ImageStickerLayerSettings addSticker(ImageStickerConfig config) {
        ImageStickerLayerSettings sticker = handler.createSettingsModel(ImageStickerLayerSettings.class, config);
        layers.addLayer(sticker);
        return sticker;
    }

    @Test
    public void tappedStickerIsAddedAsASelectedLayerAndUndone() throws Exception {
        StickerToolPanel panel = editor.open(new StickerToolPanel(handler));
        // The first category is chosen on attach and its stickers fill the grid.
        assertSame(category, panel.optionAdapter.getSelection());
        panel.optionAdapter.dispatchItemClick(category);
        assertEquals(2, panel.gridAdapter.getItemCount());

        panel.gridAdapter.dispatchItemClick(panel.gridAdapter.getItem(0));
        assertEquals(1, layers.layerSettingsList.size());
        ImageStickerLayerSettings sticker = (ImageStickerLayerSettings) layers.activeLayer;
        assertSame(grin, sticker.getStickerConfig());
        // Until the panel leaves, a second tap adds nothing.
        panel.gridAdapter.dispatchItemClick(panel.gridAdapter.getItem(1));
        assertEquals(1, layers.layerSettingsList.size());

        panel.detach(false);
        handler.getStateModel(UiStateMenu.class).getCurrentPanel().undoLocalState();
        assertTrue(layers.layerSettingsList.isEmpty());
    }

    @Test
    public void galleryPickJoinsThePersonalCategoryAndIsPlaced() throws Exception {
        StickerToolPanel panel = editor.open(new StickerToolPanel(handler));
        panel.onItemClick(panel.optionAdapter.getItem(0));
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        assertEquals("image/*", pick.intent.getType());

        File file = new File(activity.getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The result the activity hands to the pick's callback (on its worker thread, which other
        // tests may hold; here on the main thread).
        activity.resultCallbacks.remove(pick.requestCode)
                .onResult(Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        ImageStickerLayerSettings sticker = (ImageStickerLayerSettings) layers.activeLayer;
        StickerCategory personal = (StickerCategory) handler.getStateModel(UiConfigSticker.class)
                .getStickerListsValue().getByName("imgly_sticker_category_personal");
        assertEquals(sticker.getStickerConfig().id, personal.items.get(0).getKey());
        assertSame(sticker.getStickerConfig(), handler.getStateModel(AssetConfig.class)
                .getAssetList(ImageStickerConfig.class).find(sticker.getStickerConfig().id));
        // The new category is chosen a moment later.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200));
        assertSame(personal, panel.optionAdapter.getSelection());
        assertEquals(1, panel.gridAdapter.getItemCount());
    }

    @Test
    public void stickerToolOnASelectedStickerReplacesItsPicture() throws Exception {
        ImageStickerLayerSettings sticker = addSticker(grin);
        layers.setActiveLayer(sticker);
        sticker.setInkColor(Color.RED);
        sticker.setTintColor(Color.BLUE);
        StickerToolPanel panel = editor.open(new StickerToolPanel(handler));
        panel.onItemClick(category.items.get(1));
        assertEquals(1, layers.layerSettingsList.size());
        assertSame(photo, sticker.getStickerConfig());
        // A picture of mode 1 takes no colours.
        assertEquals(0, sticker.getInkColor());
        assertEquals(0, sticker.getTintColor());
    }

    /**
     * The tool container shows the tool on top of the stack, as on a TOOL_STACK_CHANGED event.
     */
    private AbstractToolPanel showTop(ToolContainer tools, UiStateMenu menu) throws InterruptedException {
        tools.e(menu);
        return PanelEditor.initiated(menu.getCurrentPanel());
    }

    @Test
    public void selectedStickersToolOpensTheColourPickersThatColourIt() throws Exception {
        ToolContainer tools = new ToolContainer(activity, null);
        activity.setContentView(tools);
        ImageStickerLayerSettings sticker = addSticker(grin);
        layers.setActiveLayer(sticker);
        UiStateMenu menu = handler.getStateModel(UiStateMenu.class);
        menu.selectLayer(layers);
        StickerOptionToolPanel panel = (StickerOptionToolPanel) showTop(tools, menu);
        UiConfigSticker config = handler.getStateModel(UiConfigSticker.class);
        List<ColorItem> colors = (List<ColorItem>) config.stickerColorList.getValue(config, UiConfigSticker.properties[3]);

        panel.optionAdapter.dispatchItemClick(PanelEditor.option(panel.options, 1));
        ColorOptionToolPanel ink = (ColorOptionToolPanel) showTop(tools, menu);
        assertTrue(ink instanceof ColorOptionStickerInkToolPanel);
        // Covered by the picker, the sticker's panel keeps the sticker selected.
        assertSame(sticker, layers.activeLayer);
        ink.onItemClick(colors.get(2));
        assertEquals(Color.WHITE, sticker.getInkColor());
        menu.leaveTool(false);

        showTop(tools, menu);
        panel.optionAdapter.dispatchItemClick(PanelEditor.option(panel.options, 2));
        ColorOptionToolPanel tint = (ColorOptionToolPanel) showTop(tools, menu);
        assertTrue(tint instanceof ColorOptionStickerTintToolPanel);
        tint.onItemClick(colors.get(4));
        assertEquals(Color.BLACK, sticker.getTintColor());
        assertEquals(Color.WHITE, sticker.getInkColor());
        menu.leaveTool(false);

        // The panel's colour options show the sticker's colours; leaving its tool deselects it.
        showTop(tools, menu);
        panel.t();
        assertEquals(Color.WHITE, ((ColorOption) PanelEditor.option(panel.options, 1)).colorIndex);
        assertEquals(Color.BLACK, ((ColorOption) PanelEditor.option(panel.options, 2)).colorIndex);
        menu.leaveTool(false);
        assertNull(layers.activeLayer);
    }

    @Test
    public void quickOptionsFlipBringToFrontAndDeleteTheSticker() throws Exception {
        ImageStickerLayerSettings lower = addSticker(grin);
        ImageStickerLayerSettings upper = addSticker(photo);
        layers.setActiveLayer(lower);
        StickerOptionToolPanel panel = editor.open(new StickerOptionToolPanel(handler));
        ToggleOption toFront = (ToggleOption) PanelEditor.option(panel.quickOptions, 6);
        assertTrue(toFront.enabled);

        panel.quickOptionAdapter.dispatchItemClick(PanelEditor.option(panel.quickOptions, 3));
        assertTrue(lower.isHorizontalFlipped());
        panel.quickOptionAdapter.dispatchItemClick(toFront);
        assertSame(lower, layers.layerSettingsList.get(1));
        panel.r();
        assertFalse(toFront.enabled);
        // Shown disabled, it makes no step.
        int steps = panel.getHistoryState().getCurrentIndex(1);
        panel.quickOptionAdapter.dispatchItemClick(toFront);
        assertEquals(steps, panel.getHistoryState().getCurrentIndex(1));
        // Undo is offered once a step is saved.
        panel.p(panel.getHistoryState());
        assertTrue(((ToggleOption) PanelEditor.option(panel.quickOptions, 9)).enabled);

        panel.quickOptionAdapter.dispatchItemClick(PanelEditor.option(panel.quickOptions, 7));
        assertEquals(1, layers.layerSettingsList.size());
        assertSame(upper, layers.layerSettingsList.get(0));
        assertNull(layers.activeLayer);
    }

    private static void drag(ly.img.android.pesdk.ui.widgets.SeekSlider slider, float share) {
        slider.onStartTrackingTouch(slider.seekBar);
        slider.onProgressChanged(slider.seekBar, Math.round(share * slider.getMaxProgress()), true);
        slider.onStopTrackingTouch(slider.seekBar);
    }

    @Test
    public void sliderOptionsSetTheStickersOpacityAndBrightness() throws Exception {
        ImageStickerLayerSettings sticker = addSticker(grin);
        layers.setActiveLayer(sticker);
        StickerOptionToolPanel panel = editor.open(new StickerOptionToolPanel(handler));
        assertNull(sticker.getColorMatrix());

        panel.optionAdapter.dispatchItemClick(PanelEditor.option(panel.options, 13));
        assertEquals(android.view.View.VISIBLE, panel.seekSlider.getVisibility());
        assertEquals(1F, panel.seekSlider.getValue(), 0F);
        drag(panel.seekSlider, 0.5F);
        assertEquals(0.5F, sticker.getOpacity(), 0.01F);

        // Brightness runs from -1 to 1: three quarters of the track lift every channel by half.
        panel.optionAdapter.dispatchItemClick(PanelEditor.option(panel.options, 12));
        drag(panel.seekSlider, 0.75F);
        assertEquals(0.5F, sticker.getBrightness(), 0.01F);
        float[] matrix = sticker.getColorMatrix().getArray();
        assertEquals(127.5F, matrix[4], 1F);
        assertEquals(0.5F, matrix[18], 0.01F);

        // Choosing the shown option again hides the slider.
        panel.optionAdapter.dispatchItemClick(PanelEditor.option(panel.options, 12));
        assertEquals(android.view.View.INVISIBLE, panel.seekSlider.getVisibility());
    }

    /**
     * A weather provider in Kelvin, with no weather source.
     */
    public static class KelvinScale extends TemperatureScale {
        @Override
        public Unit getUnit() {
            return Unit.KELVIN;
        }
    }

    @Test
    public void weatherStickerDrawsTheTemperatureInTheProvidersUnit() {
        SmartStickerConfig config = handler.getStateModel(SmartStickerConfig.class);
        config.weatherProviderClass.setValue(config, SmartStickerConfig.PROPERTIES[0], KelvinScale.class);
        WhiteWeatherSticker sticker = new WhiteWeatherSticker(activity);
        assertEquals("––°K", sticker.getText());

        Bitmap bitmap = Bitmap.createBitmap(sticker.getSize().width, sticker.getSize().height, Bitmap.Config.ARGB_8888);
        sticker.draw(new Canvas(bitmap));
        // White letters under the icon, on a clear ground.
        boolean white = false;
        for (int x = 0; x < bitmap.getWidth() && !white; x += 2) {
            for (int y = bitmap.getHeight() / 2; y < bitmap.getHeight() && !white; y += 2) {
                white = bitmap.getPixel(x, y) == Color.WHITE;
            }
        }
        assertTrue(white);
        assertEquals(0, Color.alpha(bitmap.getPixel(bitmap.getWidth() - 1, bitmap.getHeight() / 2)));
    }
}
