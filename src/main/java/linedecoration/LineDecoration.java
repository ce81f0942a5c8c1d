/*
 * A LayoutResult that lays out no text and draws only filled rectangles. The constructor gives the
 * base class an empty StringList and fixed attributes. layout then takes the row height from
 * height and returns no elements. drawForeground paints in attributes.tintColor; each line is a
 * quarter of the row height thick and spans the row width less inset on each side.
 */
package linedecoration;

import android.graphics.Canvas;
import android.graphics.Paint;

import java.util.Collections;
import java.util.List;

import app.model.ObviLixElement;
import app.text.ObviLixAttributes;
import app.text2.StringList;
import textlayout.LayoutResult;

/**
 * A row without text that draws horizontal lines in the design colour, inset from both sides of
 * the row by inset.
 */
public class LineDecoration extends LayoutResult {

    public enum LineType {
        /**
         * One line across the row, centred in its height.
         */
        longLine,
        /**
         * A line across the row at the top and a line half as long centred below it.
         */
        longAndShortLine
    }

    /**
     * Thickness of a line as a part of the row height.
     */
    public static final float LINE_THICKNESS = 0.25f;

    /**
     * layout copies this into size.height; size.width comes from the base class.
     */
    public final float height;
    public final float inset;
    public final LineType lineType;

    public LineDecoration(float width, float height, float inset, LineType lineType) {
        super(new StringList(), width, new ObviLixAttributes(ObviLixAttributes.DEFAULT.font, 0, 0, null, 0.0f, 30));
        this.height = height;
        this.inset = inset;
        this.lineType = lineType;
    }

    /**
     * drawForeground reads the size.height set here.
     */
    @Override
    public List<ObviLixElement> layout() {
        size.height = height;
        return Collections.emptyList();
    }

    @Override
    public void drawForeground(Canvas canvas) {
        // A new Paint is made on every draw, so the colour follows attributes.tintColor at draw
        // time.
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(attributes.tintColor);
        float thickness = size.height * LINE_THICKNESS;
        float left = inset;
        float right = size.width - inset;
        switch (lineType) {
            case longLine: {
                // For height 40, width 200 and inset 10, thickness is 10 and the line covers x 10
                // to 190 and y 15 to 25.
                float top = (size.height - thickness) / 2;
                canvas.drawRect(left, top, right, top + thickness, paint);
                break;
            }
            case longAndShortLine: {
                canvas.drawRect(left, 0.0f, right, thickness, paint);
                // Trimming a quarter of the span from each side halves the line. With the same
                // numbers, the top line covers x 10 to 190, y 0 to 10, and the lower one covers x
                // 55 to 145, y 30 to 40.
                float quarter = (right - left) / 4;
                float top = size.height - thickness;
                canvas.drawRect(left + quarter, top, right - quarter, size.height, paint);
                break;
            }
        }
    }
}
