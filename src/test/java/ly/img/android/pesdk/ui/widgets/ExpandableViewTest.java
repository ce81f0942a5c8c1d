/*
 * Drives an ExpandableView's expand and collapse animations by hand and checks the height and
 * visibility they write into the layout params. applyTransformation is called at chosen fractions
 * instead of letting the animation clock run. The view sits in a FrameLayout with a 200 pixel
 * child, and that height is the target of both animations.
 */
package ly.img.android.pesdk.ui.widgets;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Transformation;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.editor.ui.CollapseAnimation;
import app.editor.ui.ExpandAnimation;

@RunWith(RobolectricTestRunner.class)
public class ExpandableViewTest {

    /**
     * Expanding grows the box from 1 pixel to its content's height and then wraps its content;
     * collapsing shrinks it and then hides it.
     */
    @Test
    public void expandsToItsContentAndCollapsesAway() {
        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
        ExpandableView view = new ExpandableView(RuntimeEnvironment.getApplication(), null);
        View content = new View(RuntimeEnvironment.getApplication());
        view.addView(content, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 200));
        // Height 0 in the parent together with GONE gives the collapsed starting state.
        parent.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
        view.setVisibility(View.GONE);

        view.expand();
        assertEquals(View.VISIBLE, view.getVisibility());
        assertEquals(1, view.getLayoutParams().height);
        ExpandAnimation expand = (ExpandAnimation) view.getAnimation();
        assertEquals(200, expand.targetHeight);
        // Halfway through: 200 × 0.5 = 100.
        expand.applyTransformation(0.5f, new Transformation());
        assertEquals(100, view.getLayoutParams().height);
        expand.applyTransformation(1f, new Transformation());
        // At the end the fixed height gives way to WRAP_CONTENT, so the box follows its content
        // from then on.
        assertEquals(ViewGroup.LayoutParams.WRAP_CONTENT, view.getLayoutParams().height);

        view.collapse();
        CollapseAnimation collapse = (CollapseAnimation) view.getAnimation();
        // The collapse starts from the content's 200 pixels even though the height param is now
        // WRAP_CONTENT.
        assertEquals(200, collapse.targetHeight);
        collapse.applyTransformation(0.25f, new Transformation());
        // A quarter of the way in: 200 − 200 × 0.25 = 150.
        assertEquals(150, view.getLayoutParams().height);
        collapse.applyTransformation(1f, new Transformation());
        assertEquals(View.GONE, view.getVisibility());
    }
}
