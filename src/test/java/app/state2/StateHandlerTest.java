package app.state2;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Looper;
import android.os.Parcel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import ly.img.android.EditorMode;
import ly.img.android.LicenseManager;
import ly.img.android.PartListUtils;
import ly.img.android.ToolType;
import ly.img.android.pesdk.backend.model.state.ColorAdjustmentSettings;
import ly.img.android.pesdk.backend.model.state.HistoryState;
import ly.img.android.pesdk.backend.model.state.LoadSettings;
import ly.img.android.pesdk.backend.model.state.ProgressState;
import ly.img.android.pesdk.backend.model.state.manager.Settings;
import ly.img.android.pesdk.utils.ThreadUtils;
import ly.img.android.pesdk.utils.UriResolver;

import app.state2.StateTestModels.ListeningSettings;

@RunWith(RobolectricTestRunner.class)
public class StateHandlerTest {
    private StateHandler2 handler;

    @Before
    public void setUp() {
        handler = new StateHandler2(RuntimeEnvironment.getApplication(), EditorMode.PESDK, new StateHandler(EditorMode.PESDK));
    }

    @After
    public void restoreLicence() {
        LicenseManager.pesdkActive = LicenseManager.pesdkLicense;
    }

    private static void grantAdjustments() {
        PartListUtils licence = new PartListUtils(EditorMode.PESDK);
        licence.licensed = true;
        licence.features.add(ToolType.ADJUSTMENTS.name());
        LicenseManager.pesdkActive = licence;
    }

    private static void idleMain() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void eventsReachTheListenerOnTheThreadTheyName() throws Exception {
        ListeningSettings listener = handler.getStateModel(ListeningSettings.class);
        String main = Looper.getMainLooper().getThread().getName();

        Thread saver = new Thread(() -> handler.getStateModel(HistoryState.class)
                .save(0, new Class[]{ColorAdjustmentSettings.class}), "sender");
        saver.start();
        saver.join();
        assertEquals(Collections.singletonList("HISTORY_CREATED@sender"), listener.received);
        idleMain();
        assertEquals(Arrays.asList("HISTORY_CREATED@sender", "HISTORY_CREATED@" + main), listener.received);

        handler.eventRegistry.markDirty("LoadState.SOURCE_INFO", false);
        ThreadUtils.Job<Boolean> done = new ThreadUtils.Job<>();
        done.isDone.set(false);
        ThreadUtils.getWorker().addTask(new ThreadUtils.WorkerThreadRunnable("done") {
            @Override
            public void run() {
                done.isDone.set(true);
            }
        });
        done.await();
        assertEquals("SOURCE_INFO@" + ThreadUtils.getWorker().getName(), listener.received.get(2));
    }

    @Test
    public void registrationRules() {
        HistoryState history = handler.getStateModel(HistoryState.class);
        assertSame(history, handler.getStateModel(HistoryState.class));
        grantAdjustments();
        history.save(0, new Class[]{ColorAdjustmentSettings.class});
        history.save(0, new Class[]{ColorAdjustmentSettings.class});
        // a listener made after the event hears of it once, when it is registered
        ListeningSettings late = handler.getStateModel(ListeningSettings.class);
        assertEquals(Collections.singletonList("replay HISTORY_CREATED@" + Thread.currentThread().getName()), late.received);
        // two events before the main thread runs arrive there once
        idleMain();
        assertEquals(2, late.received.size());

        handler.eventRegistry.unregister(late);
        history.save(0, new Class[]{ColorAdjustmentSettings.class});
        idleMain();
        assertEquals(2, late.received.size());
        // an event no accessor can take is dropped
        handler.eventRegistry.markDirty("Nobody.LISTENS", false);
    }

    @Test
    public void undoAndRedoRestoreTheValues() {
        grantAdjustments();
        ColorAdjustmentSettings adjustments = handler.getSettings(ColorAdjustmentSettings.class);
        HistoryState history = handler.getStateModel(HistoryState.class);
        Class<? extends Settings>[] tracked = new Class[]{ColorAdjustmentSettings.class};

        history.save(1, tracked);
        adjustments.setContrast(0.5f);
        history.save(1, tracked);
        assertTrue(history.canUndo(1));
        assertFalse(history.canRedo(1));

        history.levels.get(1).get(0).revert();
        history.currentIndex.put(1, 0);
        assertEquals(0f, adjustments.getContrast2(), 0f);
        assertTrue(history.canRedo(1));

        history.levels.get(1).get(1).revert();
        assertEquals(0.5f, adjustments.getContrast2(), 0f);

        // saving after an undo drops the steps redo could reach
        history.currentIndex.put(1, 0);
        history.save(1, tracked);
        assertEquals(2, history.levels.get(1).size());
        assertFalse(history.canRedo(1));
    }

    @Test
    public void revertStrategies() {
        ListeningSettings settings = handler.getStateModel(ListeningSettings.class);
        ListeningSettings layer = new ListeningSettings();
        layer.set(0, 5);
        settings.set(0, 1);
        settings.set(1, 1);
        ((Rect) settings.get(2)).set(1, 1, 2, 2);
        ((List<Settings<?>>) settings.get(3)).add(layer);
        Settings.SaveState saved = settings.createSaveState();

        settings.set(0, 2);
        settings.set(1, 2);
        Rect rect = (Rect) settings.get(2);
        rect.set(0, 0, 9, 9);
        List<Settings<?>> layers = (List<Settings<?>>) settings.get(3);
        layers.clear();
        layers.add(new LoadSettings());
        layer.set(0, 6);

        settings.revertState(saved);
        assertEquals(1, settings.get(0));
        assertEquals("NONE is not reverted", 2, settings.get(1));
        assertEquals(new Rect(1, 1, 2, 2), settings.get(2));
        assertNotSame("CLONE_REVERT restores a copy", rect, settings.get(2));
        assertSame("the list keeps its identity", layers, settings.get(3));
        assertEquals(Collections.singletonList(layer), layers);
        assertEquals(5, layer.get(0));
    }

    @Test
    public void licensedPropertyIsRefusedWithoutLicence() {
        ColorAdjustmentSettings unlicensed = handler.getSettings(ColorAdjustmentSettings.class);
        unlicensed.setContrast(0.5f);
        assertEquals(0f, unlicensed.getContrast2(), 0f);

        grantAdjustments();
        StateHandler2 licensed = new StateHandler2(RuntimeEnvironment.getApplication(), EditorMode.PESDK, new StateHandler(EditorMode.PESDK));
        ColorAdjustmentSettings adjustments = licensed.getSettings(ColorAdjustmentSettings.class);
        adjustments.setContrast(0.5f);
        assertEquals(0.5f, adjustments.getContrast2(), 0f);
    }

    @Test
    public void contentUriIsCopiedToAFileWhileLoading() throws Exception {
        Uri content = Uri.parse("content://media/external/file/7");
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver())
                .registerInputStream(content, new ByteArrayInputStream(new byte[]{1, 2, 3}));
        ProgressState progress = handler.getStateModel(ProgressState.class);

        Uri file = UriResolver.resolveFileUri(handler, content);
        assertEquals("file", file.getScheme());
        assertArrayEquals(new byte[]{1, 2, 3}, Files.readAllBytes(new File(file.getPath()).toPath()));
        assertFalse(progress.loading.get());

        progress.updateExportProgress(1, 10, 3);
        assertEquals(0.3f, progress.getProgress(), 1e-6f);
    }

    @Test
    public void settingsListComesBackFromAnIntent() {
        grantAdjustments();
        StateHandler settingsList = new StateHandler(EditorMode.PESDK);
        settingsList.findOrCreateSettings(LoadSettings.class).setSource(Uri.parse("content://media/1"));
        settingsList.findOrCreateSettings(ColorAdjustmentSettings.class).setContrast(0.25f);

        Intent intent = new Intent().putExtra("SETTINGS_LIST", settingsList);
        Parcel parcel = Parcel.obtain();
        intent.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Intent received = Intent.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        received.setExtrasClassLoader(StateHandler.class.getClassLoader());

        StateHandler restored = received.getParcelableExtra("SETTINGS_LIST");
        assertNotSame(settingsList, restored);
        assertEquals(EditorMode.PESDK, restored.product);
        StateHandler2 editor = new StateHandler2(RuntimeEnvironment.getApplication(), restored.product, restored);
        assertEquals(Uri.parse("content://media/1"), editor.getSettings(LoadSettings.class).getSource());
        assertEquals(0.25f, editor.getSettings(ColorAdjustmentSettings.class).getContrast2(), 0f);
    }
}
