/*
 * Renders small chains of Rox operations against the state of a loaded 400 x 200 PNG.
 * SourceOperation heads a chain, records each request it is asked and answers with a texture of
 * that size, so a test can see what the next operation asked for. The screen tests set a 1000 x
 * 1000 view, fit the image, then render and check the requested region and resolution or the
 * pipette's sampled colour. The last test chains load, filter and layer combine and renders an
 * export request until done, then checks each stage's texture size.
 */
package ly.img.android.pesdk.backend.operator.rox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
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
import java.util.List;

import com.viddy_videoeditor.R;

import app.filter.base.LutFilter;
import app.gltexture.GlTexture;
import app.gltexture.RenderContext;
import app.state2.StateHandler;
import app.state2.StateHandler2;
import ly.img.android.EditorMode;
import ly.img.android.LicenseManager;
import ly.img.android.PartListUtils;
import ly.img.android.ToolType;
import ly.img.android.pesdk.backend.decoder.ImageSource;
import ly.img.android.pesdk.backend.model.state.ColorPipetteState;
import ly.img.android.pesdk.backend.model.state.EditorShowState;
import ly.img.android.pesdk.backend.model.state.FilterSettings;
import ly.img.android.pesdk.backend.model.state.LoadSettings;
import ly.img.android.pesdk.backend.model.state.LoadState;
import ly.img.android.pesdk.backend.model.state.TransformSettings;
import request.DrawLayerRequest;
import request.RenderRequest;
import request.RenderResult;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RenderStackTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private StateHandler2 handler;

    /**
     * Stands before the operation under test: records the requests and answers with a texture of
     * the requested size.
     */
    public static class SourceOperation extends RoxGlOperation {
        /**
         * Each request it is asked, obtained from the DrawLayerRequest, in order.
         */
        final List<RenderRequest> received = new ArrayList<>();
        /**
         * One texture is reused for every answer and resized to each request.
         */
        final GlTexture texture = new GlTexture();

        @Override
        public RenderContext doOperation(DrawLayerRequest requested) {
            received.add(RenderRequest.obtain(requested));
            texture.setSize(requested.getWidth(), requested.getHeight());
            return texture;
        }

        @Override
        public float getEstimatedMemoryConsumptionFactor() {
            return 1;
        }
    }

    @Before
    public void setUp() throws Exception {
        PartListUtils licence = new PartListUtils(EditorMode.PESDK);
        licence.licensed = true;
        licence.features.add(ToolType.TRANSFORM.name());
        licence.features.add(ToolType.FILTER.name());
        // Transform and filter are the licensed features this setup enables.
        LicenseManager.pesdkActive = licence;
        handler = new StateHandler2(RuntimeEnvironment.getApplication(), EditorMode.PESDK, new StateHandler(EditorMode.PESDK));
        File file = folder.newFile("source.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(400, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        handler.getStateModel(LoadSettings.class).setSource(Uri.fromFile(file));
        // Every test starts with the 400 x 200 source loaded.
        handler.getStateModel(LoadState.class).loadSource();
    }

    @After
    public void restoreLicence() {
        // Only the PESDK licence is replaced here, so only it is restored.
        LicenseManager.pesdkActive = LicenseManager.pesdkLicense;
    }

    @Test
    public void screenAsksForTheCropInTheViewAtTheViewsResolution() {
        EditorShowState showState = handler.getStateModel(EditorShowState.class);
        showState.viewRect.set(0, 0, 1000, 1000);
        showState.onImageLoaded(handler.getStateModel(LoadState.class));
        // The image is fitted to the 1000 x 1000 view at scale 2.5 before the chain renders.
        shadowOf(Looper.getMainLooper()).idle();

        SourceOperation source = new SourceOperation();
        RoxScreenOperation screen = new RoxScreenOperation();
        source.setStateHandler(handler);
        screen.setStateHandler(handler);
        source.setNextOperation(screen);
        // render is called on the chain's first operation; the screen, set as next, asks it for
        // the part of the image it shows.
        source.render(true);

        // The 400 x 200 image fills the view's width: all of it, 2.5 screen pixels a pixel.
        DrawLayerRequest asked = source.received.get(0);
        assertEquals(0, asked.getRect().left, 0.01);
        assertEquals(400, asked.getRect().right, 0.01);
        assertEquals(1000, asked.getWidth());
        // 1000 x 500 is the 400 x 200 image times 2.5.
        assertEquals(500, asked.getHeight());

        // Zoomed in four times around the image centre only the middle half of its width shows.
        showState.applyTransformation(10, new float[]{200, 100}, new float[]{500, 500});
        source.render(true);
        asked = source.received.get(1);
        // At scale 10 the 1000-wide view covers 100 image pixels around x = 200, which is 150 to
        // 250. The request stays at the view's full 1000 x 1000.
        assertEquals(150, asked.getRect().left, 0.01);
        assertEquals(250, asked.getRect().right, 0.01);
        assertEquals(1000, asked.getWidth());
        assertEquals(1000, asked.getHeight());
    }

    @Test
    public void theScreenSamplesThePipettesPointIntoItsColour() throws Exception {
        EditorShowState showState = handler.getStateModel(EditorShowState.class);
        showState.viewRect.set(0, 0, 1000, 1000);
        showState.onImageLoaded(handler.getStateModel(LoadState.class));
        ColorPipetteState pipette = handler.getStateModel(ColorPipetteState.class);
        // The pipette is active and placed before the first render, so that render samples it.
        pipette.setActive(true, true);
        pipette.setPosition(500, 250);
        SourceOperation source = new SourceOperation();
        RoxScreenOperation screen = new RoxScreenOperation();
        source.setStateHandler(handler);
        screen.setStateHandler(handler);
        source.setNextOperation(screen);
        source.render(true);

        // The read-back (black on the GL stand-in) becomes the magnified sample and, a moment
        // later, the pipette's colour.
        assertEquals(RoxScreenOperation.PIPETTE_SAMPLE_SIZE, pipette.sampleBitmap.getWidth());
        long until = System.currentTimeMillis() + 5000;
        // Polls for up to 5 s, draining the main looper each round, until lastIndex holds opaque
        // black.
        while (pipette.lastIndex != 0xFF000000 && System.currentTimeMillis() < until) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(0xFF000000, pipette.lastIndex);
    }

    @Test
    public void drawRequestFlowsThroughLoadFilterAndLayerCombineAtItsSize() throws Exception {
        // The transform learns the source size before the chain asks for a region.
        handler.getStateModel(TransformSettings.class).onSourceLoaded(handler.getStateModel(LoadState.class));
        // A LutFilter from the identity LUT drawable gives the filter operation a filter to draw.
        handler.getStateModel(FilterSettings.class).setFilter(new LutFilter("identity", ImageSource.create(R.drawable.imgly_lut_identity), 8, 8, 512));

        RoxLoadOperation load = new RoxLoadOperation();
        RoxFilterOperation filter = new RoxFilterOperation();
        RoxLayerCombineOperation combine = new RoxLayerCombineOperation();
        load.setStateHandler(handler);
        filter.setStateHandler(handler);
        combine.setStateHandler(handler);
        load.setNextOperation(filter);
        // The chain runs load, then filter, then combine, and it is rendered from the last
        // operation.
        filter.setNextOperation(combine);

        // The whole 400 x 200 image, exported at half its size. The export is incomplete until
        // the worker has decoded the picture.
        RenderRequest request = RenderRequest.obtain();
        request.setPreview(false);
        request.getRect().set(0, 0, 400, 200);
        // Source sample 2 halves each side: 400 x 200 becomes 200 x 100.
        request.setSourceSample(2);
        RenderResult result = combine.render(request);
        long until = System.currentTimeMillis() + 5000;
        while (!result.isDone() && System.currentTimeMillis() < until) {
            Thread.sleep(10);
            // Each call may return a result that is not done yet, so rendering repeats for up to 5
            // s.
            result = combine.render(request);
        }
        assertTrue(result.isDone());

        // The loaded texture is read through the delegate of load's first delegated property.
        GlTexture loaded = (GlTexture) load.delegate.getValue(load, RoxLoadOperation.delegatedProperties[0]);
        assertEquals(200, loaded.getWidth());
        assertEquals(100, loaded.getHeight());
        // The filter drew its own 200 x 100 texture from it, and the layers were combined into one
        // more.
        GlTexture filtered = (GlTexture) filter.frameBufferTexture.getValue(filter, RoxFilterOperation.delegatedProperties[3]);
        assertNotSame(loaded, filtered);
        assertEquals(200, filtered.getWidth());
        assertEquals(100, filtered.getHeight());
        RenderContext output = result.toTexture();
        assertNotSame(filtered, output);
        assertEquals(200, output.getWidth());
        assertEquals(100, output.getHeight());
    }
}
