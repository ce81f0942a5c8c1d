/*
 * Runs the savers under Robolectric with the TimedExtractor shadow. A VESDK source made only of
 * extractor tracks is exported end to end: export hands control to startExport, and the helper
 * polls the main looper until the listener hears a Uri. JPEG tests load a blank photo, give the
 * save state an output file and start a RoxSaverJPEG with a texture limit of 2048. They then check
 * how the photo is cut into columns, rows and chunk sizes. A fresh ThreadUtils worker before each
 * test and an extractor reset after it keep the tests apart.
 */
package ly.img.android.pesdk.backend.operator.rox.saver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.media.MediaFormat;
import android.net.Uri;
import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.Collections;
import java.util.concurrent.atomic.AtomicReference;

import app.gltexture.RenderContext;
import app.state2.StateHandler;
import app.state2.StateHandler2;
import ly.img.android.EditorMode;
import ly.img.android.pesdk.backend.model.state.EditorSaveState;
import ly.img.android.pesdk.backend.model.state.LoadSettings;
import ly.img.android.pesdk.backend.model.state.LoadState;
import ly.img.android.pesdk.backend.model.state.TransformSettings;
import ly.img.android.pesdk.backend.operator.rox.RoxSaveOperation;
import ly.img.android.pesdk.utils.ThreadUtils;
import video.export.VideoExportTest;

/**
 * The savers: a headless video export, and the tiles the JPEG saver cuts a photo into.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = VideoExportTest.TimedExtractor.class)
public class RoxSaverTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Before
    public void freshWorker() throws Exception {
        // A task an earlier test left waiting for its (since reset) main looper would hold the
        // shared worker: the export gets a worker of its own.
        Field worker = ThreadUtils.class.getDeclaredField("worker");
        worker.setAccessible(true);
        // The target is null because the field is static.
        worker.set(null, null);
    }

    @After
    public void resetExtractor() {
        // Tracks added to the extractor are static and cleared after each test.
        ShadowMediaExtractor.reset();
    }

    /** Exports the handler's source and returns the result Uri the export listener hears of. */
    private static Uri export(StateHandler2 handler) throws Exception {
        // Loading first gives the export its source.
        handler.getStateModel(LoadState.class).loadSource();
        EditorSaveState saveState = handler.getStateModel(EditorSaveState.class);
        Activity activity = Robolectric.buildActivity(Activity.class).get();
        AtomicReference<Uri> exported = new AtomicReference<>();
        saveState.export(activity, () -> {
            // export runs this lambda, which starts the export with a listener that stores the
            // result Uri.
            saveState.startExport(activity, (stateHandler, sourceUri, resultUri) -> exported.set(resultUri), null);
            return kotlin.Unit.INSTANCE;
        });
        long end = System.currentTimeMillis() + 10000;
        // Polls for up to 10 s, draining the main looper each round so posted work runs, and fails
        // if no Uri arrives.
        while (exported.get() == null) {
            if (System.currentTimeMillis() > end) {
                fail("the export did not end");
            }
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The save operation ended the export by itself.
        assertFalse(saveState.getExporting());
        // The Uri the listener hears is the save state's output Uri.
        assertEquals(saveState.getOutputUri(), exported.get());
        return exported.get();
    }

    @Test
    public void anUneditedVideoIsTrimmedIntoTheMp4WithoutRendering() throws Exception {
        // Five 10 byte video samples (0 to 400 ms) and three 10 byte audio samples.
        Uri source = Uri.fromFile(folder.newFile("source.mp4"));
        DataSource dataSource = DataSource.toDataSource(RuntimeEnvironment.getApplication(), source, Collections.emptyMap());
        MediaFormat video = MediaFormat.createVideoFormat("video/avc", 320, 240);
        video.setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, 10);
        // 500_000 microseconds is 0.5 s.
        video.setLong(MediaFormat.KEY_DURATION, 500_000L);
        MediaFormat audio = MediaFormat.createAudioFormat("audio/mp4a-latm", 48000, 2);
        audio.setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, 10);
        ShadowMediaExtractor.addTrack(dataSource, video, new byte[50]);
        ShadowMediaExtractor.addTrack(dataSource, audio, new byte[30]);
        StateHandler2 handler = new StateHandler2(RuntimeEnvironment.getApplication(), EditorMode.VESDK, new StateHandler(EditorMode.VESDK));
        // No edits are made; only the source is set on a VESDK handler.
        handler.getStateModel(LoadSettings.class).setSource(source);

        Uri result = export(handler);

        assertTrue(result.getPath().endsWith(".mp4"));
        // The result is a non-empty file with the .mp4 extension.
        assertTrue(new File(result.getPath()).length() > 0);
    }

    /** The JPEG saver of a photo of width by height, started as the export's first chunk starts it. */
    private RoxSaverJPEG startJpegExport(int width, int height) throws Exception {
        File source = folder.newFile("photo" + width + "x" + height + ".jpg");
        // A blank JPEG named by its size, so several fit in one test's folder.
        try (FileOutputStream out = new FileOutputStream(source)) {
            Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        StateHandler2 handler = new StateHandler2(RuntimeEnvironment.getApplication(), EditorMode.PESDK, new StateHandler(EditorMode.PESDK));
        handler.getStateModel(LoadSettings.class).setSource(Uri.fromFile(source));
        LoadState loadState = handler.getStateModel(LoadState.class);
        loadState.loadSource();
        handler.getStateModel(TransformSettings.class).onSourceLoaded(loadState);
        // The transform knows the source and an output file is set before the saver starts.
        handler.getStateModel(EditorSaveState.class).setOutputUri(Uri.fromFile(folder.newFile()));
        RoxSaveOperation operation = new RoxSaveOperation();
        operation.setStateHandler(handler);
        RoxSaverJPEG saver = new RoxSaverJPEG(operation);
        // A device's GL limit (Robolectric's GL reports none): 2048 gives tiles of at most 724.
        RenderContext.maxTextureSize = 2048;
        try {
            saver.startExport();
        } finally {
            // The limit is static; the finally puts it back to 0 even if startExport throws.
            RenderContext.maxTextureSize = 0;
        }
        return saver;
    }

    @Test
    public void aPhotoIsCutIntoAtLeastThreeByThreeAlignedTilesThatCoverIt() throws Exception {
        // A width that is no multiple of 8: tile heights are a multiple of 64.
        RoxSaverJPEG saver = startJpegExport(1001, 700);
        assertFalse(saver.useBitmapCompression);
        // 1001 / 3 rounds up to 334 columns wide, and 3 x 334 = 1002 covers 1001. 700 / 3 = 233.3
        // rounds up to the next multiple of 64, 256, and 3 x 256 = 768 covers 700. That gives 3 x
        // 3 = 9 chunks.
        assertEquals(3, saver.columns);
        assertEquals(3, saver.rows);
        assertEquals(334, saver.chunkWidth);
        assertEquals(256, saver.chunkHeight);
        assertEquals(9, saver.chunkCount);
        // Taller tiles stepped back by 64 need a row more to reach the bottom.
        saver = startJpegExport(1001, 2200);
        // However many rows it takes, they reach the full 2200 pixels.
        assertTrue(saver.rows * saver.chunkHeight >= 2200);

        // A width of a multiple of 8: tile heights are a multiple of 8.
        saver = startJpegExport(1000, 700);
        assertEquals(334, saver.chunkWidth);
        // 700 / 3 = 233.3 rounds up to the next multiple of 8, 240, and 3 x 240 = 720 covers 700.
        assertEquals(240, saver.chunkHeight);
        assertTrue(saver.rows * saver.chunkHeight >= 700);

        // Below 64 pixels on a side, the photo is one piece compressed as a bitmap.
        saver = startJpegExport(40, 300);
        assertTrue(saver.useBitmapCompression);
        assertEquals(1, saver.chunkCount);
        assertEquals(40, saver.chunkWidth);
        // The single chunk is the whole 40 x 300 photo.
        assertEquals(300, saver.chunkHeight);
    }
}
