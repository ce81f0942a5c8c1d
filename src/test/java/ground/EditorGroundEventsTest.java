/*
 * Checks that a pan-and-zoom applied to the editor's show state reaches the ground view. Once the
 * view is registered for the handler's events and the main looper has run, the view's UI-side
 * matrix matches the state's transformation.
 */
package ground;

import static org.junit.Assert.assertArrayEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.editor.ground.EditorGroundView;
import app.state2.StateHandler;
import app.state2.StateHandler2;

import ly.img.android.EditorMode;
import ly.img.android.pesdk.backend.model.state.EditorShowState;

@RunWith(RobolectricTestRunner.class)
public class EditorGroundEventsTest {

    @Test
    public void panAndZoomReachTheGroundViewsMatrix() {
        StateHandler2 handler = new StateHandler2(RuntimeEnvironment.getApplication(), EditorMode.PESDK, new StateHandler(EditorMode.PESDK));
        EditorGroundView groundView = new EditorGroundView(RuntimeEnvironment.getApplication(), null);
        groundView.setStateHandler(handler);
        // Registering the view with the handler's event registry is what lets the transformation
        // event reach it.
        handler.eventRegistry.register(groundView);
        EditorShowState showState = handler.getStateModel(EditorShowState.class);

        showState.applyTransformation(2f, new float[]{0, 0}, new float[]{10, 20});
        // The change reaches the view through the main looper, so the looper is idled before the
        // matrices are compared.
        shadowOf(Looper.getMainLooper()).idle();

        // The view's matrix follows the show state's.
        float[] expected = new float[9];
        showState.getTransformation().getValues(expected);
        float[] actual = new float[9];
        groundView.uiSafeTransformation.getValues(actual);
        // All nine matrix values are compared with a tolerance of 1e-4 to allow for float
        // rounding.
        assertArrayEquals(expected, actual, 1e-4f);
    }
}
