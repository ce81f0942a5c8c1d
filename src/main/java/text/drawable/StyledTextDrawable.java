/*
 * A subclass supplies the text through generateText and may change the text size, corner radius
 * and extra height. calculateSize and draw both measure the text with the same font and size, so
 * the text lands inside the size they report. Sizes scale with getTextSize: at the default 200,
 * the shadow has radius 10 and offset 5, and the stroke is about 13.3 wide. PADDING keeps 60 px
 * around the text on every side and is also the default corner radius.
 */
package text.drawable;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;

import app.geometry.MultiRect;
import app.lazylist.ImageSize;
import app.text2.TextMeasure;

import kotlin.math.MathKt;

/**
 * A sticker of one line of text: the letters are filled in the texture color, outlined in the
 * stroke color and cast a shadow in the shadow color; a color of 0 leaves that part out. With a
 * stroke color the text sits on a rounded plate of that color.
 */
public abstract class StyledTextDrawable extends FontDrawable {
    /**
     * In pixels of the sticker, on each side of the text and before any extra height.
     */
    private static final float PADDING = 60;

    public final TextMeasure drawableFont;
    public final int textureColor;
    public final int strokeColor;
    public final int shadowColor;
    private TextPaint textPaint;
    private String text;

    public StyledTextDrawable(Context context, int textureColor, FontName fontName, int strokeColor, int shadowColor) {
        super(context);
        this.drawableFont = getDrawableFont(fontName);
        this.textureColor = textureColor;
        this.strokeColor = strokeColor;
        this.shadowColor = shadowColor;
    }

    /**
     * The text to show, made once when it is first needed.
     */
    public abstract String generateText();

    private String getText() {
        // Made once and reused, so measuring and drawing use the same string; only a null result
        // would be generated again.
        if (text == null) {
            text = generateText();
        }
        return text;
    }

    public float getTextSize() {
        return 200;
    }

    /**
     * Room below the text for whatever a subclass draws there.
     */
    public float getExtraHeight() {
        return 0;
    }

    public float getCornerRadius() {
        return PADDING;
    }

    /**
     * A paint with the sticker font at the text size.
     */
    public TextPaint getBasePaint() {
        // A new copy on each call, so setting the stroke style for the outline never touches the
        // cached fill paint.
        TextPaint paint = new TextPaint(drawableFont.getPaint());
        paint.setTextSize(getTextSize());
        return paint;
    }

    public TextPaint getTextPaint() {
        // Built on first use and kept, so the color and shadow take the text size of that moment.
        if (textPaint == null) {
            textPaint = getBasePaint();
            textPaint.setColor(textureColor);
            if (shadowColor != 0) {
                textPaint.setShadowLayer(getTextSize() / 20, getTextSize() / 40, getTextSize() / 40, shadowColor);
            }
        }
        return textPaint;
    }

    private MultiRect getTextBounds() {
        return TextMeasure.measureBounds(drawableFont, getText(), getTextSize(), null, 0.0F, null, 28);
    }

    @Override
    public ImageSize calculateSize() {
        MultiRect bounds = getTextBounds();
        ImageSize size = new ImageSize(
                MathKt.roundToInt(bounds.width() + 2 * PADDING),
                MathKt.roundToInt(bounds.height() + 2 * PADDING + getExtraHeight()));
        // The bounds are handed back with recycle2 once their width and height are read.
        bounds.recycle2();
        return size;
    }

    public void drawBackground(Canvas canvas) {
        if (strokeColor != 0) {
            Paint platePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            platePaint.setColor(strokeColor);
            // Alpha 0x60 replaces the stroke color's own alpha, so the plate stays translucent
            // whatever alpha that color has.
            platePaint.setAlpha(0x60);
            // The plate covers the whole sticker size, including the padding and the extra height.
            MultiRect plate = MultiRect.obtainFromInts(0, 0, getSize().width, getSize().height);
            canvas.drawRoundRect(plate, getCornerRadius(), getCornerRadius(), platePaint);
            plate.recycle2();
        }
    }

    @Override
    public void draw(Canvas canvas) {
        drawBackground(canvas);
        MultiRect bounds = getTextBounds();
        // drawText takes a baseline, and the bounds are relative to it, so this puts the text's
        // top left at (PADDING, PADDING); e.g. a top of -150 puts the baseline at y 210.
        float x = PADDING - bounds.left;
        float y = PADDING - bounds.top;
        bounds.recycle2();
        // The outline is drawn first, so the fill covers its inner half and only the outer half
        // shows.
        if (strokeColor != 0) {
            TextPaint strokePaint = getBasePaint();
            strokePaint.setStyle(Paint.Style.STROKE);
            strokePaint.setStrokeWidth(getTextSize() / 15);
            strokePaint.setColor(strokeColor);
            canvas.drawText(getText(), x, y, strokePaint);
        }
        canvas.drawText(getText(), x, y, getTextPaint());
    }
}
