package ly.img.android.pesdk.backend.model.state;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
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

    private final StateHandler2 handler = new StateHandler2(RuntimeEnvironment.getApplication(), EditorMode.PESDK, new StateHandler(EditorMode.PESDK));

    @Before
    public void freshWorker() throws Exception {
        // A task an earlier test left waiting for its (since reset) main looper would hold the
        // shared worker: the export gets a worker of its own.
        Field worker = ThreadUtils.class.getDeclaredField("worker");
        worker.setAccessible(true);
        worker.set(null, null);
    }

    private Uri png() throws Exception {
        File file = folder.newFile("source.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(file);
    }

    @Test
    public void headlessExportRendersUntilDoneAndReportsToItsListener() throws Exception {
        Uri source = png();
        handler.getStateModel(LoadSettings.class).setSource(source);
        handler.getStateModel(LoadState.class).loadSource();
        EditorSaveState saveState = handler.getStateModel(EditorSaveState.class);
        List<String> events = Collections.synchronizedList(new ArrayList<>());
        saveState.addCallback(events::add);
        List<Uri[]> exported = new ArrayList<>();
        Activity activity = Robolectric.buildActivity(Activity.class).get();

        // A temporary output, then the export without a ground view: rendered on the worker.
        saveState.export(activity, () -> {
            saveState.startExport(activity, (stateHandler, sourceUri, resultUri) -> {
                assertSame(handler, stateHandler);
                exported.add(new Uri[]{sourceUri, resultUri});
            }, null);
            return kotlin.Unit.INSTANCE;
        });
        assertTrue(saveState.getExporting());
        assertTrue(events.contains("EditorSaveState.EXPORT_START"));
        // The PNG source is exported as PNG.
        assertTrue(saveState.getOutputUri().getPath().endsWith(".png"));

        ProgressState progress = handler.getStateModel(ProgressState.class);
        long end = System.currentTimeMillis() + 10000;
        while (!progress.exporting.get() && System.currentTimeMillis() < end) {
            Thread.sleep(10);
        }
        assertTrue(progress.exporting.get());
        // The stack renders until the export is flagged done; then the listener hears of it.
        saveState.setExporting(false);
        while (exported.isEmpty() && System.currentTimeMillis() < end) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(1, exported.size());
        assertEquals(source, exported.get(0)[0]);
        assertEquals(saveState.getOutputUri(), exported.get(0)[1]);
    }

    @Test
    public void exportWithAGroundViewHandsTheRenderToTheView() {
        EditorSaveState saveState = handler.getStateModel(EditorSaveState.class);
        EditorShowState showState = handler.getStateModel(EditorShowState.class);
        EditorGroundView groundView = new EditorGroundView(RuntimeEnvironment.getApplication(), null);
        groundView.setStateHandler(handler);
        showState.currentLayerRef = new WeakReference<>(groundView);
        EditorSaveState.ExportListener listener = (stateHandler, sourceUri, resultUri) -> { };

        saveState.startExport(RuntimeEnvironment.getApplication(), listener, null);
        assertSame(listener, saveState.getExportListener());
        assertTrue(groundView.getAllowBackgroundRender());

        // Once the export is over, the view's next frame goes back to the preview.
        saveState.setExporting(false);
        groundView.onGlRender();
        assertFalse(groundView.getAllowBackgroundRender());
    }
}
