/*
 * Holds one anti-aliased TextPaint that callers set up, and reads font metrics from it with
 * whatever typeface and size it has at that moment.
 */
package textinput;

import android.graphics.Paint;
import android.text.TextPaint;

/**
 * Measures text as the text tool's input field draws it; its paint takes the field's typeface and
 * size.
 */
public final class TextMeasurer {
    public final TextPaint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);

    public Paint.FontMetrics getFontMetrics() {
        // The platform's Paint.getFontMetrics() returns a new FontMetrics object on every call.
        return paint.getFontMetrics();
    }
}
