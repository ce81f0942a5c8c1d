/*
 * Holds a row's words, attributes and size. The elements are produced lazily: the first
 * getElements call runs layout, and later calls return the same list. Drawing happens in three
 * hooks: drawForeground, then drawContent, which draws the elements, then draw. Subclasses
 * override layout to place the elements and set the height.
 */
package textlayout;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;

import java.util.Collections;
import java.util.List;

import app.model.ObviLixElement;
import app.model.SizeValue;
import app.text.ObviLixAttributes;
import app.text2.StringList;
import ly.img.android.SdkUtils;

/**
 * One row of a text design. The row is size.width wide; layout() places its elements and sets
 * size.height. The renderer draws each row in its own space, with the origin at the row's top
 * left, skewed vertically by skew.
 */
public abstract class LayoutResult {
    public final StringList text;
    public final ObviLixAttributes attributes;
    public final SizeValue size;
    public float skew;
    private List<ObviLixElement> elements;

    public LayoutResult(StringList text, float width, ObviLixAttributes attributes) {
        this.text = text;
        this.attributes = attributes;
        // Only the width is fixed here; the height starts at 0 and is set by the subclass's
        // layout.
        this.size = new SizeValue(width, 0.0f);
    }

    /**
     * Places the elements of the row inside size.width and sets size.height. The designs call it
     * once when the row is made; getElements keeps its result. A row without elements keeps its
     * height.
     */
    public List<ObviLixElement> layout() {
        return Collections.emptyList();
    }

    public List<ObviLixElement> getElements() {
        // The first call runs layout and stores its list. Later calls reuse that list, so height
        // changes made inside layout happen only once.
        if (elements == null) {
            elements = layout();
        }
        return elements;
    }

    /**
     * Drawn first, below the text.
     */
    public void drawForeground(Canvas canvas) {
    }

    /**
     * Draws the text of the elements, each fitted into its frame.
     */
    public void drawContent(Canvas canvas) {
        for (ObviLixElement element : getElements()) {
            // A fresh paint per element, because each element carries its own font.
            TextPaint paint = new TextPaint();
            paint.setAntiAlias(true);
            paint.setTypeface(element.font.getTypeface());
            // Glyphs are made at a large fixed size and left to drawFittedText to fit into the
            // element's frame. Their detail therefore does not depend on the frame size.
            paint.setTextSize(1000.0f);
            // The colour comes from the row's attributes, so every element of a row is drawn in
            // the same colour.
            paint.setColor(attributes.textColor);
            paint.setTextAlign(Paint.Align.LEFT);
            SdkUtils.drawFittedText(canvas, element.text, paint, element.frame, element.fixOffset);
        }
    }

    /**
     * Drawn last, over the text.
     */
    public void draw(Canvas canvas) {
    }
}
