/*
 * Checks the photo editor's entry and save paths under Robolectric. open starts the editor through
 * PhotoEditorBuilder from a throwaway host activity, then builds the editor from the recorded
 * intent; save loads the source by hand, gives the canvas a fake surface and runs the export task
 * until the editor finishes. The saved file must keep the 96×80 source size and the source's
 * format, which is checked from its first bytes. A last test follows the video preview's edit
 * button into the video editor. Before each test the shared worker is dropped, so work stranded by
 * a previous test cannot block this one.
 */
package ly.img.android.pesdk.ui.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.media.MediaFormat;
import android.net.Uri;
import android.os.Looper;
import android.view.SurfaceHolder;

import com.viddy_videoeditor.R;
import com.viddy_videoeditor.ui.PreviewActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.shadows.ShadowSurfaceView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.Collections;
import java.util.function.BooleanSupplier;

import app.editor.ground.EditorGroundView;
import app.gltexture.RenderContext;
import app.lazylist.EditorResult;
import editor.ui.FlipTarget;
import editor.ui.PhotoEditorBuilder;
import editorsettings.EditorSettingsList;
import ly.img.android.EditorMode;
import ly.img.android.pesdk.backend.model.state.EditorShowState;
import ly.img.android.pesdk.backend.model.state.LoadSettings;
import ly.img.android.pesdk.backend.model.state.LoadState;
import ly.img.android.pesdk.backend.model.state.TransformSettings;
import ly.img.android.pesdk.utils.ThreadUtils;
import utils.FileHelper;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditorActivityTest {

    static {
        // The ui module's IMGLYEvents loads the tool registrars; the tests' events module does not.
        try {
            // Class.forName initialises the class, running its static set-up; if the class is
            // missing, the whole test class fails to load with an AssertionError.
            Class.forName("ui.maintool.MainMenuToolRegistrar");
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    @Before
    public void freshThreads() throws Exception {
        // A task an earlier test left waiting for its (since reset) main looper would hold the
        // shared worker, which delivers the result; the editor gets a worker of its own.
        Field worker = ThreadUtils.class.getDeclaredField("worker");
        worker.setAccessible(true);
        worker.set(null, null);
        ThreadUtils.saveReleaseGlRender();
    }

    /**
     * Idles the main looper every 5 ms until the condition holds, and fails the test with the
     * description after 10 s.
     */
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

    /**
     * Writes a 96×80 solid colour bitmap to the cache directory in the given format; quality 90
     * applies to JPEG and PNG ignores it. save checks the result against these sizes.
     */
    private static Uri testImage(String name, Bitmap.CompressFormat format) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        Bitmap bitmap = Bitmap.createBitmap(96, 80, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xff3366cc);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(format, 90, out);
        }
        return Uri.fromFile(file);
    }

    /** Starts the photo editor the way an app does: through its builder, for a result. */
    private static PhotoEditorActivity open(Uri source) {
        // The settings carry the editor mode and the source, and the builder packs them into the
        // intent.
        EditorSettingsList settings = new EditorSettingsList(EditorMode.PESDK);
        settings.getSettings(LoadSettings.class).setSource(source);
        // A bare host activity plays the app; Robolectric records what it starts instead of
        // launching it.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        new PhotoEditorBuilder(host).setSettingsList(settings)
                .startActivityForResult(new FlipTarget.Provider(host), 7, new String[0]);
        // The recorded request must carry code 7 and target PhotoEditorActivity; its intent then
        // builds the editor, so the editor sees exactly what the builder packed.
        ShadowActivity.IntentForResult started = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(7, started.requestCode);
        assertEquals(PhotoEditorActivity.class.getName(), started.intent.getComponent().getClassName());
        return Robolectric.buildActivity(PhotoEditorActivity.class, started.intent).setup().get();
    }

    @Test
    public void thePhotoEditorBuilderOpensTheEditorOnItsSettings() throws Exception {
        Uri source = testImage("editor_test.jpg", Bitmap.CompressFormat.JPEG);
        PhotoEditorActivity editor = open(source);
        assertEquals(EditorMode.PESDK, editor.getEditorMode());
        assertEquals(source, editor.getStateHandler().getStateModel(LoadSettings.class).getSource());
        assertNotNull(editor.rootView.findViewById(R.id.glGroundView));
        assertEquals("imgly_tool_mainmenu", editor.menuState.getCurrentTool().id);
    }

    /**
     * Saves in the editor opened on source, as its save button does, and returns the file of the
     * result the editor finishes with.
     */
    private static File save(Uri source) throws Exception {
        PhotoEditorActivity editor = open(source);
        // What the state listeners do once the event accessors are in: the source is loaded and
        // the canvas and the crop take its size.
        LoadState loadState = editor.getStateHandler().getStateModel(LoadState.class);
        loadState.loadSource();
        editor.getStateHandler().getStateModel(EditorShowState.class).onImageLoaded(loadState);
        editor.getStateHandler().getStateModel(TransformSettings.class).onSourceLoaded(loadState);
        // Robolectric makes no surface for the editor's canvas: the test hands it one, so the
        // canvas renders its frames on the GL thread.
        EditorGroundView canvas = editor.rootView.findViewById(R.id.glGroundView);
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(canvas).getFakeSurfaceHolder();
        // Calling surfaceCreated on every registered callback is what a real surface would trigger
        // when it appears.
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            callback.surfaceCreated(holder);
        }

        // Robolectric's GL reports no texture size limit; the savers' tiles are sized from it.
        RenderContext.maxTextureSize = 2048;
        try {
            // Running the export task directly does the save button's work; the editor finishes
            // once the result is written.
            editor.exportTask.run();
            waitFor("the result", editor::isFinishing);
        } finally {
            // Reset in finally, so the static limit does not carry into other tests even when the
            // wait fails.
            RenderContext.maxTextureSize = 0;
        }

        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
        // The result intent's result Uri is a file Uri, and its path is the saved file.
        File result = new File(new EditorResult(shadowOf(editor).getResultIntent()).getResultUri().getPath());
        BitmapFactory.Options size = new BitmapFactory.Options();
        // A bounds-only decode reads the size without loading the pixels.
        size.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(result.getPath(), size);
        assertEquals(96, size.outWidth);
        assertEquals(80, size.outHeight);
        return result;
    }

    /**
     * Reads the first length bytes; the assert fails if the single read returns fewer.
     */
    private static byte[] start(File file, int length) throws Exception {
        byte[] start = new byte[length];
        try (InputStream in = new FileInputStream(file)) {
            assertEquals(length, in.read(start));
        }
        return start;
    }

    @Test
    public void savingAPhotoWritesTheJpegAndReturnsItsUri() throws Exception {
        File result = save(testImage("editor_test.jpg", Bitmap.CompressFormat.JPEG));
        // FF D8 is the JPEG start-of-image marker.
        assertArrayEquals(new byte[]{(byte) 0xFF, (byte) 0xD8}, start(result, 2));
        assertTrue(result.getName().endsWith(".jpg"));
        // The pixels are written turned as shown, so the EXIF says they need no turning.
        assertEquals(ExifInterface.ORIENTATION_NORMAL,
                new ExifInterface(result.getPath()).getAttributeInt(ExifInterface.TAG_ORIENTATION, 0));
    }

    @Test
    public void aPngIsSavedAsPng() throws Exception {
        File result = save(testImage("editor_test.png", Bitmap.CompressFormat.PNG));
        // 0x89 followed by PNG begins the PNG signature, so a PNG source stays a PNG and gets the
        // .png name.
        assertArrayEquals(new byte[]{(byte) 0x89, 'P', 'N', 'G'}, start(result, 4));
        assertTrue(result.getName().endsWith(".png"));
    }

    @Test
    public void thePreviewsEditButtonOpensTheVideoEditorOnTheVideo() throws Exception {
        // A five-second video track at the path, as the editor's load reads it.
        MediaFormat format = MediaFormat.createVideoFormat("video/avc", 64, 48);
        // KEY_DURATION is in microseconds: 5,000,000 is 5 s.
        format.setLong(MediaFormat.KEY_DURATION, 5_000_000L);
        // The track is keyed by the data source for the path's file Uri, so the editor's reads of
        // that Uri find it; the 30 bytes are its sample data.
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(RuntimeEnvironment.getApplication(), Uri.fromFile(new File("/videos/a.mp4")), Collections.emptyMap()), format, new byte[30]);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PreviewActivity.class)
                .putExtra(PreviewActivity.EXTRA_VIDEO_PATH, "/videos/a.mp4");
        PreviewActivity preview = Robolectric.buildActivity(PreviewActivity.class, intent).setup().get();
        // The edit button stores the path as a file Uri source in the preview's settings and
        // starts the video editor for a result with FileHelper.EDITOR_REQUEST_CODE.
        preview.binding.btnEdit.performClick();
        ShadowActivity.IntentForResult started = shadowOf(preview).getNextStartedActivityForResult();
        assertEquals(VideoEditorActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(FileHelper.EDITOR_REQUEST_CODE, started.requestCode);
        assertEquals(Uri.fromFile(new File("/videos/a.mp4")), preview.settings.getSettings(LoadSettings.class).getSource());

        // The recorded intent builds the video editor, which must come up in VESDK mode on the
        // same source.
        VideoEditorActivity editor = Robolectric.buildActivity(VideoEditorActivity.class, started.intent).setup().get();
        assertEquals(EditorMode.VESDK, editor.getStateHandler().product);
        assertEquals(Uri.fromFile(new File("/videos/a.mp4")), editor.getStateHandler().getStateModel(LoadSettings.class).getSource());
    }
}
