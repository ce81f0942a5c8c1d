/*
 * Drives the editor's state models directly through a StateHandler2, with no UI. The models
 * covered are loading, fitting the image into a view, transform history, layer lists and video
 * composition timing. Each test builds its own handler after installing a licensed PartListUtils
 * as the active licence, and @After puts the stored licences back. The load and png helpers write
 * a blank PNG to the temporary folder and load it synchronously. The events helper hooks a model's
 * callback so a test can check which event names it sent.
 */
package ly.img.android.pesdk.backend.model.state;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.geometry.PooledMatrix;
import app.geometry.RelativeRect;
import app.layer.LayerCallback;
import app.state2.StateHandler;
import app.state2.StateHandler2;

import ly.img.android.EditorMode;
import ly.img.android.LicenseManager;
import ly.img.android.PartListUtils;
import ly.img.android.ToolType;
import ly.img.android.pesdk.backend.decoder.VideoSource;
import ly.img.android.pesdk.utils.TouchGesture;

/**
 * Native graphics mode lets real Bitmap compression and decoding run, so the PNGs written here can
 * be decoded.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StateModelsTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private StateHandler2 handler;

    @Before
    public void setUp() {
        // A licensed PESDK part list with the TRANSFORM feature becomes the active PESDK licence
        // before the handler is built.
        PartListUtils licence = new PartListUtils(EditorMode.PESDK);
        licence.licensed = true;
        licence.features.add(ToolType.TRANSFORM.name());
        LicenseManager.pesdkActive = licence;
        // A fresh handler per test keeps state models from leaking between tests.
        handler = new StateHandler2(RuntimeEnvironment.getApplication(), EditorMode.PESDK, new StateHandler(EditorMode.PESDK));
    }

    @After
    public void restoreLicence() {
        // The licences are static fields shared by every test in the JVM. Both are restored
        // because one test here replaces the VESDK licence.
        LicenseManager.pesdkActive = LicenseManager.pesdkLicense;
        LicenseManager.vesdkActive = LicenseManager.vesdkLicense;
    }

    private LoadState load(File file) {
        // The source is set on LoadSettings first, then LoadState loads it. The tests read the
        // state right after this returns.
        handler.getStateModel(LoadSettings.class).setSource(Uri.fromFile(file));
        LoadState loadState = handler.getStateModel(LoadState.class);
        loadState.loadSource();
        return loadState;
    }

    private File png() throws Exception {
        return png(400, 200);
    }

    private File png(int width, int height) throws Exception {
        // TemporaryFolder.newFile throws if the file already exists, so the size is part of the
        // name to let two sizes share a test.
        File file = folder.newFile("source" + width + "x" + height + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    private static List<String> events(ly.img.android.pesdk.backend.model.state.manager.StateHolder<?> model) {
        // The list is synchronized so callbacks arriving from another thread can add to it.
        List<String> events = Collections.synchronizedList(new ArrayList<>());
        // Every event name the model reports is appended in the order it arrives.
        model.addCallback(events::add);
        return events;
    }

    @Test
    public void loadStateReportsAReadyImageOrABrokenSource() throws Exception {
        List<String> events = events(handler.getStateModel(LoadState.class));

        LoadState loadState = load(png());
        assertEquals(LoadState.SOURCE_IMAGE, loadState.getSourceState());
        assertEquals(400, loadState.getSourceSize().width);
        assertEquals(200, loadState.getSourceSize().height);
        // A decodable image sends exactly one event, IS_READY, and reports its decoded 400 x 200
        // size.
        assertEquals(Collections.singletonList(LoadState.IS_READY), events);

        File broken = folder.newFile("broken.png");
        try (FileOutputStream out = new FileOutputStream(broken)) {
            out.write("no image".getBytes());
        }
        // A new handler is needed because the first one already holds the loaded PNG. The listener
        // is attached to the new handler's LoadState.
        handler = new StateHandler2(RuntimeEnvironment.getApplication(), EditorMode.PESDK, new StateHandler(EditorMode.PESDK));
        events = events(handler.getStateModel(LoadState.class));
        assertEquals(LoadState.SOURCE_BROKEN, load(broken).getSourceState());
        // A broken source still sends IS_READY, plus SOURCE_IS_BROKEN. Only membership is checked,
        // so neither order nor other events are fixed by the test.
        assertTrue(events.contains(LoadState.IS_READY));
        assertTrue(events.contains(LoadState.SOURCE_IS_BROKEN));
    }

    @Test
    public void showStateFitsTheCropIntoTheView() throws Exception {
        LoadState loadState = load(png());
        EditorShowState showState = handler.getStateModel(EditorShowState.class);
        List<String> events = events(showState);
        // The view size is set before onImageLoaded; the expected scale of 1000 / 400 = 2.5
        // depends on it.
        showState.viewRect.set(0, 0, 1000, 1000);

        showState.onImageLoaded(loadState);
        // Draining the main looper runs the work posted there, after which IMAGE_RECT has been
        // sent and the scale is set.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(events.contains("EditorShowState.IMAGE_RECT"));
        // The 400 x 200 image fills the width of the 1000 x 1000 view.
        assertEquals(2.5F, showState.scale, 0.001F);

        PooledMatrix transformation = showState.getTransformation();
        float[] center = {200, 100};
        // The transformation maps image coordinates into the view. At scale 2.5 the image spans 0
        // to 1000 across and 250 to 750 down, so its centre (200, 100) lands on (500, 500).
        transformation.mapPoints(center);
        assertEquals(500, center[0], 0.5F);
        assertEquals(500, center[1], 0.5F);
    }

    @Test
    public void transformChangesAreUndoneAndRedoneThroughTheHistory() throws Exception {
        LoadState loadState = load(png());
        TransformSettings transform = handler.getStateModel(TransformSettings.class);
        HistoryState history = handler.getStateModel(HistoryState.class);
        // onSourceLoaded gives the transform the 400 x 200 source: a free crop, that image rect,
        // and no change counted yet.
        transform.onSourceLoaded(loadState);
        assertTrue(transform.getAspect().isFreeCrop());
        assertEquals(new Rect(0, 0, 400, 200), transform.getImageRect());
        assertFalse(transform.isDirty());

        // There are three changes: a crop of the middle half built with 2.0 as its last argument,
        // a 90 degree turn, and a horizontal flip.
        transform.setCropRect(new RelativeRect(0.25, 0.25, 0.75, 0.75, 2.0));
        transform.setOrientation(90);
        transform.setHorizontalFlipped(true);
        RelativeRect crop = transform.getCurrentRelativeCropRect();
        // A copy of the changed crop's edges with 1 as last argument, the same form the reset crop
        // below is compared in. It is kept to compare against after the redo.
        RelativeRect changedCrop = new RelativeRect(crop.left, crop.top, crop.right, crop.bottom, 1);
        assertTrue(transform.isDirty());
        // After this save, level 0 holds two snapshots. Index 0 is the state from before the
        // changes and index 1 is the changed state; revert applies one directly.
        history.save(0, new Class[]{TransformSettings.class});
        assertTrue(history.canUndo(0));

        // Reverting the first snapshot gives back the unedited transform: no rotation, no flip,
        // the full-image crop, and not dirty.
        history.levels.get(0).get(0).revert();
        assertEquals(0, transform.getTotalRotation(), 0.001F);
        assertFalse(transform.isHorizontalFlipped());
        assertEquals(new RelativeRect(0, 0, 1, 1, 1), transform.getCurrentRelativeCropRect());
        assertFalse(transform.isDirty());

        // Reverting the second snapshot reapplies all three changes.
        history.levels.get(0).get(1).revert();
        assertEquals(90, transform.getTotalRotation(), 0.001F);
        assertTrue(transform.isHorizontalFlipped());
        assertEquals(changedCrop, transform.getCurrentRelativeCropRect());
    }

    @Test
    public void withoutAStoredAspectTheCropTakesTheSourcesRatio() throws Exception {
        load(png(300, 200));
        // With no stored aspect the ratio is the source's own: 300 / 200 = 1.5.
        assertEquals(1.5, handler.getStateModel(TransformSettings.class).getCurrentAspectRatio(), 1e-9);
    }

    @Test
    public void anAddedLayerIsSelectedAndRemoved() {
        LayerListSettings layerList = handler.getStateModel(LayerListSettings.class);
        List<String> events = events(layerList);
        // The layer model is made through the handler, like the state models, rather than with
        // new.
        TestLayerSettings layer = handler.createSettingsModel(TestLayerSettings.class);

        layerList.addLayer(layer);
        layerList.setActiveLayer(layer);
        assertEquals(Collections.singletonList(layer), layerList.layerSettingsList);
        assertSame(layer, layerList.activeLayer);
        assertTrue(layer.isActiveLayer());
        // Adding the layer attaches it once and making it active activates it, so calls reads
        // exactly attached, then activated.
        assertEquals(List.of("attached", "activated"), layer.calls);
        assertTrue(events.contains("LayerListSettings.SELECTED_LAYER"));

        // Removing the active layer clears the selection and deactivates it. onDetached records
        // nothing, so deactivated is the only new entry.
        layerList.removeLayer(layer);
        assertTrue(layerList.layerSettingsList.isEmpty());
        assertNull(layerList.activeLayer);
        assertFalse(layer.active);
        assertEquals(List.of("attached", "activated", "deactivated"), layer.calls);
    }

    @Test
    public void aLayerListIsRevertedWithItsLayers() {
        LayerListSettings layerList = handler.getStateModel(LayerListSettings.class);
        HistoryState history = handler.getStateModel(HistoryState.class);
        TestLayerSettings bottom = handler.createSettingsModel(TestLayerSettings.class);
        TestLayerSettings top = handler.createSettingsModel(TestLayerSettings.class);
        layerList.addLayer(bottom);
        // Level 1 is first saved while the list holds only the bottom layer.
        history.save(1, new Class[]{LayerListSettings.class});

        layerList.addLayer(top);
        layerList.setActiveLayer(top);
        assertFalse(layerList.isLayerLocked(bottom));
        // Bringing the bottom layer to the front moves it to the end of the list, and
        // isLayerLocked then reports true for it.
        layerList.bringLayerToFront(bottom);
        assertEquals(List.of(top, bottom), layerList.layerSettingsList);
        assertTrue(layerList.isLayerLocked(bottom));
        history.save(1, new Class[]{LayerListSettings.class});

        // Index 0 is the first save: only the bottom layer and no active layer.
        history.levels.get(1).get(0).revert();
        assertEquals(Collections.singletonList(bottom), layerList.layerSettingsList);
        assertNull(layerList.activeLayer);

        // Index 1 brings back the reordered two-layer list.
        history.levels.get(1).get(1).revert();
        assertEquals(List.of(top, bottom), layerList.layerSettingsList);
    }

    @Test
    public void compositionPartsFollowEachOtherAndAreFoundByTime() {
        // This test needs a VESDK licence with COMPOSITION and a VESDK handler, so it replaces the
        // ones set up in @Before.
        PartListUtils licence = new PartListUtils(EditorMode.VESDK);
        licence.licensed = true;
        licence.features.add(ToolType.COMPOSITION.name());
        LicenseManager.vesdkActive = licence;
        handler = new StateHandler2(RuntimeEnvironment.getApplication(), EditorMode.VESDK, new StateHandler(EditorMode.VESDK));
        VideoCompositionSettings composition = handler.getStateModel(VideoCompositionSettings.class);
        List<String> events = events(composition);
        // Composition times are in nanoseconds.
        long second = 1_000_000_000L;
        // The clips are trimmed to 2 s, 1 s and 3 s (1 s to 4 s of their source). Laid end to end
        // they run 0 to 2, 2 to 3 and 3 to 6 s.
        VideoCompositionSettings.VideoPart[] clips = {
                new VideoCompositionSettings.VideoPart(VideoSource.createComposition(64, 64, 30), 0, 2 * second),
                new VideoCompositionSettings.VideoPart(VideoSource.createComposition(64, 64, 30), 0, second),
                new VideoCompositionSettings.VideoPart(VideoSource.createComposition(64, 64, 30), second, 4 * second),
        };
        for (VideoCompositionSettings.VideoPart clip : clips) {
            composition.addVideoPart(clip);
        }
        assertTrue(events.contains("VideoCompositionSettings.VIDEO_LIST_CHANGED"));
        // Adding parts makes a composition Uri the load source, and it carries the clips' 64 x 64
        // size and 30 fps.
        assertEquals(Uri.parse("VESDK://composition_video?width=64&height=64&fps=30"), handler.getStateModel(LoadSettings.class).getSource());
        List<VideoCompositionSettings.VideoPartNode> parts = composition.getParts();
        assertEquals(3, parts.size());
        assertEquals(3 * second, parts.get(2).getStartTime());
        assertEquals(6 * second, parts.get(2).getEndTime());
        // 2.5 s falls in part 1, which runs from 2 to 3 s.
        assertEquals(1, composition.findPartIndexAt(2 * second + second / 2, 0, false, true));
        assertEquals(2, composition.findPartIndexAt(2 * second + second / 2, 1, false, true));
        // 7 s lies past the composition's end at 6 s, and the call gives -1.
        assertEquals(-1, composition.findPartIndexAt(7 * second, 0, false, true));

        VideoCompositionSettings.VideoPartNode last = parts.get(2);
        // Moving the last part to index 0 recomputes every start time. The 3 s clip now runs 0 to
        // 3 s and the 2 s clip 3 to 5 s, and the parts list read earlier shows the new order.
        composition.movePart(last, 0);
        assertEquals(0, last.getStartTime());
        assertEquals(3 * second, parts.get(1).getStartTime());
        assertEquals(0, composition.findPartIndexAt(2 * second + second / 2, 0, false, true));
    }

    /**
     * A layer whose layer records the calls it gets.
     */
    public static class TestLayerSettings extends AbsLayerSettings {
        /**
         * One list is shared by every callback this settings object creates, so the tests see all
         * calls in order.
         */
        final List<String> calls = new ArrayList<>();

        @Override
        public LayerCallback createLayer() {
            // Each createLayer call returns a new callback with its own attached flag.
            return new LayerCallback() {
                private boolean attached;

                @Override
                public void onActivated() {
                    calls.add("activated");
                }

                @Override
                public void onDeactivated() {
                    calls.add("deactivated");
                }

                @Override
                public void onMotionEvent(TouchGesture event) {
                }

                @Override
                public boolean doRespondOnClick(TouchGesture touchGesture) {
                    return false;
                }

                @Override
                public void onSizeChanged(int w, int h) {
                }

                @Override
                public boolean onAttached() {
                    // Only the first attach is recorded; later calls return false and add nothing.
                    if (attached) {
                        return false;
                    }
                    calls.add("attached");
                    return attached = true;
                }

                @Override
                public boolean onDetached() {
                    // Detaching records nothing and reports false.
                    return false;
                }

                @Override
                public boolean isRelativeToCrop() {
                    return false;
                }

                @Override
                public void setImageRect(Rect rect) {
                }
            };
        }

        @Override
        public String getLayerName() {
            return "test";
        }

        @Override
        public boolean isLayerRelativeToCrop() {
            return false;
        }
    }
}
