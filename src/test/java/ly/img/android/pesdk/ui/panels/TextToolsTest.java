/*
 * Drives the text, text option and text colour panels through a PanelEditor and reads back the
 * LayerListSettings state they change. Each test builds a fresh editor. The type helper opens a
 * TextToolPanel, fills its field, detaches it and returns the active layer. The option and colour
 * panels opened later on the same handler act on that active layer, so type must run before them.
 * The static PESDK licence is put back after every test.
 */
package ly.img.android.pesdk.ui.panels;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.graphics.Paint;
import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.crop.items.ColorItem;
import app.crop.items.TextColorItem;
import app.state2.StateHandler2;

import ly.img.android.EditorMode;
import ly.img.android.LicenseManager;
import ly.img.android.pesdk.backend.model.state.LayerListSettings;
import ly.img.android.pesdk.backend.model.state.layer.TextLayerSettings;
import ly.img.android.pesdk.ui.model.state.UiConfigText;

/**
 * The text tool makes a text layer of the typed text; the text options and colour tools change
 * that layer's style.
 */
@RunWith(RobolectricTestRunner.class)
public class TextToolsTest {
    /**
     * Rebuilt for every test; editor, handler and layers all reach the same state objects, so a
     * change made through one is seen through the others.
     */
    private PanelEditor editor;
    private StateHandler2 handler;
    private LayerListSettings layers;

    @Before
    public void setUp() throws Exception {
        editor = new PanelEditor(EditorMode.PESDK);
        handler = editor.handler;
        layers = handler.getStateModel(LayerListSettings.class);
    }

    @After
    public void restoreLicence() {
        // pesdkActive is a static field shared by every test in the JVM, so a licence left in it
        // by one test would carry into the next.
        LicenseManager.pesdkActive = LicenseManager.pesdkLicense;
    }


    /**
     * Opens a new TextToolPanel, sets its input text and detaches it with false. The result is
     * whatever layer is active afterwards, or null once the text has gone. The cast assumes the
     * active layer is a text layer, so it throws ClassCastException if another kind of layer is
     * active.
     */
    private TextLayerSettings type(String text) throws InterruptedException {
        TextToolPanel panel = editor.open(new TextToolPanel(handler));
        panel.inputField.setText(text);
        panel.detach(false);
        return (TextLayerSettings) layers.activeLayer;
    }

    @Test
    public void theTextToolAddsALayerOfTheTypedTextInTheDefaultStyle() throws Exception {
        // The surrounding spaces are expected to be dropped: "  Hello  " is stored as "Hello".
        TextLayerSettings layer = type("  Hello  ");
        assertEquals("Hello", layer.X().text);
        // The first font the text module lists and the first colours after the pipette entries:
        // white on transparent.
        assertEquals("imgly_font_open_sans_bold", layer.X().font.id);
        assertEquals(Color.WHITE, layer.X().color);
        assertEquals(Color.TRANSPARENT, layer.X().backgroundColor);
        // Alignment starts centred; the option test below takes this as its starting point.
        assertEquals(Paint.Align.CENTER, layer.X().align);
        assertTrue(layers.getLayerSettingsList().contains(layer));

        // Editing the text of the selected layer keeps the layer; emptying it removes it.
        assertEquals(layer, type("World"));
        assertEquals("World", layer.X().text);
        // A single space trims to empty, which takes the active layer away, so type returns null.
        assertNull(type(" "));
        assertFalse(layers.getLayerSettingsList().contains(layer));
    }

    @Test
    public void withoutAFontNoTextIsMade() throws Exception {
        // Emptying the font list before typing leaves the text tool no font for a new layer.
        handler.getStateModel(UiConfigText.class).getFontList().clear();
        try {
            type("Hello");
            // Reached only if type returned normally, which would mean a layer was made without a
            // font.
            fail("a text without a font");
        } catch (RuntimeException e) {
            // The check ties the test to the wording of the thrown exception's message.
            assertTrue(e.getMessage().contains("fontList is empty"));
        }
        // The failed attempt must leave no layer behind in the list.
        assertTrue(layers.getLayerSettingsList().isEmpty());
    }

    @Test
    public void theFontListFeedsThePreviewList() {
        UiConfigText config = handler.getStateModel(UiConfigText.class);
        // The preview list mirrors the font list one for one.
        int fonts = config.getFontList().size();
        assertEquals(fonts, config.getFontPreviewList().size());
        // The lists hold their callbacks weakly: the config keeps its own.
        System.gc();
        config.getFontList().remove(0);
        assertEquals(fonts - 1, config.getFontPreviewList().size());
        // After the first font is removed, aleo bold is still found by name and keeps its key.
        assertEquals("imgly_font_aleo_bold", config.getFontPreviewList().getByName("imgly_font_aleo_bold").getKey());
    }

    @Test
    public void theOptionsChangeTheLayersAlignmentFontAndColours() throws Exception {
        TextLayerSettings layer = type("Hello");
        // Opened after type, so it acts on the layer just made, which is the active one.
        TextOptionToolPanel panel = editor.open(new TextOptionToolPanel(handler));

        // The option at position 5 is clicked twice: CENTER becomes RIGHT on the first click and
        // LEFT on the second.
        panel.optionAdapter.dispatchItemClick(PanelEditor.option(panel.getOptions(), 5));
        assertEquals(Paint.Align.RIGHT, layer.X().align);
        panel.optionAdapter.dispatchItemClick(PanelEditor.option(panel.getOptions(), 5));
        assertEquals(Paint.Align.LEFT, layer.X().align);
        // The font is picked from the preview list, looked up by its id, not from the raw font
        // list.
        panel.fontAdapter.dispatchItemClick(panel.uiConfig.getFontPreviewList().getByName("imgly_font_aleo_bold"));
        assertEquals("imgly_font_aleo_bold", layer.X().font.id);
        // Undo steps back over the font choice to the second alignment.
        panel.quickOptionAdapter.dispatchItemClick(PanelEditor.option(panel.getQuickOptions(), 11));
        assertEquals("imgly_font_open_sans_bold", layer.X().font.id);
        assertEquals(Paint.Align.LEFT, layer.X().align);

        ColorOptionTextForegroundToolPanel foreground = editor.open(new ColorOptionTextForegroundToolPanel(handler));
        // Idling runs the work posted to the main looper, so the colour list's selection is in
        // place before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        // The layer's colour is the one shown chosen.
        assertEquals(Color.WHITE, ((ColorItem) foreground.colorListAdapter.getSelection()).getColorValue().getColor());
        // Entry 9 of the foreground panel's own list; its colour is the value asserted just below.
        ColorItem red = foreground.getColorList().get(9);
        foreground.onItemClick(red);
        assertEquals(0xffe75050, layer.X().color);
        ColorOptionTextBackgroundToolPanel background = editor.open(new ColorOptionTextBackgroundToolPanel(handler));
        // Entry 4 of the background list is expected to give black.
        background.onItemClick(background.getColorList().get(4));
        assertEquals(Color.BLACK, layer.X().backgroundColor);
        // The option shows the layer's colour once the config change reaches the panel.
        panel.r();
        // Option 3 is a TextColorItem whose textColor should follow the foreground colour chosen
        // above.
        assertEquals(0xffe75050, ((TextColorItem) PanelEditor.option(panel.getOptions(), 3)).textColor);
    }
}
