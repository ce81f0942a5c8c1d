/*
 * Extends a row with a padding rect, a frame and a content rect, and sends drawContent through
 * drawText. drawText runs the base class's element loop, so a subclass can replace only the text
 * drawing and still be drawn by drawContent. As written here, the content rect covers the whole
 * frame and measure returns the element's own frame.
 */
package textlayout;

import android.graphics.Canvas;

import app.geometry.MultiRect;
import app.model.ObviLixElement;
import app.text.ObviLixAttributes;
import app.text2.StringList;

/**
 * A row drawn as a layer of its own frame: the frame is the whole row, the content rect is the
 * part of it the text may use.
 */
public abstract class Layer extends LayoutResult {
    /**
     * Insets of the content inside the frame, in row units.
     */
    public final MultiRect padding = MultiRect.obtainPermanent();

    public Layer(StringList text, float width, ObviLixAttributes attributes) {
        super(text, width, attributes);
    }

    /**
     * The row's frame, from the origin to size. The rect comes from the pool and belongs to the
     * caller.
     */
    public MultiRect getFrame() {
        // Height is 0 until layout has set size.height, so the frame is only meaningful after the
        // elements were first fetched.
        return MultiRect.obtain(0.0f, 0.0f, size.width, size.height);
    }

    public MultiRect getContentRect() {
        return getFrame();
    }

    /**
     * The rect an element is drawn into at the given text size.
     */
    public MultiRect measure(ObviLixElement element, float scale) {
        return element.frame;
    }

    public void drawText(Canvas canvas) {
        // Calls LayoutResult's loop directly rather than this class's drawContent, which would
        // come back here.
        super.drawContent(canvas);
    }

    @Override
    public void drawContent(Canvas canvas) {
        drawText(canvas);
    }
}
