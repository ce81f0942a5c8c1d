package ly.img.android.pesdk.ui.panels;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Looper;
import android.widget.RelativeLayout;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.crop.items.ColorItem;
import app.crop.items.GenericOption;
import app.crop.items.TextColorItem;
import app.state2.StateHandler;
import app.state2.StateHandler2;


import editor.ui.BaseEditorActivity;

import ly.img.android.EditorMode;
import ly.img.android.LicenseManager;
import ly.img.android.PartListUtils;
import ly.img.android.ToolType;
import ly.img.android.pesdk.backend.model.state.LayerListSettings;
import ly.img.android.pesdk.backend.model.state.layer.TextLayerSettings;
import ly.img.android.pesdk.ui.model.state.UiConfigText;

/**
 * The text tool makes a text layer of the typed text; the text options and colour tools change
 * that layer's style.
 */
@RunWith(RobolectricTestRunner.class)
public class TextToolsTest {
    private RelativeLayout container;
    private StateHandler2 handler;
    private LayerListSettings layers;

    @Before
    public void setUp() throws Exception {
        Class.forName("ui.maintool.MainMenuToolRegistrar");
        PartListUtils licence = new PartListUtils(EditorMode.PESDK);
        licence.licensed = true;
        for (ToolType tool : ToolType.values()) {
            licence.features.add(tool.name());
        }
        LicenseManager.pesdkActive = licence;

        Bundle settings = new Bundle();
        settings.putParcelable("BUNDLE", new StateHandler(EditorMode.PESDK));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BaseEditorActivity.class)
                .putExtra("SETTINGS_LIST", settings);
        BaseEditorActivity activity = Robolectric.buildActivity(BaseEditorActivity.class, intent).setup().get();
        handler = activity.getStateHandler();
        container = new RelativeLayout(activity);
        activity.setContentView(container);
        layers = handler.getStateModel(LayerListSettings.class);
    }

    @After
    public void restoreLicence() {
        LicenseManager.pesdkActive = LicenseManager.pesdkLicense;
    }

    private <T extends AbstractToolPanel> T open(T panel) throws InterruptedException {
        panel.attach(container);
        long deadline = System.currentTimeMillis() + 5000;
        while (!panel.isInitiated()) {
            if (System.currentTimeMillis() > deadline) {
                fail("panel not attached");
            }
            Thread.sleep(5);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return panel;
    }

    private TextLayerSettings type(String text) throws InterruptedException {
        TextToolPanel panel = open(new TextToolPanel(handler));
        panel.inputField.setText(text);
        panel.detach(false);
        return (TextLayerSettings) layers.activeLayer;
    }

    private static GenericOption option(List<GenericOption> options, int id) {
        for (GenericOption option : options) {
            if (option.id == id) {
                return option;
            }
        }
        throw new AssertionError("no option " + id);
    }

    @Test
    public void theTextToolAddsALayerOfTheTypedTextInTheDefaultStyle() throws Exception {
        TextLayerSettings layer = type("  Hello  ");
        assertEquals("Hello", layer.X().text);
        // The first font the text module lists and the first colours after the pipette entries:
        // white on transparent.
        assertEquals("imgly_font_open_sans_bold", layer.X().font.id);
        assertEquals(Color.WHITE, layer.X().color);
        assertEquals(Color.TRANSPARENT, layer.X().backgroundColor);
        assertEquals(Paint.Align.CENTER, layer.X().align);
        assertTrue(layers.getLayerSettingsList().contains(layer));

        // Editing the text of the selected layer keeps the layer; emptying it removes it.
        assertEquals(layer, type("World"));
        assertEquals("World", layer.X().text);
        assertNull(type(" "));
        assertFalse(layers.getLayerSettingsList().contains(layer));
    }

    @Test
    public void withoutAFontNoTextIsMade() throws Exception {
        handler.getStateModel(UiConfigText.class).getFontList().clear();
        try {
            type("Hello");
            fail("a text without a font");
        } catch (RuntimeException e) {
            assertTrue(e.getMessage().contains("fontList is empty"));
        }
        assertTrue(layers.getLayerSettingsList().isEmpty());
    }

    @Test
    public void theFontListFeedsThePreviewList() {
        UiConfigText config = handler.getStateModel(UiConfigText.class);
        int fonts = config.getFontList().size();
        assertEquals(fonts, config.getFontPreviewList().size());
        // The lists hold their callbacks weakly: the config keeps its own.
        System.gc();
        config.getFontList().remove(0);
        assertEquals(fonts - 1, config.getFontPreviewList().size());
        assertEquals("imgly_font_aleo_bold", config.getFontPreviewList().getByName("imgly_font_aleo_bold").getKey());
    }

    @Test
    public void theOptionsChangeTheLayersAlignmentFontAndColours() throws Exception {
        TextLayerSettings layer = type("Hello");
        TextOptionToolPanel panel = open(new TextOptionToolPanel(handler));

        panel.optionAdapter.dispatchItemClick(option(panel.getOptions(), 5));
        assertEquals(Paint.Align.RIGHT, layer.X().align);
        panel.optionAdapter.dispatchItemClick(option(panel.getOptions(), 5));
        assertEquals(Paint.Align.LEFT, layer.X().align);
        panel.fontAdapter.dispatchItemClick(panel.uiConfig.getFontPreviewList().getByName("imgly_font_aleo_bold"));
        assertEquals("imgly_font_aleo_bold", layer.X().font.id);
        // Undo steps back over the font choice to the second alignment.
        panel.quickOptionAdapter.dispatchItemClick(option(panel.getQuickOptions(), 11));
        assertEquals("imgly_font_open_sans_bold", layer.X().font.id);
        assertEquals(Paint.Align.LEFT, layer.X().align);

        ColorOptionTextForegroundToolPanel foreground = open(new ColorOptionTextForegroundToolPanel(handler));
        shadowOf(Looper.getMainLooper()).idle();
        // The layer's colour is the one shown chosen.
        assertEquals(Color.WHITE, ((ColorItem) foreground.colorListAdapter.getSelection()).getColorValue().getColor());
        ColorItem red = foreground.getColorList().get(9);
        foreground.onItemClick(red);
        assertEquals(0xffe75050, layer.X().color);
        ColorOptionTextBackgroundToolPanel background = open(new ColorOptionTextBackgroundToolPanel(handler));
        background.onItemClick(background.getColorList().get(4));
        assertEquals(Color.BLACK, layer.X().backgroundColor);
        // The option shows the layer's colour once the config change reaches the panel.
        panel.r();
        assertEquals(0xffe75050, ((TextColorItem) option(panel.getOptions(), 3)).textColor);
    }
}
