/*
 * Joins the row's words with spaces into one line and measures the outline of its glyph path at
 * text size 1000. It picks the scale that makes the outline exactly the row width and derives the
 * row height from that scale. layout stores a single element whose frame is that box. drawContent
 * measures the same line again with the same paint and maps the outline's top left onto the frame,
 * so the drawing and the layout agree.
 */
package textlayout;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.text.TextPaint;
import android.text.TextUtils;

import java.util.List;

import app.geometry.MultiRect;
import app.model.ObviLixElement;
import app.text.ObviLixAttributes;
import app.text2.StringList;
import kotlin.collections.CollectionsKt;

/**
 * The words of a row set on one line and scaled so that the line fills the row width; the row
 * is as tall as the scaled glyphs.
 */
public class WordLayout extends LayoutResult {

    public WordLayout(StringList text, float width, ObviLixAttributes attributes) {
        super(text, width, attributes);
    }

    /**
     * Extra space between letters, in ems.
     */
    public float getLetterSpacing() {
        return 0.0f;
    }

    /**
     * The paint the line is measured and drawn with, at text size 1000.
     */
    public TextPaint createPaint() {
        TextPaint paint = new TextPaint();
        paint.setAntiAlias(true);
        paint.setTypeface(attributes.font.getTypeface());
        paint.setTextSize(1000.0f);
        paint.setTextAlign(Paint.Align.LEFT);
        // The letter spacing goes into both measuring and drawing, so the fitted width already
        // includes it.
        paint.setLetterSpacing(getLetterSpacing());
        paint.setColor(attributes.textColor);
        return paint;
    }

    /**
     * The outline bounds of the line at text size 1000, with the baseline at 0. The rect comes
     * from the pool and belongs to the caller.
     */
    public MultiRect measureLine(String line) {
        Path path = new Path();
        // Uses the glyph outline rather than advance widths, so the bounds are the visible ink
        // without side bearings or line gaps.
        createPaint().getTextPath(line, 0, line.length(), 0.0f, 0.0f, path);
        MultiRect bounds = MultiRect.obtainFromPool();
        path.computeBounds(bounds, true);
        return bounds;
    }

    @Override
    public List<ObviLixElement> layout() {
        return layoutLine(0.0f, size.width);
    }

    /**
     * Fits the line into the given width, starting at left, and makes the row as tall as the line.
     */
    public List<ObviLixElement> layoutLine(float left, float width) {
        String line = TextUtils.join(" ", text);
        MultiRect bounds = measureLine(line);
        // For example, a width of 500 and an outline 2000 wide and 700 tall give scale 0.25 and a
        // row height of 175.
        float scale = width / bounds.width();
        size.height = bounds.height() * scale;
        // The bounds came from the pool and are recycled once their width and height have been
        // read.
        bounds.recycle2();
        MultiRect frame = MultiRect.obtain(left, 0.0f, left + width, size.height);
        return CollectionsKt.listOf(new ObviLixElement(line, frame, attributes.font, scale, true, 0));
    }

    @Override
    public void drawContent(Canvas canvas) {
        TextPaint paint = createPaint();
        for (ObviLixElement element : getElements()) {
            MultiRect bounds = measureLine(element.text);
            // Recomputes the scale from the frame's width and a fresh measurement instead of
            // reading it from the element. The line therefore spans the frame with the paint as it
            // is now.
            float scale = element.frame.width() / bounds.width();
            canvas.save();
            // The transforms are applied in this order: move to the frame's corner, scale, then
            // shift by the outline's offset in unscaled units. This puts the outline's top left,
            // not the baseline origin, at the frame's corner.
            canvas.translate(element.frame.left, element.frame.top);
            canvas.scale(scale, scale);
            canvas.translate(-bounds.left, -bounds.top);
            canvas.drawText(element.text, 0.0f, 0.0f, paint);
            canvas.restore();
            bounds.recycle2();
        }
    }
}
