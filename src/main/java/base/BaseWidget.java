/*
 * A RelativeLayout with only the three-argument constructor, which passes the context, attributes
 * and default style attribute straight to the superclass.
 */
package base;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * Base of the editor's composite widgets, which inflate their own content into this layout.
 */
public class BaseWidget extends RelativeLayout {
  public BaseWidget(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }
}
