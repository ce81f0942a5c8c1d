/*
 * Checks the two export paths of EditorSaveState. Without a ground view, exporting a loaded small
 * JPEG sends EXPORT_START to the callbacks and renders on a worker thread. The export then ends
 * with the listener getting the source and output Uris, and the output file holds the image at its
 * size. With a ground view set as the show state's current layer, starting an export stores the
 * listener and lets the view render in the background until exporting is switched off.
 */
package ly.img.android.pesdk.backend.model.state;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Looper;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.editor.ground.EditorGroundView;
import app.state2.StateHandler;
import app.state2.StateHandler2;

import ly.img.android.EditorMode;
import ly.img.android.pesdk.utils.ThreadUtils;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditorSaveStateTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * JUnit builds a new test instance per test, so each test gets its own handler and state
     * models.
     */
    private final StateHandler2 handler = new StateHandler2(RuntimeEnvironment.getApplication(), EditorMode.PESDK, new StateHandler(EditorMode.PESDK));

    @Before
    public void freshWorker() throws Exception {
        // A task an earlier test left waiting for its (since reset) main looper would hold the
        // shared worker: the export gets a worker of its own.
        Field worker = ThreadUtils.class.getDeclaredField("worker");
        // The field is private and static, so it is opened by reflection and set to null on the
        // class itself.
        worker.setAccessible(true);
        worker.set(null, null);
    }

    private Uri jpeg() throws Exception {
        File file = folder.newFile("source.jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // A 40 x 20 source; the size checks at the end compare against it.
            Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return Uri.fromFile(file);
    }

    @Test
    public void headlessPhotoExportWritesTheJpegAndReportsToItsListener() throws Exception {
        Uri source = jpeg();
        handler.getStateModel(LoadSettings.class).setSource(source);
        handler.getStateModel(LoadState.class).loadSource();
        EditorSaveState saveState = handler.getStateModel(EditorSaveState.class);
        // Synchronized, because callbacks may arrive on the worker thread while the test thread
        // reads the list.
        List<String> events = Collections.synchronizedList(new ArrayList<>());
        saveState.addCallback(events::add);
        List<Uri[]> exported = new ArrayList<>();
        // Built without setup(), so the activity is created but never started.
        Activity activity = Robolectric.buildActivity(Activity.class).get();

        // A temporary output, then the export without a ground view: rendered on the worker,
        // which also has to load the source's tiles.
        saveState.export(activity, () -> {
            saveState.startExport(activity, (stateHandler, sourceUri, resultUri) -> {
                assertSame(handler, stateHandler);
                exported.add(new Uri[]{sourceUri, resultUri});
            }, null);
            // export takes a Kotlin function returning Unit, so the Java lambda has to return
            // Unit.INSTANCE.
            return kotlin.Unit.INSTANCE;
        });
        assertTrue(events.contains("EditorSaveState.EXPORT_START"));
        // The output Uri is already set, as a .jpg path, before the render has finished.
        assertTrue(saveState.getOutputUri().getPath().endsWith(".jpg"));

        long end = System.currentTimeMillis() + 10000;
        // Each pass idles the main looper so work posted there can run; the wait ends at the first
        // export report or after 10 seconds.
        while (exported.isEmpty() && System.currentTimeMillis() < end) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The saver ends the export by itself; then the listener hears of it.
        assertEquals(1, exported.size());
        assertFalse(saveState.getExporting());
        assertEquals(source, exported.get(0)[0]);
        assertEquals(saveState.getOutputUri(), exported.get(0)[1]);
        Bitmap written = BitmapFactory.decodeFile(saveState.getOutputUri().getPath());
        assertEquals(40, written.getWidth());
        // The written file decodes to the source's 40 x 20, so the export kept the size unchanged.
        assertEquals(20, written.getHeight());
    }

    @Test
    public void exportWithAGroundViewHandsTheRenderToTheView() {
        EditorSaveState saveState = handler.getStateModel(EditorSaveState.class);
        EditorShowState showState = handler.getStateModel(EditorShowState.class);
        EditorGroundView groundView = new EditorGroundView(RuntimeEnvironment.getApplication(), null);
        groundView.setStateHandler(handler);
        // Making the view the current layer is what routes the export to the ground view instead
        // of the worker.
        showState.currentLayerRef = new WeakReference<>(groundView);
        EditorSaveState.ExportListener listener = (stateHandler, sourceUri, resultUri) -> { };

        saveState.startExport(RuntimeEnvironment.getApplication(), listener, null);
        assertSame(listener, saveState.getExportListener());
        assertTrue(groundView.getAllowBackgroundRender());

        // Once the export is over, the view's next frame goes back to the preview.
        saveState.setExporting(false);
        // Called directly, with no GL running, just to take the view through one frame after
        // exporting was switched off.
        groundView.onGlRender();
        assertFalse(groundView.getAllowBackgroundRender());
    }
}
