/*
 * A plain FrameLayout with only the two-argument constructor that layout inflation calls; it adds
 * nothing to FrameLayout's behaviour.
 */
package panel;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A panel's view, as $EventAccessorMap names it with its accessor PanelEvents. No layout or
 * class in the program uses it, so it takes no events.
 */
public class PanelView extends FrameLayout {
    public PanelView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
