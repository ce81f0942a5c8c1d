package ly.img.android.pesdk.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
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

import app.crop.items.GenericOption;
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
import ly.img.android.pesdk.backend.decoder.AudioSource;
import ly.img.android.pesdk.backend.model.state.AudioOverlaySettings;
import ly.img.android.pesdk.backend.model.state.ColorAdjustmentSettings;
import ly.img.android.pesdk.backend.model.state.FocusSettings;
import ly.img.android.pesdk.backend.model.state.HistoryState;
import ly.img.android.pesdk.backend.model.state.LoadSettings;
import ly.img.android.pesdk.backend.model.state.LoadState;
import ly.img.android.pesdk.backend.model.state.TransformSettings;
import ly.img.android.pesdk.backend.model.state.TrimSettings;
import ly.img.android.pesdk.backend.model.state.layer.ImageStickerLayerSettings;
import ly.img.android.pesdk.ui.model.state.UiConfigAspect;
import ly.img.android.pesdk.ui.model.state.UiConfigMainMenu;
import ly.img.android.pesdk.ui.panels.FocusToolPanel;
import ly.img.android.pesdk.ui.panels.AdjustmentToolPanel;
import ly.img.android.pesdk.ui.panels.ColorOptionStickerInkToolPanel;
import ly.img.android.pesdk.ui.panels.MenuToolPanel;
import ly.img.android.pesdk.ui.panels.StickerOptionToolPanel;
import ly.img.android.pesdk.ui.panels.StickerToolPanel;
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
        LicenseManager.pesdkActive = LicenseManager.pesdkLicense;
        LicenseManager.vesdkActive = LicenseManager.vesdkLicense;
        RenderContext.maxTextureSize = 0;
    }

    private static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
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
        settings.getSettings(LoadSettings.class).setSource(source);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        FlipTarget builder = mode == EditorMode.PESDK ? new PhotoEditorBuilder(host) : new VideoEditorBuilder(host);
        builder.setSettingsList(settings).startActivityForResult(new FlipTarget.Provider(host), 7, new String[0]);
        T editor = Robolectric.buildActivity(type, shadowOf(host).getNextStartedActivityForResult().intent).setup().get();
        // Robolectric makes no surface for the canvas: the test hands it one.
        EditorGroundView canvas = editor.rootView.findViewById(R.id.glGroundView);
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(canvas).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            callback.surfaceCreated(holder);
        }
        LoadState load = editor.getStateHandler().getStateModel(LoadState.class);
        int loaded = mode == EditorMode.PESDK ? LoadState.SOURCE_IMAGE : LoadState.SOURCE_VIDEO;
        waitFor("the load", () -> load.getSourceState() == loaded);
        waitFor("the main menu", () -> editor.menuState.getCurrentPanel().isInitiated());
        return editor;
    }

    /** Clicks the item of the list (in view) that is at position in its items. */
    private static void click(RecyclerView list, int position) throws InterruptedException {
        list.scrollToPosition(position);
        waitFor("item " + position, () -> list.findViewHolderForAdapterPosition(position) != null);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    private static int indexOf(List<?> items, Predicate<Object> which) {
        for (int i = 0; i < items.size(); i++) {
            if (which.test(items.get(i))) {
                return i;
            }
        }
        throw new AssertionError("no such item");
    }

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
        List<?> tools = editor.getStateHandler().getStateModel(UiConfigMainMenu.class).getToolList();
        click(editor.menuState.getCurrentPanel().getPanelView().findViewById(R.id.optionList),
                indexOf(tools, tool -> id.equals(((ToolItem) tool).key)));
        waitFor(id, () -> panel.isInstance(editor.menuState.getCurrentPanel())
                && editor.menuState.getCurrentPanel().isInitiated());
    }

    private static void backToMenu(EditorActivity editor) throws InterruptedException {
        waitFor("the main menu", () -> editor.menuState.getCurrentPanel() instanceof MenuToolPanel);
    }

    @Test
    public void thePhotoEditorEditsUndoesAndSavesThroughItsButtons() throws Exception {
        PartListUtils licence = new PartListUtils(EditorMode.PESDK);
        licence.licensed = true;
        licence.features.add(ToolType.TRANSFORM.name());
        licence.features.add(ToolType.FOCUS.name());
        licence.features.add(ToolType.ADJUSTMENTS.name());
        LicenseManager.pesdkActive = licence;
        PhotoEditorActivity editor = open();
        TransformSettings transform = editor.getStateHandler().getStateModel(TransformSettings.class);
        HistoryState history = editor.getStateHandler().getStateModel(HistoryState.class);

        // Transform: turn the photo, accept. The menu waits hidden under the tool.
        View menuView = editor.menuState.getCurrentPanel().getPanelView();
        openTool(editor, UiConfigMainMenu.transformToolId, TransformToolPanel.class);
        assertEquals(View.INVISIBLE, menuView.getVisibility());
        editor.menuState.getCurrentPanel().getPanelView().findViewById(R.id.buttonRotateCCW).performClick();
        int turned = transform.getOrientationRotationValue();
        assertTrue(turned != 0);
        find(editor.rootView, AcceptButton.class).performClick();
        backToMenu(editor);
        assertEquals(View.VISIBLE, menuView.getVisibility());
        assertEquals(turned, transform.getOrientationRotationValue());

        // The menu's undo and redo.
        assertTrue(history.canUndo(0));
        MenuToolPanel menu = (MenuToolPanel) editor.menuState.getCurrentPanel();
        click(menu.quickOptionList, indexOf(menu.currentItems, item -> ((GenericOption) item).id == 0));
        assertEquals(0, transform.getOrientationRotationValue());
        assertTrue(history.canRedo(0));
        click(menu.quickOptionList, indexOf(menu.currentItems, item -> ((GenericOption) item).id == 1));
        assertEquals(turned, transform.getOrientationRotationValue());

        // Focus: pick a mode, cancel: the mode is back to none.
        FocusSettings focus = editor.getStateHandler().getStateModel(FocusSettings.class);
        Object before = focus.getFocusMode();
        openTool(editor, "imgly_tool_focus", FocusToolPanel.class);
        click(editor.menuState.getCurrentPanel().getPanelView().findViewById(R.id.optionList), 2);
        assertNotEquals(before, focus.getFocusMode());
        find(editor.rootView, CancelButton.class).performClick();
        backToMenu(editor);
        assertEquals(before, focus.getFocusMode());
        assertEquals(turned, transform.getOrientationRotationValue());

        // Adjust: a change undone in the tool goes back to the start.
        ColorAdjustmentSettings adjust = editor.getStateHandler().getStateModel(ColorAdjustmentSettings.class);
        openTool(editor, "imgly_tool_adjustment", AdjustmentToolPanel.class);
        AdjustmentToolPanel adjustments = (AdjustmentToolPanel) editor.menuState.getCurrentPanel();
        adjust.setBrightness(0.5f);
        adjustments.onStopTrackingTouch(adjustments.seekBar, 0.5f);
        click(adjustments.quickOptionList, indexOf(adjustments.quickOptions, item -> ((GenericOption) item).id == 0));
        assertEquals(0f, adjust.getBrightness2(), 0f);
        find(editor.rootView, AcceptButton.class).performClick();
        backToMenu(editor);

        // Close with changes asks; saying no keeps the editor.
        find(editor.rootView, CancelButton.class).performClick();
        waitFor("the confirm dialog", () -> editor.rootView.findViewById(R.id.confirmCancelDialogId) != null);
        editor.rootView.findViewById(R.id.disagreeButton).performClick();
        assertFalse(editor.isFinishing());

        // Save: the result is written and handed back.
        RenderContext.maxTextureSize = 2048;
        find(editor.rootView, AcceptButton.class).performClick();
        waitFor("the result", editor::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
        File result = new File(new EditorResult(shadowOf(editor).getResultIntent()).getResultUri().getPath());
        assertTrue(result.length() > 0);
    }

    @Test
    public void closingWithoutChangesLeavesAtOnce() throws Exception {
        PhotoEditorActivity editor = open();
        find(editor.rootView, CancelButton.class).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(editor.isFinishing());
        assertNull(editor.rootView.findViewById(R.id.confirmCancelDialogId));
        assertEquals(Activity.RESULT_CANCELED, shadowOf(editor).getResultCode());
    }

    @Test
    public void cancellingAToolOpenedFromAnotherKeepsTheOthersChanges() throws Exception {
        PartListUtils licence = new PartListUtils(EditorMode.PESDK);
        licence.licensed = true;
        licence.features.add(ToolType.STICKER.name());
        LicenseManager.pesdkActive = licence;
        PhotoEditorActivity editor = open();
        openTool(editor, "imgly_tool_sticker_selection", StickerToolPanel.class);
        StickerToolPanel stickers = (StickerToolPanel) editor.menuState.getCurrentPanel();
        // As the sticker grid does: the sticker is added and its options open.
        stickers.updateLayerSettings(stickers.assetConfig.getAssetList(ImageStickerConfig.class).iterator().next());
        waitFor("the sticker's options", () -> editor.menuState.getCurrentPanel() instanceof StickerOptionToolPanel
                && editor.menuState.getCurrentPanel().isInitiated());
        StickerOptionToolPanel options = (StickerOptionToolPanel) editor.menuState.getCurrentPanel();
        ImageStickerLayerSettings sticker = options.getCurrentSticker();
        options.quickOptionAdapter.dispatchItemClick(option(options.quickOptions, 3));
        assertTrue(sticker.isHorizontalFlipped());

        options.optionAdapter.dispatchItemClick(option(options.options, 1));
        waitFor("the ink colours", () -> editor.menuState.getCurrentPanel() instanceof ColorOptionStickerInkToolPanel
                && editor.menuState.getCurrentPanel().isInitiated());
        sticker.setInkColor(0xff00ff00);
        find(editor.rootView, CancelButton.class).performClick();
        waitFor("the sticker's options", () -> editor.menuState.getCurrentPanel() == options);
        assertEquals(0, sticker.getInkColor());
        assertTrue(sticker.isHorizontalFlipped());
        assertSame(sticker, options.getCurrentSticker());
    }

    @Test
    public void theForcedCropOpensBeforeTheInitialTool() throws Exception {
        PartListUtils licence = new PartListUtils(EditorMode.PESDK);
        licence.licensed = true;
        licence.features.add(ToolType.TRANSFORM.name());
        licence.features.add(ToolType.FOCUS.name());
        LicenseManager.pesdkActive = licence;
        EditorSettingsList settings = new EditorSettingsList(EditorMode.PESDK);
        settings.getSettings(UiConfigAspect.class).forceCrop = UiConfigAspect.ForceCrop.ALWAYS;
        UiConfigMainMenu menu = settings.getSettings(UiConfigMainMenu.class);
        menu.initialToolValue.setValue(menu, UiConfigMainMenu.properties[0], "imgly_tool_focus");
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "forced.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        PhotoEditorActivity editor = open(settings, EditorMode.PESDK, Uri.fromFile(file), PhotoEditorActivity.class);

        waitFor("the forced crop", () -> editor.menuState.getCurrentPanel() instanceof TransformToolPanel);
        find(editor.rootView, AcceptButton.class).performClick();
        waitFor("the initial tool", () -> editor.menuState.getCurrentPanel() instanceof FocusToolPanel);
    }

    @Test
    public void aBrokenSourceShowsTheErrorAndLeaves() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "broken.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write("not a picture".getBytes());
        }
        EditorSettingsList settings = new EditorSettingsList(EditorMode.PESDK);
        settings.getSettings(LoadSettings.class).setSource(Uri.fromFile(file));
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        new PhotoEditorBuilder(host).setSettingsList(settings).startActivityForResult(new FlipTarget.Provider(host), 7, new String[0]);
        PhotoEditorActivity editor = Robolectric.buildActivity(PhotoEditorActivity.class, shadowOf(host).getNextStartedActivityForResult().intent).setup().get();

        waitFor("the error", () -> editor.rootView.findViewById(R.id.confirmDialogId) != null);
        editor.rootView.findViewById(R.id.agreeButton).performClick();
        assertTrue(editor.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(editor).getResultCode());
    }

    private static GenericOption option(List<GenericOption> options, int id) {
        return options.get(indexOf(options, item -> ((GenericOption) item).id == id));
    }

    @Test
    public void theVideoEditorListsTheVideoToolsAndOpensOne() throws Exception {
        PartListUtils licence = new PartListUtils(EditorMode.VESDK);
        licence.licensed = true;
        for (ToolType tool : ToolType.values()) {
            licence.features.add(tool.name());
        }
        LicenseManager.vesdkActive = licence;
        // A five-second video track at the path, as the editor's load reads it.
        Uri video = Uri.fromFile(new File("/videos/whole.mp4"));
        MediaFormat format = MediaFormat.createVideoFormat("video/avc", 64, 48);
        format.setLong(MediaFormat.KEY_DURATION, 5_000_000L);
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(RuntimeEnvironment.getApplication(), video, Collections.emptyMap()), format, new byte[30]);
        VideoEditorActivity editor = open(EditorMode.VESDK, video, VideoEditorActivity.class);
        List<?> tools = editor.getStateHandler().getStateModel(UiConfigMainMenu.class).getToolList();
        indexOf(tools, tool -> "imgly_tool_audio_overlay_options".equals(((ToolItem) tool).key));
        openTool(editor, "imgly_tool_composition", VideoCompositionToolPanel.class);
    }

    private static void drag(View view, float from, float to) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, from, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, to, 10, 0));
    }

    @Test
    @Config(shadows = VideoExportTest.TimedExtractor.class)
    public void theVideoEditorSavesATrimmedVideo() throws Exception {
        PartListUtils licence = new PartListUtils(EditorMode.VESDK);
        licence.licensed = true;
        for (ToolType tool : ToolType.values()) {
            licence.features.add(tool.name());
        }
        LicenseManager.vesdkActive = licence;
        // A five-second video with sound: 10 byte samples 100 ms apart, decoders that pass them on.
        ShadowMediaCodec.addDecoder("video/avc", new ShadowMediaCodec.CodecConfig(10, 10, (in, out) -> out.put(in)));
        ShadowMediaCodec.addDecoder("audio/mp4a-latm", new ShadowMediaCodec.CodecConfig(10, 10, (in, out) -> out.put(in)));
        Uri video = Uri.fromFile(new File("/videos/trimmed.mp4"));
        DataSource source = DataSource.toDataSource(RuntimeEnvironment.getApplication(), video, Collections.emptyMap());
        MediaFormat format = MediaFormat.createVideoFormat("video/avc", 64, 48);
        format.setLong(MediaFormat.KEY_DURATION, 5_000_000L);
        format.setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, 10);
        format.setInteger(MediaFormat.KEY_FRAME_RATE, 10);
        ShadowMediaExtractor.addTrack(source, format, new byte[500]);
        MediaFormat sound = MediaFormat.createAudioFormat("audio/mp4a-latm", 48000, 2);
        sound.setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, 10);
        ShadowMediaExtractor.addTrack(source, sound, new byte[500]);
        // An audio overlay of 0x1111 samples, and an AAC encoder that passes the PCM on to the MP4.
        Uri track = Uri.fromFile(new File("/videos/track.m4a"));
        byte[] samples = new byte[500];
        Arrays.fill(samples, (byte) 0x11);
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(RuntimeEnvironment.getApplication(), track, Collections.emptyMap()), sound, samples);
        ShadowMediaCodec.addEncoder("audio/mp4a-latm", new ShadowMediaCodec.CodecConfig(512, 512, (in, out) -> out.put(in)));
        VideoEditorActivity editor = open(EditorMode.VESDK, video, VideoEditorActivity.class);
        editor.getStateHandler().getStateModel(AudioOverlaySettings.class).setAudioOverlay(new AudioItem("track", AudioSource.create(track), "Track"));

        // Trim to 1 s .. 3 s with the slider's handles.
        openTool(editor, "imgly_tool_composition", VideoCompositionToolPanel.class);
        TrimSlider slider = editor.menuState.getCurrentPanel().getPanelView().findViewById(R.id.trimSlider);
        float handle = slider.timeToX(0) / 2;
        drag(slider, slider.timeToX(0) - handle, slider.timeToX(1_000_000_000L) - handle);
        drag(slider, slider.timeToX(5_000_000_000L) + handle, slider.timeToX(3_000_000_000L) + handle);
        TrimSettings trim = editor.getStateHandler().getStateModel(TrimSettings.class);
        assertEquals(1_000_000_000L, trim.getStartTimeLimit(), 20_000_000L);
        assertEquals(3_000_000_000L, trim.getClampedStartTime(), 20_000_000L);
        find(editor.rootView, AcceptButton.class).performClick();
        backToMenu(editor);

        find(editor.rootView, AcceptButton.class).performClick();
        waitFor("the result", editor::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
        // Robolectric's encoder takes no frames from its input surface, and its muxer writes the
        // samples as they come: the file holds the sound, 2 s of 48 kHz 16 bit stereo, which begins
        // with the overlay mixed into the video's silence.
        File result = new File(new EditorResult(shadowOf(editor).getResultIntent()).getResultUri().getPath());
        byte[] written = Files.readAllBytes(result.toPath());
        assertEquals(2 * 48000 * 4, written.length, 1024);
        assertEquals(0x11, written[0]);
    }
}
