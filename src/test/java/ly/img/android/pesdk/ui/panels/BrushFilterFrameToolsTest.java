package ly.img.android.pesdk.ui.panels;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Rect;
import android.os.Looper;
import android.os.Parcel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import com.viddy_videoeditor.R;

import app.crop.items.BrushColorItem;
import app.crop.items.ColorItem;
import app.crop.items.FilterItem;
import app.state2.StateHandler2;

import asset.FrameItem;

import frame.FrameConfig;

import models.Brush;
import models.PaintChunk;

import ly.img.android.EditorMode;
import ly.img.android.LicenseManager;
import ly.img.android.pesdk.backend.filter.FilterAsset;
import ly.img.android.pesdk.backend.model.state.AssetConfig;
import ly.img.android.pesdk.backend.model.state.BrushSettings;
import ly.img.android.pesdk.backend.model.state.EditorShowState;
import ly.img.android.pesdk.backend.model.state.FilterSettings;
import ly.img.android.pesdk.backend.model.state.FrameSettings;
import ly.img.android.pesdk.ui.model.state.UiConfigBrush;
import ly.img.android.pesdk.ui.model.state.UiConfigFilter;
import ly.img.android.pesdk.ui.model.state.UiConfigFrame;
import ly.img.android.pesdk.ui.model.state.UiStateMenu;
import ly.img.android.pesdk.ui.widgets.SeekSlider;

/**
 * The brush, filter and frame tools, attached as the tool container attaches them, behind a
 * test-made licence.
 */
@RunWith(RobolectricTestRunner.class)
public class BrushFilterFrameToolsTest {
    private PanelEditor editor;
    private StateHandler2 handler;

    @Before
    public void setUp() throws Exception {
        editor = new PanelEditor(EditorMode.PESDK);
        handler = editor.handler;
    }

    @After
    public void restoreLicence() {
        LicenseManager.pesdkActive = LicenseManager.pesdkLicense;
    }


    private static void drag(SeekSlider slider, float share) {
        slider.onStartTrackingTouch(slider.seekBar);
        slider.onProgressChanged(slider.seekBar, Math.round(share * slider.getMaxProgress()), true);
        slider.onStopTrackingTouch(slider.seekBar);
    }

    @Test
    public void brushSizeHardnessAndColourChangeTheBrush() throws Exception {
        handler.getStateModel(EditorShowState.class).imageRect = new Rect(0, 0, 1000, 800);
        BrushSettings brush = handler.getStateModel(BrushSettings.class);
        UiConfigBrush config = handler.getStateModel(UiConfigBrush.class);
        BrushToolPanel panel = editor.open(new BrushToolPanel(handler));
        // With no colour set, the first listed colour that is not the pipette becomes the brush's
        // and the configured default.
        assertEquals(0xffFFFFFF, brush.getBrushColor());
        assertEquals(Integer.valueOf(0xffFFFFFF), config.getDefaultBrushColorValue());

        // The size slider runs from one pixel of the shorter side to the configured maximum.
        panel.onItemClick(PanelEditor.option(config.getOptionList(), 1));
        assertEquals(1f / 800, panel.seekSlider.getMin(), 1e-6F);
        assertEquals(0.125F, panel.seekSlider.getMax(), 0F);
        drag(panel.seekSlider, 1F);
        assertEquals(0.125F, brush.getBrushSize(), 0.001F);
        // Choosing the shown option again hides the slider: it no longer edits the brush.
        panel.onItemClick(PanelEditor.option(config.getOptionList(), 1));
        drag(panel.seekSlider, 0F);
        assertEquals(0.125F, brush.getBrushSize(), 0.001F);

        panel.onItemClick(PanelEditor.option(config.getOptionList(), 5));
        drag(panel.seekSlider, 0F);
        assertEquals(0.01F, brush.getBrushHardness(), 0.001F);

        // Clear takes every stroke off the painting.
        brush.getPainting().paintChunks.add(new PaintChunk(new Brush(0.05, 0.5, 0xff000000)));
        panel.onItemClick(PanelEditor.option(config.getQuickOptionList(), 7));
        assertTrue(brush.getPainting().paintChunks.isEmpty());

        ColorOptionBrushToolPanel colours = editor.open(new ColorOptionBrushToolPanel(handler));
        ColorItem red = config.getColorList().get(9);
        colours.colorListAdapter.dispatchItemClick(red);
        assertEquals(0xffE75050, brush.getBrushColor());
        // The brush panel's colour option hears of it and shows the new colour.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0xffE75050, ((BrushColorItem) PanelEditor.option(config.getOptionList(), 4)).color);
    }

    @Test
    public void filterAndIntensityAreChosenAndUndone() throws Exception {
        // The filter module lists the presets after "none".
        UiConfigFilter config = handler.getStateModel(UiConfigFilter.class);
        assertEquals("imgly_filter_none", ((FilterItem) config.items.get(0)).getKey());
        FilterItem desertItem = (FilterItem) config.items.getByName("imgly_duotone_desert");
        FilterItem bleachedItem = (FilterItem) config.items.getByName("imgly_lut_bleached");
        FilterSettings filter = handler.getStateModel(FilterSettings.class);
        FilterToolPanel panel = editor.open(new FilterToolPanel(handler));

        panel.adapter.dispatchItemClick(desertItem);
        assertEquals("imgly_duotone_desert", filter.getFilter().id);
        drag(panel.seekBar, 0.25F);
        assertEquals(0.25F, filter.getFilterIntensity(), 0.01F);
        // Filters of the same default intensity keep the intensity the user chose.
        panel.adapter.dispatchItemClick(bleachedItem);
        assertEquals("imgly_lut_bleached", filter.getFilter().id);
        assertEquals(0.25F, filter.getFilterIntensity(), 0.01F);

        panel.detach(false);
        handler.getStateModel(UiStateMenu.class).getCurrentPanel().undoLocalState();
        assertEquals(FilterAsset.NONE, filter.getFilter());
        assertEquals(1F, filter.getFilterIntensity(), 0F);
    }

    /**
     * A frame drawn from a mask fits every crop aspect.
     */
    private static final FrameConfig MASK = new FrameConfig() {
        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
        }
    };

    @Test
    public void frameIsChosenThenItsWidthAndOpacityChange() throws Exception {
        FrameItem frame = new FrameItem("imgly_frame_lowpoly", MASK, 0.3F);
        handler.getStateModel(AssetConfig.class).addAssets(FrameItem.NONE, frame);
        UiConfigFrame config = handler.getStateModel(UiConfigFrame.class);
        app.crop.items.FrameItem frameItem = new app.crop.items.FrameItem(frame.id, R.string.pesdk_frame_title_name, null);
        config.setFrameListValue(Arrays.asList(
                new app.crop.items.FrameItem("imgly_frame_none", R.string.pesdk_frame_title_name, null), frameItem));
        FrameSettings frames = handler.getStateModel(FrameSettings.class);

        // The options of no frame open the frame picker first.
        Class.forName("normelin.NormeLinRegistrar");
        editor.open(new FrameOptionToolPanel(handler)).detach(false);
        assertTrue(handler.getStateModel(UiStateMenu.class).getCurrentPanel() instanceof NormeLinPanel);

        NormeLinPanel picker = editor.open(new NormeLinPanel(handler));
        assertEquals(2, picker.frameItems.size());
        picker.onItemClick(frameItem);
        // Picked over no frame, the frame comes with its own width.
        assertEquals(frame, frames.V());
        assertEquals(0.3F, frames.X(), 0F);
        picker.detach(false);

        FrameOptionToolPanel options = editor.open(new FrameOptionToolPanel(handler));
        assertTrue(frames.active);
        options.onItemClick(PanelEditor.option(options.getVisibleItems(), 3));
        options.onProgressChanged(options.seekSlider, 0.8F);
        assertEquals(0.8F, frames.X(), 0F);
        options.onItemClick(PanelEditor.option(options.getVisibleItems(), 4));
        options.onProgressChanged(options.seekSlider, 0.4F);
        assertEquals(0.4F, frames.W(), 0F);
        options.detach(false);
        assertFalse(frames.active);
    }
}
