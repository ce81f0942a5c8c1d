/*
 * Robolectric tests with native graphics that drive editor layers through synthetic MotionEvents
 * and check the settings models those layers change, including the undo history. setUp licenses
 * every tool before building a fresh StateHandler2, and the After method restores the licence so
 * the grant does not carry over. loadPicture must run before any test that needs picture geometry.
 * It idles the main looper so posted work has finished before the assertions.
 */
package app.editor.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;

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

import app.geometry.MultiRect;
import app.geometry.RelativeRect;
import app.layer.LayerCallback;
import asset.FontAsset;
import asset.ImageStickerConfig;
import asset.TextStickerConfig;
import app.state2.StateHandler;
import app.state2.StateHandler2;
import ly.img.android.EditorMode;
import ly.img.android.LicenseManager;
import ly.img.android.PartListUtils;
import ly.img.android.SdkCore;
import ly.img.android.ToolType;
import ly.img.android.pesdk.backend.decoder.ImageSource;
import ly.img.android.pesdk.backend.layer.CropLayer;
import ly.img.android.pesdk.backend.model.state.BrushSettings;
import ly.img.android.pesdk.backend.model.state.ColorPipetteState;
import ly.img.android.pesdk.backend.model.state.EditorShowState;
import ly.img.android.pesdk.backend.model.state.FocusSettings;
import ly.img.android.pesdk.backend.model.state.FrameSettings;
import ly.img.android.pesdk.backend.model.state.HistoryState;
import ly.img.android.pesdk.backend.model.state.LayerListSettings;
import ly.img.android.pesdk.backend.model.state.LoadSettings;
import ly.img.android.pesdk.backend.model.state.LoadState;
import ly.img.android.pesdk.backend.model.state.TransformSettings;
import ly.img.android.pesdk.backend.model.state.layer.ImageStickerLayerSettings;
import ly.img.android.pesdk.backend.model.state.layer.TextLayerSettings;
import ly.img.android.pesdk.utils.TouchGesture;
import models.PaintChunk;
import models.Painting;
import request.RenderRequest;
import tools.DisplayInfo;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CanvasLayersTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private StateHandler2 handler;

    @Before
    public void setUp() {
        SdkCore.appContext = RuntimeEnvironment.getApplication();
        PartListUtils licence = new PartListUtils(EditorMode.PESDK);
        licence.licensed = true;
        // Adds every ToolType's name to the licensed features.
        for (ToolType tool : ToolType.values()) {
            licence.features.add(tool.name());
        }
        LicenseManager.pesdkActive = licence;
        handler = new StateHandler2(RuntimeEnvironment.getApplication(), EditorMode.PESDK, new StateHandler(EditorMode.PESDK));
    }

    @After
    public void restoreLicence() {
        // Puts back the default licence, so the grant from setUp does not carry into other tests.
        LicenseManager.pesdkActive = LicenseManager.pesdkLicense;
    }

    private static void touch(LayerCallback layer, int action, float x, float y) {
        // Builds a single-pointer event at (x, y) with zero down and event times. The gesture
        // wrapper is recycled after the layer has handled it.
        MotionEvent event = MotionEvent.obtain(0, 0, action, x, y, 0);
        TouchGesture gesture = TouchGesture.obtain(event);
        layer.onMotionEvent(gesture);
        gesture.recycle2();
    }

    /**
     * Loads a 400 x 200 picture and shows it in a 1000 x 1000 view.
     */
    private void loadPicture() throws Exception {
        // The picture is a blank 400 x 200 PNG in a temporary folder that JUnit deletes after the
        // test.
        File file = folder.newFile("picture.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(400, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        handler.getStateModel(LoadSettings.class).setSource(Uri.fromFile(file));
        LoadState loadState = handler.getStateModel(LoadState.class);
        // The transform and show state learn of the load in this order. The view rect is set
        // before onImageLoaded so the picture is fitted into 1000 x 1000.
        loadState.loadSource();
        handler.getStateModel(TransformSettings.class).onSourceLoaded(loadState);
        EditorShowState showState = handler.getStateModel(EditorShowState.class);
        showState.viewRect.set(0, 0, 1000, 1000);
        showState.onImageLoaded(loadState);
        // Runs the work posted to the main looper, so the loaded state is in place before the test
        // continues.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aDragOnACropHandleChangesTheCrop() throws Exception {
        loadPicture();
        EditorShowState showState = handler.getStateModel(EditorShowState.class);
        TransformSettings transform = handler.getStateModel(TransformSettings.class);
        CropLayer layer = (CropLayer) transform.getLayer();
        // Gives the layer the same 1000 x 1000 size and 400 x 200 image rect that the show state
        // uses.
        layer.onSizeChanged(1000, 1000);
        layer.setImageRect(new Rect(0, 0, 400, 200));
        layer.applyShowState(showState);
        layer.onActivated();

        // The picture fills the view's width at 2.5 x, its top left corner is at (0, 250).
        touch(layer, MotionEvent.ACTION_DOWN, 5, 255);
        // A move of (100, 50) on screen is (40, 20) in the picture at 2.5 x. The left and top
        // edges therefore move to 40 / 400 = 0.1 and 20 / 200 = 0.1, while right and bottom stay
        // at 1.
        touch(layer, MotionEvent.ACTION_MOVE, 105, 305);
        RelativeRect crop = transform.getCurrentRelativeCropRect();
        assertEquals(0.1, crop.left, 0.01);
        assertEquals(0.1, crop.top, 0.01);
        assertEquals(1, crop.right, 0.01);
        assertEquals(1, crop.bottom, 0.01);
    }

    @Test
    public void aFocusDragMovesTheFocusPoint() throws Exception {
        loadPicture();
        FocusSettings focus = handler.getStateModel(FocusSettings.class);
        focus.setFocusMode(FocusSettings.FocusMode.RADIAL);
        FocusTool tool = (FocusTool) focus.getLayer();
        tool.onActivated();

        // The layer draws in image coordinates here; the focus starts in the middle.
        touch(tool, MotionEvent.ACTION_DOWN, 200, 100);
        // The drag of (40, 20) moves the centre from (0.5, 0.5) by 40 / 400 and 20 / 200, giving
        // (0.6, 0.6). The inner radius is checked at 0.25.
        touch(tool, MotionEvent.ACTION_MOVE, 240, 120);
        touch(tool, MotionEvent.ACTION_UP, 240, 120);
        assertEquals(0.6, focus.getFocusX(), 0.001);
        assertEquals(0.6, focus.getFocusY(), 0.001);
        assertEquals(0.25, focus.getInnerRadius(), 0.001);
    }


    @Test
    public void aPipetteTapMovesTheSamplePointAndAsksForASample() throws Exception {
        loadPicture();
        ColorPipetteState pipette = handler.getStateModel(ColorPipetteState.class);
        ColorPipetteTool tool = (ColorPipetteTool) pipette.getLayer();
        tool.setImageRect(new Rect(0, 0, 400, 200));
        // Before any touch the sample point sits at the picture's horizontal centre, 400 / 2 =
        // 200.
        assertEquals(200, pipette.pointX, 0);
        // Cleared first, so the assertion below shows that the tap itself asks for a sample.
        pipette.sampleRequired.set(false);

        touch(tool, MotionEvent.ACTION_DOWN, 100, 50);
        touch(tool, MotionEvent.ACTION_UP, 100, 50);
        // The tap puts the point exactly under the finger, in image coordinates.
        assertEquals(100, pipette.pointX, 0);
        assertEquals(50, pipette.pointY, 0);
        assertTrue(pipette.sampleRequired.get());

        // A drag moves the point halfway to the finger with each event, inside the picture.
        touch(tool, MotionEvent.ACTION_DOWN, 100, 50);
        // The finger at 700 lies outside the 400-wide picture and is held at its edge. One move
        // then goes halfway from 100 to the edge, about (100 + 399) / 2 = 249.5.
        touch(tool, MotionEvent.ACTION_MOVE, 700, 50);
        assertEquals(249.5, pipette.pointX, 0.5);
    }

    @Test
    public void aBrushStrokeAddsAChunkToThePainting() {
        // No picture is loaded here; the brush layer only needs its image rect.
        BrushSettings brush = handler.getStateModel(BrushSettings.class);
        handler.getStateModel(LayerListSettings.class).addLayer(brush);
        // The brush is added to the layer list and made active before its layer is fetched and
        // touched.
        brush.setActive(true, true);
        BrushPaintLayer layer = (BrushPaintLayer) brush.getLayer();
        layer.setImageRect(new Rect(0, 0, 400, 200));

        touch(layer, MotionEvent.ACTION_DOWN, 100, 50);
        touch(layer, MotionEvent.ACTION_MOVE, 200, 100);
        touch(layer, MotionEvent.ACTION_UP, 300, 150);

        Painting painting = brush.getPainting();
        assertEquals(1, painting.paintChunks.size());
        PaintChunk chunk = painting.paintChunks.get(0);
        // The UP event closes the chunk.
        assertTrue(chunk.closed);
        assertEquals(brush.getBrushSize(), chunk.brush.size, 0.0001);
        // The points are kept relative to the image.
        float[] point = chunk.points.getPoint(0, new float[2]);
        // The down point (100, 50) in a 400 x 200 rect is stored as 100 / 400 = 0.25 and 50 / 200
        // = 0.25.
        assertEquals(0.25f, point[0], 0.001f);
        assertEquals(0.25f, point[1], 0.001f);
        // The stroke is drawn into the layer's textures.
        RenderRequest drawRequest = RenderRequest.obtain();
        drawRequest.setRect(MultiRect.obtain(0, 0, 400, 200));
        assertTrue(layer.glDrawLayer(drawRequest));
    }

    @Test
    public void aTextLayersTextAndColourAreSetAndUndoRestoresThem() {
        HistoryState history = handler.getStateModel(HistoryState.class);
        TextLayerSettings text = handler.createSettingsModel(TextLayerSettings.class,
                new TextStickerConfig("Hello", Paint.Align.CENTER, new FontAsset("imgly_font_amberlight", "fonts/imgly_font_amberlight.ttf"), Color.WHITE, Color.TRANSPARENT));
        handler.getStateModel(LayerListSettings.class).addLayer(text);
        // The first save records the state with "Hello" and white, before any change.
        history.save(0, new Class[]{LayerListSettings.class});

        text.X().text = "World";
        text.X().color = Color.RED;
        text.f0();
        TextLayerRenderer layer = (TextLayerRenderer) text.getLayer();
        assertEquals("World", layer.getTextConfig().text);
        // The second save records "World" and red.
        history.save(0, new Class[]{LayerListSettings.class});

        // Reverting the entries of level 0 in order restores each saved state: entry 0 brings back
        // "Hello" and white, and entry 1 brings back "World" and red.
        history.levels.get(0).get(0).revert();
        assertEquals("Hello", text.X().text);
        assertEquals(Color.WHITE, text.X().color);
        history.levels.get(0).get(1).revert();
        assertEquals("World", text.X().text);
        assertEquals(Color.RED, text.X().color);
    }

    private static TouchGesture pinch(int action, float left, float right) {
        // Pointer 1 gets id 1 so the two pointers can be told apart. Both pointers sit at y = 500
        // and differ only in x.
        MotionEvent.PointerProperties[] props = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        props[1].id = 1;
        MotionEvent.PointerCoords[] coords = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
        coords[0].x = left;
        coords[0].y = 500;
        coords[1].x = right;
        coords[1].y = 500;
        // ACTION_DOWN carries only the first pointer, as a real first touch does; later events
        // carry both.
        int pointers = action == MotionEvent.ACTION_DOWN ? 1 : 2;
        // The event is passed with an identity Matrix.
        return TouchGesture.obtainWith(MotionEvent.obtain(0, 0, action, pointers, props, coords, 0, 0, 1, 1, 0, 0, 0, 0),
                new android.graphics.Matrix(), true);
    }

    @Test
    public void aTapSelectsAStickerLayerAndAPinchScalesIt() throws Exception {
        loadPicture();
        ImageStickerLayerSettings sticker = handler.createSettingsModel(ImageStickerLayerSettings.class,
                new ImageStickerConfig("sticker", ImageSource.create(Uri.fromFile(folder.newFile("s.png"))), 0));
        LayerListSettings list = handler.getStateModel(LayerListSettings.class);
        list.addLayer(sticker);
        DisplayInfo layer = (DisplayInfo) sticker.getLayer();
        layer.setImageRect(new Rect(0, 0, 400, 200));
        layer.onWorldTransformationChanged(handler.getStateModel(EditorShowState.class));
        // The sprite size is set to 100 x 100 directly, so the hit test works with a known size.
        layer.spriteWidth = 100;
        layer.spriteHeight = 100;

        // The sticker stands at the picture's centre, (500, 500) on screen.
        TouchGesture tap = TouchGesture.obtain(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 560, 520, 0));
        // The tap at 560 is 60 right of the sticker's centre and 20 below it, so it hits. The tap
        // at 900 is 400 right of the centre and misses.
        assertTrue(layer.doRespondOnClick(tap));
        TouchGesture miss = TouchGesture.obtain(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 900, 520, 0));
        assertFalse(layer.doRespondOnClick(miss));

        list.setActiveLayer(sticker);
        double size = sticker.getStickerSize();
        // The fingers start 100 apart (450 to 550) and move to 200 apart (400 to 600), doubling
        // their distance. The midpoint stays at 500, so the size should double while x stays at
        // the centre, 0.5.
        layer.onMotionEvent(pinch(MotionEvent.ACTION_DOWN, 450, 550));
        // The second finger is added with pointer index 1 in the action's index bits, 1 << 8.
        layer.onMotionEvent(pinch(MotionEvent.ACTION_POINTER_DOWN | (1 << 8), 450, 550));
        // The moves are smoothed: the size follows the fingers over a few events.
        for (int i = 0; i < 30; i++) {
            layer.onMotionEvent(pinch(MotionEvent.ACTION_MOVE, 400, 600));
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(size * 2, sticker.getStickerSize(), size * 0.05);
        assertEquals(0.5, sticker.getX(), 0.01);
    }

    @Test
    public void aPinchOnTheFrameLayerScalesTheCropUnderTheFrame() throws Exception {
        loadPicture();
        TransformSettings transform = handler.getStateModel(TransformSettings.class);
        FrameSettings frame = handler.getStateModel(FrameSettings.class);
        handler.getStateModel(LayerListSettings.class).addLayer(frame);
        frame.setActive(true, true);
        FrameLayer layer = (FrameLayer) frame.getLayer();
        // The crop rect is captured before the pinch so its width and centre can be compared
        // afterwards.
        MultiRect before = transform.obtainCropRect();

        layer.onMotionEvent(pinch(MotionEvent.ACTION_DOWN, 450, 550));
        layer.onMotionEvent(pinch(MotionEvent.ACTION_POINTER_DOWN | (1 << 8), 450, 550));
        for (int i = 0; i < 30; i++) {
            layer.onMotionEvent(pinch(MotionEvent.ACTION_MOVE, 400, 600));
        }
        // Lifting the second finger ends the pinch before the main looper is idled.
        layer.onMotionEvent(pinch(MotionEvent.ACTION_POINTER_UP | (1 << 8), 400, 600));
        shadowOf(Looper.getMainLooper()).idle();

        MultiRect after = transform.obtainCropRect();
        // Doubling the finger spread should halve the crop width, within 5 %, while the crop's
        // centre moves by less than 1.
        assertEquals(before.width() / 2, after.width(), before.width() * 0.05);
        assertEquals(before.centerX(), after.centerX(), 1);
    }
}
