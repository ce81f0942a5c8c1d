/*
 * Draws filled bars in place of text. layout creates no elements and only fixes the row height
 * from the constructor. drawForeground then picks, by formType, one full-height bar or two bars
 * that are each a fixed share of the height, either of which may be dashed. All bars are painted
 * in the attributes' tint colour across the row's full width.
 */
package ly.img.android.pesdk.backend.text_design.model.row.shearing;

import android.graphics.Canvas;
import android.graphics.Paint;

import java.util.Collections;
import java.util.List;

import app.model.ObviLixElement;
import app.text.ObviLixAttributes;
import app.text2.StringList;
import textlayout.LayoutResult;

/**
 * A row without text that draws bars in the design colour, sheared by skew like the rows of the
 * rotated design.
 */
public class ObviLixRowForm extends LayoutResult {

    public enum FormType {
        /**
         * One bar over the whole row.
         */
        rect,
        /**
         * Two bars, one above the other.
         */
        doubleRect,
        /**
         * Two bars; the upper one is dashed.
         */
        doubleRectFirstPunctuated,
        /**
         * Two bars; the lower one is dashed.
         */
        doubleRectSecondPunctuated
    }

    /**
     * Each bar of a double form is this part of the row height; the rest is the gap between them.
     */
    public static final float DOUBLE_BAR_HEIGHT = 0.4f;

    public final float height;
    public final FormType formType;

    public ObviLixRowForm(float width, float height, float skew, FormType formType) {
        // The row has no text; it only reuses LayoutResult's size, skew and attributes.
        super(new StringList(), width, new ObviLixAttributes(ObviLixAttributes.DEFAULT.font, 0, 0, null, 0.0f, 30));
        this.height = height;
        this.skew = skew;
        this.formType = formType;
    }

    @Override
    public List<ObviLixElement> layout() {
        // There is no text to measure, so the height comes from the constructor; the width was
        // already passed to the super constructor.
        size.height = height;
        return Collections.emptyList();
    }

    @Override
    public void drawForeground(Canvas canvas) {
        // A new anti-aliased fill paint is made on each draw, in the tint colour of the
        // attributes.
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(attributes.tintColor);
        // In a 50 high row, each bar is 20 high, with the upper bar from 0 to 20, the lower one
        // from 30 to 50, and a gap of 10 between them.
        float barHeight = size.height * DOUBLE_BAR_HEIGHT;
        switch (formType) {
            case rect:
                drawBar(canvas, 0.0f, size.height, false, paint);
                break;
            case doubleRect:
                drawBar(canvas, 0.0f, barHeight, false, paint);
                drawBar(canvas, size.height - barHeight, size.height, false, paint);
                break;
            case doubleRectFirstPunctuated:
                drawBar(canvas, 0.0f, barHeight, true, paint);
                drawBar(canvas, size.height - barHeight, size.height, false, paint);
                break;
            case doubleRectSecondPunctuated:
                drawBar(canvas, 0.0f, barHeight, false, paint);
                drawBar(canvas, size.height - barHeight, size.height, true, paint);
                break;
        }
    }

    /**
     * A dashed bar is drawn as dashes twice as long as the bar is high, with gaps of the same
     * length between them.
     */
    public void drawBar(Canvas canvas, float top, float bottom, boolean dashed, Paint paint) {
        if (!dashed) {
            canvas.drawRect(0.0f, top, size.width, bottom, paint);
            return;
        }
        // A 20 high bar gives dashes 40 long, which start at 0, 80, 160 and so on.
        float dash = (bottom - top) * 2;
        // The dash > 0 test keeps the loop from running forever on a zero-height bar; the last
        // dash is cut at the row width.
        for (float left = 0.0f; dash > 0 && left < size.width; left += 2 * dash) {
            canvas.drawRect(left, top, Math.min(left + dash, size.width), bottom, paint);
        }
    }
}
