/*
 * Tests how OperationSync builds its chain of operations from resource arrays, and how a chain of
 * RoxGlOperations renders. setUp creates a fresh StateHandler2 and installs a static licence
 * object that is marked licensed with the adjustments feature listed; restoreLicence puts the
 * default back after each test. The first test compares the built chain with the class names in
 * the preview array. The second links a recording SourceOperation in front of a sharpness
 * operation and follows how requests reach the source, how results are cached, and how dirty flags
 * force new renders.
 */
package operations;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.res.Resources;

import com.viddy_videoeditor.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import app.editor.operationsync.Operation;
import app.gltexture.GlTexture;
import app.gltexture.RenderContext;
import app.state2.StateHandler;
import app.state2.StateHandler2;
import ly.img.android.EditorMode;
import ly.img.android.LicenseManager;
import ly.img.android.PartListUtils;
import ly.img.android.ToolType;
import ly.img.android.pesdk.backend.model.state.ColorAdjustmentSettings;
import ly.img.android.pesdk.backend.operator.rox.RoxGlOperation;
import ly.img.android.pesdk.backend.operator.rox.RoxSharpnessOperation;
import ly.img.android.pesdk.utils.ResourceUtils;
import request.DrawLayerRequest;
import request.RenderRequest;
import request.RenderResult;

@RunWith(RobolectricTestRunner.class)
public class OperationStackTest {
    /**
     * Rebuilt before each test so settings such as sharpness don't carry over between tests.
     */
    private StateHandler2 handler;

    /**
     * Stands at the start of a chain: draws a texture of the requested size and records the
     * requests it gets.
     */
    public static class SourceOperation extends RoxGlOperation {
        /**
         * Holds copies made with RenderRequest.obtain rather than the passed objects, so later
         * assertions read the values as they were at the call.
         */
        final List<RenderRequest> received = new ArrayList<>();
        final GlTexture texture = new GlTexture();

        @Override
        public RenderContext doOperation(DrawLayerRequest requested) {
            RenderRequest copy = RenderRequest.obtain(requested);
            received.add(copy);
            // The texture takes the requested size, so the test can read that size back from the
            // chain's output.
            texture.setSize(requested.getWidth(), requested.getHeight());
            texture.bind(true, 0);
            texture.unbind();
            return texture;
        }

        @Override
        public float getEstimatedMemoryConsumptionFactor() {
            return 1;
        }
    }

    @Before
    public void setUp() {
        handler = new StateHandler2(RuntimeEnvironment.getApplication(), EditorMode.PESDK, new StateHandler(EditorMode.PESDK));
        PartListUtils licence = new PartListUtils(EditorMode.PESDK);
        licence.licensed = true;
        licence.features.add(ToolType.ADJUSTMENTS.name());
        // LicenseManager.pesdkActive is a static field shared by all tests, which is why
        // restoreLicence resets it after each one.
        LicenseManager.pesdkActive = licence;
    }

    @After
    public void restoreLicence() {
        LicenseManager.pesdkActive = LicenseManager.pesdkLicense;
    }

    @Test
    public void stackIsBuiltFromTheArraysInOrder() {
        OperationSync stack = new OperationSync(handler, false);
        // Both class lists are resolved from resource arrays of class names and then handed to the
        // stack, preview first.
        List<Class<? extends Operation>> preview = ResourceUtils.recursiveClassArray(R.array.imgly_operator_stack, Operation.class);
        List<Class<? extends Operation>> export = ResourceUtils.recursiveClassArray(R.array.imgly_operator_export_stack, Operation.class);
        stack.setOperations(preview, false);
        // The second call passes true, which registers the export list.
        stack.setOperations(export, true);

        Resources resources = RuntimeEnvironment.getApplication().getResources();
        List<String> named = new ArrayList<>();
        // Builds the expected order from the preview array's names, keeping only names that match
        // a resolved class, so names the resolver skipped are not expected.
        for (String name : resources.getStringArray(R.array.imgly_operator_stack)) {
            for (Class<? extends Operation> present : preview) {
                if (present.getName().equals(name)) {
                    named.add(name);
                }
            }
        }
        List<String> chain = new ArrayList<>();
        // Walks the chain from firstOperation through getNextOperation until it reaches null;
        // every operation must share the test's state handler.
        for (Operation operation = stack.firstOperation; operation != null; operation = operation.getNextOperation()) {
            chain.add(operation.getClass().getName());
            assertSame(handler, operation.getStateHandler());
        }
        assertTrue(chain.contains(RoxSharpnessOperation.class.getName()));
        assertEquals(named, chain);
        // Operations of both stacks are one instance each.
        assertSame(stack.firstOperation, stack.firstExportOperation);
    }

    @Test
    public void requestFlowsToTheSourceAndResultsAreCachedUntilDirty() {
        SourceOperation source = new SourceOperation();
        RoxSharpnessOperation sharpness = new RoxSharpnessOperation();
        source.setStateHandler(handler);
        sharpness.setStateHandler(handler);
        source.setNextOperation(sharpness);
        // A nonzero sharpness makes the operation produce a texture of its own instead of passing
        // the source texture through.
        handler.getSettings(ColorAdjustmentSettings.class).setSharpness(0.5f);

        RenderRequest request = RenderRequest.obtain();
        request.getRect().set(0, 0, 400, 200);
        // A source sample of 2 halves the 400 by 200 rect, so the source is asked for 200 by 100.
        request.setSourceSample(2);
        RenderResult result = sharpness.render(request);

        assertEquals(1, source.received.size());
        DrawLayerRequest asked = source.received.get(0);
        assertEquals(200, asked.getWidth());
        assertEquals(100, asked.getHeight());
        RenderContext output = result.toTexture();
        // The sharpened result is a new texture with the same size as the source, not the source
        // texture itself.
        assertNotSame(source.texture, output);
        assertEquals(200, output.getWidth());
        assertEquals(100, output.getHeight());
        assertTrue(result.isDone());
        // Recycling gives the result back; the same request object is reused for the renders that
        // follow.
        result.recycle();

        // A clean chain answers the same request from its cache.
        sharpness.render(request).recycle();
        assertEquals(1, source.received.size());

        // With only sharpness flagged, it renders again but the source gets no new request, so the
        // source's cached output is reused; the render also clears the flag.
        sharpness.flagAsDirty();
        assertTrue(sharpness.isDirty());
        sharpness.render(request).recycle();
        assertFalse(sharpness.isDirty());
        assertEquals(1, source.received.size());
        // Only a dirty source is asked again, which brings the count to 2.
        source.flagAsDirty();
        sharpness.render(request).recycle();
        assertEquals(2, source.received.size());

        // Without sharpness the source texture is passed on unchanged.
        handler.getSettings(ColorAdjustmentSettings.class).setSharpness(0f);
        // Flagged so that it renders again with the new setting rather than answering from its
        // cache.
        sharpness.flagAsDirty();
        RenderResult passed = sharpness.render(request);
        assertSame(source.texture, passed.toTexture());
    }
}
