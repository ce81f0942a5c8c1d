/*
 * Runs the photo and video editors end to end under Robolectric, clicking their real buttons and
 * list items and waiting on the main looper for the panels, history and results these produce.
 * Each test grants itself an in-memory licence for just the tools it uses. It then opens the
 * editor through its builder on a small generated source, hands the canvas a fake surface and
 * waits for the load and the first panel. Helpers find tools by key, click list items by adapter
 * position, drag on views and wait for panels to settle. The @After step puts the static licences
 * and texture limit back so one test's settings never reach the next.
 */
package ly.img.android.pesdk.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.media.MediaFormat;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.viddy_videoeditor.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import app.crop.items.ColorPipetteItem;
import app.crop.items.GenericOption;
import app.crop.items.ToggleOption;
import asset.AudioItem;
import asset.ImageStickerConfig;
import app.crop.items.ToolItem;
import app.editor.ground.EditorGroundView;
import app.gltexture.RenderContext;
import app.lazylist.EditorResult;
import editor.ui.FlipTarget;
import editor.ui.PhotoEditorBuilder;
import editor.ui.VideoEditorBuilder;
import editorsettings.EditorSettingsList;
import ly.img.android.EditorMode;
import ly.img.android.LicenseManager;
import ly.img.android.PartListUtils;
import ly.img.android.ToolType;
import ly.img.android.pesdk.backend.model.state.BrushSettings;
import ly.img.android.pesdk.backend.decoder.AudioSource;
import ly.img.android.pesdk.backend.model.state.AudioOverlaySettings;
import ly.img.android.pesdk.backend.model.state.ColorAdjustmentSettings;
import ly.img.android.pesdk.backend.model.state.ColorPipetteState;
import ly.img.android.pesdk.backend.model.state.FocusSettings;
import ly.img.android.pesdk.backend.model.state.HistoryState;
import ly.img.android.pesdk.backend.model.state.LayerListSettings;
import ly.img.android.pesdk.backend.model.state.LoadSettings;
import ly.img.android.pesdk.backend.model.state.LoadState;
import ly.img.android.pesdk.backend.model.state.TransformSettings;
import ly.img.android.pesdk.backend.model.state.TrimSettings;
import ly.img.android.pesdk.backend.model.state.layer.ImageStickerLayerSettings;
import ly.img.android.pesdk.backend.model.state.layer.ObviLixLayerSettings;
import ly.img.android.pesdk.backend.model.state.layer.TextLayerSettings;
import ly.img.android.pesdk.ui.model.state.UiConfigAspect;
import ly.img.android.pesdk.ui.model.state.UiConfigMainMenu;
import ly.img.android.pesdk.ui.panels.FocusToolPanel;
import ly.img.android.pesdk.ui.panels.AdjustmentToolPanel;
import ly.img.android.pesdk.ui.panels.BrushToolPanel;
import ly.img.android.pesdk.ui.panels.ColorOptionBrushToolPanel;
import ly.img.android.pesdk.ui.panels.ColorOptionStickerInkToolPanel;
import ly.img.android.pesdk.ui.panels.MenuToolPanel;
import ly.img.android.pesdk.ui.panels.ObviLixOptionToolPanel;
import ly.img.android.pesdk.ui.panels.ObviLixToolPanel;
import ly.img.android.pesdk.ui.panels.StickerOptionToolPanel;
import ly.img.android.pesdk.ui.panels.StickerToolPanel;
import ly.img.android.pesdk.ui.panels.TextOptionToolPanel;
import ly.img.android.pesdk.ui.panels.TextToolPanel;
import ly.img.android.pesdk.ui.panels.TransformToolPanel;
import ly.img.android.pesdk.ui.panels.VideoCompositionToolPanel;
import ly.img.android.pesdk.ui.widgets.TrimSlider;
import ly.img.android.pesdk.ui.widgets.buttons.AcceptButton;
import ly.img.android.pesdk.ui.widgets.buttons.CancelButton;
import ly.img.android.pesdk.utils.ThreadUtils;
import video.export.VideoExportTest;

/** The photo and video editors used as a whole, through their buttons, with the events live. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditorAsAWholeTest {

    @Before
    public void freshThreads() throws Exception {
        // A task an earlier test left waiting for its (since reset) main looper would hold the
        // shared worker, which loads the source; the editor gets a worker of its own.
        Field worker = ThreadUtils.class.getDeclaredField("worker");
        worker.setAccessible(true);
        worker.set(null, null);
        ThreadUtils.saveReleaseGlRender();
    }

    @After
    public void restoreLicence() {
        // Licences and the texture limit are static, so after every test, failed ones included,
        // the stored licences are made active again and the limit goes back to 0.
        LicenseManager.pesdkActive = LicenseManager.pesdkLicense;
        LicenseManager.vesdkActive = LicenseManager.vesdkLicense;
        RenderContext.maxTextureSize = 0;
    }

    /** Hands the editors of the mode a licence for the tools, in memory, as a caller's code may. */
    private static void licence(EditorMode mode, ToolType... tools) {
        // A licence for the mode, marked licensed, whose features are the tool names from
        // ToolType.name(); it replaces the mode's active licence only in memory.
        PartListUtils licence = new PartListUtils(mode);
        licence.licensed = true;
        for (ToolType tool : tools) {
            licence.features.add(tool.name());
        }
        // PESDK sets the photo licence and any other mode the video one.
        if (mode == EditorMode.PESDK) {
            LicenseManager.pesdkActive = licence;
        } else {
            LicenseManager.vesdkActive = licence;
        }
    }

    private static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
        // Idles the main looper every 5 ms until the condition holds, and fails with the
        // description after 10 s.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            shadowOf(Looper.getMainLooper()).idle();
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            Thread.sleep(5);
        }
    }

    /** Opens the photo editor on a small PNG through its builder and waits for its main menu. */
    private static PhotoEditorActivity open() throws Exception {
        // A 64×48 single-colour PNG at quality 100, written to the cache directory.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "whole.png");
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xff3366cc);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return open(EditorMode.PESDK, Uri.fromFile(file), PhotoEditorActivity.class);
    }

    /**
     * Starts the editor through its builder, as an app does, and waits for the load and the menu
     * (or the first tool the editor opens by itself).
     */
    private static <T extends EditorActivity> T open(EditorMode mode, Uri source, Class<T> type) throws Exception {
        return open(new EditorSettingsList(mode), mode, source, type);
    }

    private static <T extends EditorActivity> T open(EditorSettingsList settings, EditorMode mode, Uri source, Class<T> type) throws Exception {
        // The source is set on the caller's settings, so a test can configure other settings
        // before calling this.
        settings.getSettings(LoadSettings.class).setSource(source);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // Both builders are FlipTarget, so the same call starts either editor.
        FlipTarget builder = mode == EditorMode.PESDK ? new PhotoEditorBuilder(host) : new VideoEditorBuilder(host);
        builder.setSettingsList(settings).startActivityForResult(new FlipTarget.Provider(host), 7, new String[0]);
        // Robolectric only records the start, so the editor is built from the recorded intent.
        T editor = Robolectric.buildActivity(type, shadowOf(host).getNextStartedActivityForResult().intent).setup().get();
        // Robolectric makes no surface for the canvas: the test hands it one.
        EditorGroundView canvas = editor.rootView.findViewById(R.id.glGroundView);
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(canvas).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            callback.surfaceCreated(holder);
        }
        LoadState load = editor.getStateHandler().getStateModel(LoadState.class);
        // The photo editor waits for SOURCE_IMAGE and the video editor for SOURCE_VIDEO.
        int loaded = mode == EditorMode.PESDK ? LoadState.SOURCE_IMAGE : LoadState.SOURCE_VIDEO;
        waitFor("the load", () -> load.getSourceState() == loaded);
        // The panel on top may be the main menu or a tool the editor opens by itself; the wait
        // ends once it has initiated.
        waitFor("the main menu", () -> editor.menuState.getCurrentPanel().isInitiated());
        return editor;
    }

    /** Clicks the item of the list (in view) that is at position in its items. */
    private static void click(RecyclerView list, int position) throws InterruptedException {
        // A RecyclerView binds only items near its viewport, so the list scrolls first, and the
        // click waits until layout has created the item's holder.
        list.scrollToPosition(position);
        waitFor("item " + position, () -> list.findViewHolderForAdapterPosition(position) != null);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    /**
     * Returns the first matching index; with no match it throws an AssertionError, so it doubles
     * as an assert that the item exists.
     */
    private static int indexOf(List<?> items, Predicate<Object> which) {
        for (int i = 0; i < items.size(); i++) {
            if (which.test(items.get(i))) {
                return i;
            }
        }
        throw new AssertionError("no such item");
    }

    /**
     * Searches depth-first in child order, the root included, and returns the first view of the
     * type, or null when the tree has none.
     */
    private static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void openTool(EditorActivity editor, String id, Class<?> panel) throws InterruptedException {
        // The tool's index in UiConfigMainMenu's tool list is used as the adapter position in the
        // menu's option list, so the two orders must match for the click to hit the tool.
        List<?> tools = editor.getStateHandler().getStateModel(UiConfigMainMenu.class).getToolList();
        click(editor.menuState.getCurrentPanel().getPanelView().findViewById(R.id.optionList),
                indexOf(tools, tool -> id.equals(((ToolItem) tool).key)));
        // Done once the tool's panel is on top and has finished initiating.
        waitFor(id, () -> panel.isInstance(editor.menuState.getCurrentPanel())
                && editor.menuState.getCurrentPanel().isInitiated());
    }

    private static void backToMenu(EditorActivity editor) throws InterruptedException {
        // Accept and cancel return asynchronously, so this waits for the menu panel to be on top
        // again.
        waitFor("the main menu", () -> editor.menuState.getCurrentPanel() instanceof MenuToolPanel);
    }

    @Test
    public void thePhotoEditorEditsUndoesAndSavesThroughItsButtons() throws Exception {
        licence(EditorMode.PESDK, ToolType.TRANSFORM, ToolType.FOCUS, ToolType.ADJUSTMENTS);
        PhotoEditorActivity editor = open();
        TransformSettings transform = editor.getStateHandler().getStateModel(TransformSettings.class);
        HistoryState history = editor.getStateHandler().getStateModel(HistoryState.class);

        // Transform: turn the photo, accept. The menu waits hidden under the tool.
        View menuView = editor.menuState.getCurrentPanel().getPanelView();
        openTool(editor, UiConfigMainMenu.transformToolId, TransformToolPanel.class);
        assertEquals(View.INVISIBLE, menuView.getVisibility());
        editor.menuState.getCurrentPanel().getPanelView().findViewById(R.id.buttonRotateCCW).performClick();
        // Any non-zero value counts; this exact value must come back after the accept and after
        // the redo.
        int turned = transform.getOrientationRotationValue();
        assertTrue(turned != 0);
        find(editor.rootView, AcceptButton.class).performClick();
        backToMenu(editor);
        assertEquals(View.VISIBLE, menuView.getVisibility());
        assertEquals(turned, transform.getOrientationRotationValue());

        // The menu's undo and redo; shown disabled, they do nothing.
        assertTrue(history.canUndo(0));
        MenuToolPanel menu = (MenuToolPanel) editor.menuState.getCurrentPanel();
        // Undo is the quick option with id 0 and redo the one with id 1; the indexes found are
        // positions in quickOptionList.
        int undo = indexOf(menu.currentItems, item -> ((GenericOption) item).id == 0);
        int redo = indexOf(menu.currentItems, item -> ((GenericOption) item).id == 1);
        click(menu.quickOptionList, undo);
        assertEquals(0, transform.getOrientationRotationValue());
        assertTrue(history.canRedo(0));
        // Idling lets the enabled flag update after the undo before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(((ToggleOption) menu.currentItems.get(undo)).enabled);
        // A second undo at history index 0 leaves the index at 0; in the same way a second redo
        // keeps it at 1.
        click(menu.quickOptionList, undo);
        assertEquals(0, history.getCurrentIndex(0));
        click(menu.quickOptionList, redo);
        assertEquals(turned, transform.getOrientationRotationValue());
        click(menu.quickOptionList, redo);
        assertEquals(1, history.getCurrentIndex(0));

        // Focus: pick a mode, cancel: the mode is back to none.
        FocusSettings focus = editor.getStateHandler().getStateModel(FocusSettings.class);
        Object before = focus.getFocusMode();
        openTool(editor, "imgly_tool_focus", FocusToolPanel.class);
        // 2 is an adapter position in the focus options, not an id; any mode other than the
        // earlier one will do.
        click(editor.menuState.getCurrentPanel().getPanelView().findViewById(R.id.optionList), 2);
        assertNotEquals(before, focus.getFocusMode());
        find(editor.rootView, CancelButton.class).performClick();
        backToMenu(editor);
        assertEquals(before, focus.getFocusMode());
        // Cancelling focus leaves the earlier transform change in place.
        assertEquals(turned, transform.getOrientationRotationValue());

        // Adjust: a change undone in the tool goes back to the start.
        ColorAdjustmentSettings adjust = editor.getStateHandler().getStateModel(ColorAdjustmentSettings.class);
        openTool(editor, "imgly_tool_adjustment", AdjustmentToolPanel.class);
        AdjustmentToolPanel adjustments = (AdjustmentToolPanel) editor.menuState.getCurrentPanel();
        // Setting the brightness and then ending the seek-bar touch is what a slider drag does, so
        // the panel's undo (quick option id 0) has a change to take back to 0.
        adjust.setBrightness(0.5f);
        adjustments.onStopTrackingTouch(adjustments.seekBar, 0.5f);
        click(adjustments.quickOptionList, indexOf(adjustments.quickOptions, item -> ((GenericOption) item).id == 0));
        assertEquals(0f, adjust.getBrightness2(), 0f);
        find(editor.rootView, AcceptButton.class).performClick();
        backToMenu(editor);

        // Close with changes asks; saying no keeps the editor.
        find(editor.rootView, CancelButton.class).performClick();
        // With changes in the history, cancel shows a confirm dialog instead of closing.
        waitFor("the confirm dialog", () -> editor.rootView.findViewById(R.id.confirmCancelDialogId) != null);
        editor.rootView.findViewById(R.id.disagreeButton).performClick();
        assertFalse(editor.isFinishing());

        // Save: the result is written and handed back.
        RenderContext.maxTextureSize = 2048;
        find(editor.rootView, AcceptButton.class).performClick();
        waitFor("the result", editor::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
        File result = new File(new EditorResult(shadowOf(editor).getResultIntent()).getResultUri().getPath());
        // Only a non-empty file is required here; EditorActivityTest checks the format and size.
        assertTrue(result.length() > 0);
    }

    @Test
    public void closingWithoutChangesLeavesAtOnce() throws Exception {
        licence(EditorMode.PESDK, ToolType.TRANSFORM, ToolType.ADJUSTMENTS);
        PhotoEditorActivity editor = open();
        // Tools accepted without a change are no change.
        openTool(editor, UiConfigMainMenu.transformToolId, TransformToolPanel.class);
        find(editor.rootView, AcceptButton.class).performClick();
        backToMenu(editor);
        openTool(editor, "imgly_tool_adjustment", AdjustmentToolPanel.class);
        find(editor.rootView, AcceptButton.class).performClick();
        backToMenu(editor);
        assertFalse(editor.getStateHandler().getStateModel(HistoryState.class).canUndo(0));

        find(editor.rootView, CancelButton.class).performClick();
        // Idling lets the close run: no dialog appears and the result is RESULT_CANCELED.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(editor.isFinishing());
        assertNull(editor.rootView.findViewById(R.id.confirmCancelDialogId));
        assertEquals(Activity.RESULT_CANCELED, shadowOf(editor).getResultCode());
    }

    @Test
    public void cancellingAToolOpenedFromAnotherKeepsTheOthersChanges() throws Exception {
        licence(EditorMode.PESDK, ToolType.STICKER);
        PhotoEditorActivity editor = open();
        openTool(editor, "imgly_tool_sticker_selection", StickerToolPanel.class);
        StickerToolPanel stickers = (StickerToolPanel) editor.menuState.getCurrentPanel();
        // As the sticker grid does: the sticker is added and its options open.
        stickers.updateLayerSettings(stickers.assetConfig.getAssetList(ImageStickerConfig.class).iterator().next());
        waitFor("the sticker's options", () -> editor.menuState.getCurrentPanel() instanceof StickerOptionToolPanel
                && editor.menuState.getCurrentPanel().isInitiated());
        StickerOptionToolPanel options = (StickerOptionToolPanel) editor.menuState.getCurrentPanel();
        ImageStickerLayerSettings sticker = options.getCurrentSticker();
        // Quick option id 3 flips the sticker horizontally, as the assert shows; dispatchItemClick
        // goes to the adapter without a list click.
        options.quickOptionAdapter.dispatchItemClick(option(options.quickOptions, 3));
        assertTrue(sticker.isHorizontalFlipped());

        // Option id 1 opens the ink colour panel on top of the sticker options.
        options.optionAdapter.dispatchItemClick(option(options.options, 1));
        waitFor("the ink colours", () -> editor.menuState.getCurrentPanel() instanceof ColorOptionStickerInkToolPanel
                && editor.menuState.getCurrentPanel().isInitiated());
        // Setting the ink colour directly does what picking a colour in the panel would.
        sticker.setInkColor(0xff00ff00);
        find(editor.rootView, CancelButton.class).performClick();
        // Cancel returns to the same options panel instance, not to the menu.
        waitFor("the sticker's options", () -> editor.menuState.getCurrentPanel() == options);
        // Only the ink change is undone (back to 0); the flip made before the ink panel opened
        // stays, and the same sticker stays selected.
        assertEquals(0, sticker.getInkColor());
        assertTrue(sticker.isHorizontalFlipped());
        assertSame(sticker, options.getCurrentSticker());
    }

    @Test
    public void theForcedCropOpensBeforeTheInitialTool() throws Exception {
        licence(EditorMode.PESDK, ToolType.TRANSFORM, ToolType.FOCUS);
        EditorSettingsList settings = new EditorSettingsList(EditorMode.PESDK);
        // ALWAYS makes the transform panel open first, before any other tool.
        settings.getSettings(UiConfigAspect.class).forceCrop = UiConfigAspect.ForceCrop.ALWAYS;
        UiConfigMainMenu menu = settings.getSettings(UiConfigMainMenu.class);
        // The initial tool is set through UiConfigMainMenu's first property; the forced crop must
        // still come before it.
        menu.initialToolValue.setValue(menu, UiConfigMainMenu.properties[0], "imgly_tool_focus");
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "forced.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // The bitmap is left blank, since only a decodable source is needed.
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        PhotoEditorActivity editor = open(settings, EditorMode.PESDK, Uri.fromFile(file), PhotoEditorActivity.class);

        waitFor("the forced crop", () -> editor.menuState.getCurrentPanel() instanceof TransformToolPanel);
        find(editor.rootView, AcceptButton.class).performClick();
        // Till its attach has run: a panel still attaching would finish in the next test's set-up.
        waitFor("the initial tool", () -> editor.menuState.getCurrentPanel() instanceof FocusToolPanel
                && editor.menuState.getCurrentPanel().isInitiated());
    }

    @Test
    public void aBrokenSourceShowsTheErrorAndLeaves() throws Exception {
        // Text bytes under a .png name, so decoding fails at load.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "broken.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write("not a picture".getBytes());
        }
        EditorSettingsList settings = new EditorSettingsList(EditorMode.PESDK);
        settings.getSettings(LoadSettings.class).setSource(Uri.fromFile(file));
        // Started as in open, but without open's waits for a load and a menu that never come.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        new PhotoEditorBuilder(host).setSettingsList(settings).startActivityForResult(new FlipTarget.Provider(host), 7, new String[0]);
        PhotoEditorActivity editor = Robolectric.buildActivity(PhotoEditorActivity.class, shadowOf(host).getNextStartedActivityForResult().intent).setup().get();

        // The load error shows a confirm dialog; its agree button closes the editor with
        // RESULT_CANCELED.
        waitFor("the error", () -> editor.rootView.findViewById(R.id.confirmDialogId) != null);
        editor.rootView.findViewById(R.id.agreeButton).performClick();
        assertTrue(editor.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(editor).getResultCode());
    }

    /** A one-finger drag on the view from (x, y) by (dx, dy). */
    private static void drag(View canvas, float x, float y, float dx, float dy) {
        // Sends DOWN at (x, y), MOVE halfway and UP at the end, 20 ms apart: for dx 20 and dy 10
        // the points are (x, y), (x + 10, y + 5) and (x + 20, y + 10).
        long start = SystemClock.uptimeMillis();
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < actions.length; i++) {
            MotionEvent event = MotionEvent.obtain(start, start + 20 * i, actions[i], x + dx * i / 2, y + dy * i / 2, 0);
            canvas.dispatchTouchEvent(event);
            // recycle hands each event back to MotionEvent's pool once it has been dispatched.
            event.recycle();
        }
    }

    @Test
    public void brushStrokesAreDrawnUndoneAndThePipetteSamplesAsItMoves() throws Exception {
        licence(EditorMode.PESDK, ToolType.BRUSH);
        PhotoEditorActivity editor = open();
        BrushSettings brush = editor.getStateHandler().getStateModel(BrushSettings.class);
        View canvas = editor.rootView.findViewById(R.id.glGroundView);
        // Both strokes start at the canvas centre.
        float x = canvas.getWidth() / 2F, y = canvas.getHeight() / 2F;
        openTool(editor, "imgly_tool_brush", BrushToolPanel.class);
        BrushToolPanel panel = (BrushToolPanel) editor.menuState.getCurrentPanel();

        // Two strokes: the painted brush is in the layer list, which draws it, and each stroke is
        // a step the panel's undo takes back.
        drag(canvas, x, y, 20, 10);
        drag(canvas, x, y, -20, 10);
        // Each drag adds one paint chunk, so two strokes give 2.
        assertEquals(2, brush.getPainting().paintChunks.size());
        assertTrue(editor.getStateHandler().getStateModel(LayerListSettings.class).getLayerSettingsList().contains(brush));
        // The brush's undo is the quick option with id 3; it becomes enabled asynchronously, hence
        // the wait.
        ToggleOption undo = (ToggleOption) option(panel.quickOptions, 3);
        waitFor("the brush's undo", () -> undo.enabled);
        click(panel.quickOptionList, panel.quickOptions.indexOf(undo));
        assertEquals(1, brush.getPainting().paintChunks.size());

        // The pipette of the brush colours takes a new sample whenever it is moved.
        click(panel.optionListView, panel.optionItems.indexOf(option(panel.optionItems, 4)));
        waitFor("the brush colours", () -> editor.menuState.getCurrentPanel() instanceof ColorOptionBrushToolPanel
                && editor.menuState.getCurrentPanel().isInitiated());
        ColorOptionBrushToolPanel colours = (ColorOptionBrushToolPanel) editor.menuState.getCurrentPanel();
        // The pipette is found by type in the colour list, not by position.
        click(colours.optionList, indexOf(colours.getColorList(), item -> item instanceof ColorPipetteItem));
        ColorPipetteState pipette = editor.getStateHandler().getStateModel(ColorPipetteState.class);
        // sampleRequired reads false once a sample has been taken; waiting after each of two drags
        // shows the second move is sampled as well.
        for (int move = 0; move < 2; move++) {
            drag(canvas, x, y, 30, 0);
            waitFor("a new sample", () -> !pipette.sampleRequired.get());
        }
    }

    /** Waits for a panel of the type on top, which stays there once the queued events have run. */
    private static <T> T shows(EditorActivity editor, Class<T> panel) throws InterruptedException {
        // First waits for an initiated panel of the type on top.
        waitFor(panel.getSimpleName(), () -> panel.isInstance(editor.menuState.getCurrentPanel())
                && editor.menuState.getCurrentPanel().isInitiated());
        // Then runs 100 ms of main-looper time, so queued events that could swap the panel have
        // run, and asserts the panel is still on top.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        assertTrue(panel.isInstance(editor.menuState.getCurrentPanel()));
        return panel.cast(editor.menuState.getCurrentPanel());
    }

    /**
     * Matches a GenericOption by id; an item of another type would throw a ClassCastException.
     */
    private static Predicate<Object> id(int id) {
        return item -> ((GenericOption) item).id == id;
    }

    @Test
    public void newLayersOpenTheirOptionsWhoseAddOpensTheirTool() throws Exception {
        licence(EditorMode.PESDK, ToolType.TEXT, ToolType.TEXT_DESIGN, ToolType.STICKER);
        PhotoEditorActivity editor = open();
        LayerListSettings layers = editor.getStateHandler().getStateModel(LayerListSettings.class);

        openTool(editor, "imgly_tool_text", TextToolPanel.class);
        ((TextToolPanel) editor.menuState.getCurrentPanel()).inputField.setText("Hello");
        find(editor.rootView, AcceptButton.class).performClick();
        TextOptionToolPanel text = shows(editor, TextOptionToolPanel.class);
        assertTrue(layers.activeLayer instanceof TextLayerSettings);
        // Quick option id 0 of the text options opens the text tool again; cancelling it leads
        // back to the menu.
        click(text.quickOptionList, indexOf(text.getQuickOptions(), id(0)));
        shows(editor, TextToolPanel.class);
        find(editor.rootView, CancelButton.class).performClick();
        backToMenu(editor);

        openTool(editor, "imgly_tool_text_design", ObviLixToolPanel.class);
        ((ObviLixToolPanel) editor.menuState.getCurrentPanel()).inputField.setText("Hello");
        find(editor.rootView, AcceptButton.class).performClick();
        ObviLixOptionToolPanel design = shows(editor, ObviLixOptionToolPanel.class);
        assertTrue(layers.activeLayer instanceof ObviLixLayerSettings);
        // In the text design options, the quick option that reopens the tool has id 5.
        click(design.quickOptionList, indexOf(design.quickOptions, id(5)));
        shows(editor, ObviLixToolPanel.class);
        find(editor.rootView, CancelButton.class).performClick();
        backToMenu(editor);

        // As the sticker grid does: a sticker is added, and one more through its options' Add.
        openTool(editor, "imgly_tool_sticker_selection", StickerToolPanel.class);
        StickerToolPanel stickers = (StickerToolPanel) editor.menuState.getCurrentPanel();
        ImageStickerConfig config = stickers.assetConfig.getAssetList(ImageStickerConfig.class).iterator().next();
        stickers.updateLayerSettings(config);
        StickerOptionToolPanel options = shows(editor, StickerOptionToolPanel.class);
        ImageStickerLayerSettings first = options.getCurrentSticker();
        // Quick option id 0 of the sticker options brings the sticker grid back, where a second
        // add of the same config makes a new sticker rather than reusing the first.
        click(options.f, indexOf(options.quickOptions, id(0)));
        shows(editor, StickerToolPanel.class).updateLayerSettings(config);
        assertNotSame(first, shows(editor, StickerOptionToolPanel.class).getCurrentSticker());
        assertTrue(layers.activeLayer instanceof ImageStickerLayerSettings);
    }

    private static GenericOption option(List<? extends GenericOption> options, int id) {
        // Looks an option up by id, not by position; indexOf's AssertionError covers a missing id.
        return options.get(indexOf(options, item -> ((GenericOption) item).id == id));
    }

    @Test
    public void theVideoEditorListsTheVideoToolsAndOpensOne() throws Exception {
        // Every tool type is licensed for the video editor, so its full tool list shows.
        licence(EditorMode.VESDK, ToolType.values());
        // A five-second video track at the path, as the editor's load reads it.
        Uri video = Uri.fromFile(new File("/videos/whole.mp4"));
        MediaFormat format = MediaFormat.createVideoFormat("video/avc", 64, 48);
        // A 64×48 AVC track lasting 5,000,000 µs, that is 5 s.
        format.setLong(MediaFormat.KEY_DURATION, 5_000_000L);
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(RuntimeEnvironment.getApplication(), video, Collections.emptyMap()), format, new byte[30]);
        VideoEditorActivity editor = open(EditorMode.VESDK, video, VideoEditorActivity.class);
        List<?> tools = editor.getStateHandler().getStateModel(UiConfigMainMenu.class).getToolList();
        // Only the presence of the audio overlay tool is checked; indexOf throws if it is absent.
        indexOf(tools, tool -> "imgly_tool_audio_overlay_options".equals(((ToolItem) tool).key));
        openTool(editor, "imgly_tool_composition", VideoCompositionToolPanel.class);
    }

    @Test
    @Config(shadows = VideoExportTest.TimedExtractor.class)
    public void theVideoEditorSavesATrimmedVideo() throws Exception {
        licence(EditorMode.VESDK, ToolType.values());
        // A five-second video with sound: 10 byte samples 100 ms apart, decoders that pass them on.
        ShadowMediaCodec.addDecoder("video/avc", new ShadowMediaCodec.CodecConfig(10, 10, (in, out) -> out.put(in)));
        ShadowMediaCodec.addDecoder("audio/mp4a-latm", new ShadowMediaCodec.CodecConfig(10, 10, (in, out) -> out.put(in)));
        Uri video = Uri.fromFile(new File("/videos/trimmed.mp4"));
        DataSource source = DataSource.toDataSource(RuntimeEnvironment.getApplication(), video, Collections.emptyMap());
        MediaFormat format = MediaFormat.createVideoFormat("video/avc", 64, 48);
        format.setLong(MediaFormat.KEY_DURATION, 5_000_000L);
        format.setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, 10);
        // The 10-byte max input and 10 fps rate fit 10-byte samples 100 ms apart.
        format.setInteger(MediaFormat.KEY_FRAME_RATE, 10);
        ShadowMediaExtractor.addTrack(source, format, new byte[500]);
        MediaFormat sound = MediaFormat.createAudioFormat("audio/mp4a-latm", 48000, 2);
        sound.setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, 10);
        // The source's sound track is all zeros, so any non-zero byte in the output comes from the
        // overlay.
        ShadowMediaExtractor.addTrack(source, sound, new byte[500]);
        // An audio overlay of 0x1111 samples, and an AAC encoder that passes the PCM on to the MP4.
        Uri track = Uri.fromFile(new File("/videos/track.m4a"));
        byte[] samples = new byte[500];
        Arrays.fill(samples, (byte) 0x11);
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(RuntimeEnvironment.getApplication(), track, Collections.emptyMap()), sound, samples);
        // The encoder's 512-byte buffers copy the PCM through unchanged, so the written bytes are
        // the mixed samples themselves.
        ShadowMediaCodec.addEncoder("audio/mp4a-latm", new ShadowMediaCodec.CodecConfig(512, 512, (in, out) -> out.put(in)));
        VideoEditorActivity editor = open(EditorMode.VESDK, video, VideoEditorActivity.class);
        // The overlay is set on the state directly, without the audio tool.
        editor.getStateHandler().getStateModel(AudioOverlaySettings.class).setAudioOverlay(new AudioItem("track", AudioSource.create(track), "Track"));

        // Trim to 1 s .. 3 s with the slider's handles.
        openTool(editor, "imgly_tool_composition", VideoCompositionToolPanel.class);
        TrimSlider slider = editor.menuState.getCurrentPanel().getPanelView().findViewById(R.id.trimSlider);
        // handle is half the x of time 0 and serves as a grab offset: the start drag begins that
        // far left of time 0 and moves by the width of 1 s, and the end drag begins that far right
        // of 5 s and moves back by the width of 2 s; times are in nanoseconds.
        float handle = slider.timeToX(0) / 2;
        drag(slider, slider.timeToX(0) - handle, 10, slider.timeToX(1_000_000_000L) - slider.timeToX(0), 0);
        drag(slider, slider.timeToX(5_000_000_000L) + handle, 10, slider.timeToX(3_000_000_000L) - slider.timeToX(5_000_000_000L), 0);
        TrimSettings trim = editor.getStateHandler().getStateModel(TrimSettings.class);
        // 20 ms of tolerance allows for pixel rounding in timeToX.
        assertEquals(1_000_000_000L, trim.getStartTimeLimit(), 20_000_000L);
        assertEquals(3_000_000_000L, trim.getClampedEndTime(), 20_000_000L);
        find(editor.rootView, AcceptButton.class).performClick();
        backToMenu(editor);

        // This second accept, made in the menu, saves the video.
        find(editor.rootView, AcceptButton.class).performClick();
        waitFor("the result", editor::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
        // Robolectric's encoder takes no frames from its input surface, and its muxer writes the
        // samples as they come: the file holds the sound, 2 s of 48 kHz 16 bit stereo, which begins
        // with the overlay mixed into the video's silence.
        File result = new File(new EditorResult(shadowOf(editor).getResultIntent()).getResultUri().getPath());
        byte[] written = Files.readAllBytes(result.toPath());
        // 2 s × 48000 frames × 4 bytes (two 16-bit channels) = 384,000 bytes, give or take 1024.
        assertEquals(2 * 48000 * 4, written.length, 1024);
        // 0x11 mixed into the source's zero sound stays 0x11.
        assertEquals(0x11, written[0]);
    }
}
