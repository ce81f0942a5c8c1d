package ly.img.android.pesdk.ui.panels;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.crop.items.ColorItem;
import app.crop.items.GenericOption;
import app.crop.items.TextInvertItem;
import app.obvilix.ObviLix;
import app.obvilix.ObviLixBase;
import app.obvilix.RotatedObviLix;
import app.state2.StateHandler2;

import ly.img.android.EditorMode;
import ly.img.android.LicenseManager;
import ly.img.android.pesdk.backend.model.state.AssetConfig;
import ly.img.android.pesdk.backend.model.state.LayerListSettings;
import ly.img.android.pesdk.backend.model.state.layer.ObviLixLayerSettings;
import ly.img.android.pesdk.ui.model.state.UiConfigObviLix;
import ly.img.android.pesdk.ui.model.state.UiStateMenu;

/**
 * The text-design panels as the tool container attaches them: the text panel adds a design layer,
 * the option panel changes the selected one.
 */
@RunWith(RobolectricTestRunner.class)
public class ObviLixPanelsTest {
    private PanelEditor editor;
    private StateHandler2 handler;
    private LayerListSettings layers;
    private ObviLix blocks;
    private ObviLix rotated;

    @Before
    public void setUp() throws Exception {
        editor = new PanelEditor(EditorMode.PESDK);
        handler = editor.handler;
        layers = handler.getStateModel(LayerListSettings.class);
        blocks = new ObviLixBase("imgly_text_design_blocks", ObviLixBase.FONTS, ObviLixBase.DEFAULT_BANDEROLES);
        rotated = new RotatedObviLix();
        handler.getStateModel(AssetConfig.class).addAssets(blocks, rotated);
    }

    @After
    public void restoreLicence() {
        LicenseManager.pesdkActive = LicenseManager.pesdkLicense;
    }


    private ObviLixLayerSettings onlyLayer() {
        assertEquals(1, layers.getLayerSettingsList().size());
        return (ObviLixLayerSettings) layers.getLayerSettingsList().get(0);
    }

    private ObviLixLayerSettings addDesign(String text) throws InterruptedException {
        ObviLixToolPanel panel = editor.open(new ObviLixToolPanel(handler));
        panel.inputField.setText(text);
        panel.detach(false);
        return (ObviLixLayerSettings) layers.activeLayer;
    }

    @Test
    public void typedTextIsAddedAsADesignLayerInTheChosenColour() throws Exception {
        ObviLixToolPanel panel = editor.open(new ObviLixToolPanel(handler));
        ColorItem black = handler.getStateModel(UiConfigObviLix.class).getColorList().get(2);
        panel.inputField.setText("  Happy birthday ");
        panel.colorAdapter.dispatchItemClick(black);
        panel.detach(false);

        ObviLixLayerSettings layer = onlyLayer();
        assertSame(layer, layers.activeLayer);
        assertEquals("Happy birthday", layer.h0());
        // No design chosen yet, no default set: the first the config lists.
        assertSame(blocks, layer.b0());
        assertEquals(0xFF000000, layer.X());

        handler.getStateModel(UiStateMenu.class).getCurrentPanel().undoLocalState();
        assertTrue(layers.getLayerSettingsList().isEmpty());
    }

    @Test
    public void theTextPanelEditsTheSelectedDesignAndDropsItWhenEmptied() throws Exception {
        ObviLixLayerSettings layer = addDesign("first");
        ObviLixToolPanel panel = editor.open(new ObviLixToolPanel(handler));
        assertEquals("first", panel.inputField.getText().toString());
        panel.inputField.setText("second");
        panel.detach(false);
        assertSame(layer, onlyLayer());
        assertEquals("second", layer.h0());

        panel = editor.open(new ObviLixToolPanel(handler));
        panel.inputField.setText(" ");
        panel.detach(false);
        assertTrue(layers.getLayerSettingsList().isEmpty());
    }

    @Test
    public void optionPanelChangesTheDesignShufflesAndInverts() throws Exception {
        ObviLixLayerSettings layer = addDesign("Hello");
        ObviLixOptionToolPanel panel = editor.open(new ObviLixOptionToolPanel(handler));
        panel.listAdapter.dispatchItemClick(panel.designOptions.getByName("imgly_text_design_rotated"));
        assertSame(rotated, layer.b0());
        Object seed = layer.J.getValue(layer, ObviLixLayerSettings.N[12]);
        // The shown design chosen again lays it out anew.
        panel.listAdapter.dispatchItemClick(panel.designOptions.getByName("imgly_text_design_rotated"));
        assertNotEquals(seed, layer.J.getValue(layer, ObviLixLayerSettings.N[12]));

        for (GenericOption option : panel.quickOptions) {
            if (option instanceof TextInvertItem) {
                panel.quickOptionAdapter.dispatchItemClick(option);
                assertTrue(((TextInvertItem) option).inverted);
            }
        }
        assertTrue(layer.k0());
        panel.detach(false);

        // The design last chosen is the one of the next new text.
        assertSame(rotated, addDesign("World").b0());
    }

    @Test
    public void optionPanelWithoutADesignLayerLeavesInvertAlone() throws Exception {
        ObviLixOptionToolPanel panel = editor.open(new ObviLixOptionToolPanel(handler));
        for (GenericOption option : panel.quickOptions) {
            if (option instanceof TextInvertItem) {
                panel.quickOptionAdapter.dispatchItemClick(option);
                assertFalse(((TextInvertItem) option).inverted);
            }
        }
    }

    @Test
    public void optionPanelDeletesTheSelectedDesign() throws Exception {
        addDesign("Hello");
        ObviLixOptionToolPanel panel = editor.open(new ObviLixOptionToolPanel(handler));
        for (GenericOption option : panel.quickOptions) {
            if (option.id == 2) {
                panel.quickOptionAdapter.dispatchItemClick(option);
            }
        }
        assertTrue(layers.getLayerSettingsList().isEmpty());
        assertFalse(layers.activeLayer instanceof ObviLixLayerSettings);
        // Add opens the text panel, the tool the main menu opens too.
        for (GenericOption option : panel.quickOptions) {
            if (option.id == 5) {
                panel.quickOptionAdapter.dispatchItemClick(option);
            }
        }
        assertSame(ObviLixToolPanel.class, handler.getStateModel(UiStateMenu.class).getCurrentTool().panelClass);
    }
}
