package ly.img.android.pesdk.ui.panels;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.widget.RelativeLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.crop.items.ColorItem;
import app.crop.items.GenericOption;
import app.crop.items.TextInvertItem;
import app.obvilix.ObviLix;
import app.obvilix.ObviLixBase;
import app.obvilix.RotatedObviLix;
import app.state2.StateHandler;
import app.state2.StateHandler2;

import editor.ui.BaseEditorActivity;

import ly.img.android.EditorMode;
import ly.img.android.LicenseManager;
import ly.img.android.PartListUtils;
import ly.img.android.ToolType;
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
    private RelativeLayout container;
    private StateHandler2 handler;
    private LayerListSettings layers;
    private ObviLix blocks;
    private ObviLix rotated;

    @Before
    public void setUp() throws Exception {
        Class.forName("ui.maintool.MainMenuToolRegistrar");
        Class.forName("ui.maintool.ToolPanelRegistrar");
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
        blocks = new ObviLixBase("imgly_text_design_blocks", ObviLixBase.FONTS, ObviLixBase.DEFAULT_BANDEROLES);
        rotated = new RotatedObviLix();
        handler.getStateModel(AssetConfig.class).addAssets(blocks, rotated);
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

    private ObviLixLayerSettings onlyLayer() {
        assertEquals(1, layers.getLayerSettingsList().size());
        return (ObviLixLayerSettings) layers.getLayerSettingsList().get(0);
    }

    private ObviLixLayerSettings addDesign(String text) throws InterruptedException {
        ObviLixToolPanel panel = open(new ObviLixToolPanel(handler));
        panel.inputField.setText(text);
        panel.detach(false);
        return (ObviLixLayerSettings) layers.activeLayer;
    }

    @Test
    public void typedTextIsAddedAsADesignLayerInTheChosenColour() throws Exception {
        ObviLixToolPanel panel = open(new ObviLixToolPanel(handler));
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
        ObviLixToolPanel panel = open(new ObviLixToolPanel(handler));
        assertEquals("first", panel.inputField.getText().toString());
        panel.inputField.setText("second");
        panel.detach(false);
        assertSame(layer, onlyLayer());
        assertEquals("second", layer.h0());

        panel = open(new ObviLixToolPanel(handler));
        panel.inputField.setText(" ");
        panel.detach(false);
        assertTrue(layers.getLayerSettingsList().isEmpty());
    }

    @Test
    public void optionPanelChangesTheDesignShufflesAndInverts() throws Exception {
        ObviLixLayerSettings layer = addDesign("Hello");
        ObviLixOptionToolPanel panel = open(new ObviLixOptionToolPanel(handler));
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
    public void optionPanelDeletesTheSelectedDesign() throws Exception {
        addDesign("Hello");
        ObviLixOptionToolPanel panel = open(new ObviLixOptionToolPanel(handler));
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
