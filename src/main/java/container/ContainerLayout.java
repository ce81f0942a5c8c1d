/*
 * Adds no behaviour of its own; the three-argument constructor passes context, attributes and
 * default style on to FrameLayout.
 */
package container;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Base of the layouts that hold one content view and only change how it is measured.
 */
public class ContainerLayout extends FrameLayout {
    public ContainerLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
