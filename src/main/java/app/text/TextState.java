/*
 * Keeps the text, a private TextPaint copy and fontSize, and lays the text out lazily. loadFont
 * only marks the layout dirty unless forced, while layoutText and fitToBounds always lay out at
 * once. Every getter that reads bounds first lays out if dirty, so the bounds match the last text,
 * paint and size. update() copies all of these into worker. WorkerSafe then builds its own
 * StaticLayout from that copy under its lock, so the worker never touches the main thread's paint
 * or layout.
 */
package app.text;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

import app.geometry.MultiRect;
import ly.img.android.pesdk.utils.ThreadUtils;

/**
 * The laid out text of a text sticker: its text, paint and font size, and the bounds of the laid
 * out lines (each line as wide as it needs, aligned by the paint). The main thread changes it;
 * update() hands a copy to the worker that draws it into the texture.
 */
public class TextState {
    /**
     * Neither side of the laid out text grows beyond this many pixels.
     */
    public static final float MAX_TEXT_SIZE = 2048;

    public final TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG | Paint.SUBPIXEL_TEXT_FLAG);
    /**
     * Never null, because layoutText turns null into an empty string.
     */
    public String lastText = "";
    /**
     * A font load still running for the text; dropped when the font changes.
     */
    public ThreadUtils.WorkerThreadRunnable fontLoadTask;
    /**
     * Applied to textPaint at each relayout and to the worker's paint at each update, overriding
     * any size in a paint passed to layoutText.
     */
    public float fontSize = 100;
    public final WorkerSafe worker = new WorkerSafe();

    private final MultiRect bounds = MultiRect.obtainPermanent();
    private StaticLayout layout;
    private boolean dirty = true;

    /**
     * The paint's font or the text changed: lays the text out again now when forced, else with the
     * next update.
     */
    public void loadFont(boolean force) {
        dirty = true;
        if (force) {
            relayout();
        }
    }

    /**
     * Takes text and the paint's font and alignment, and lays the text out.
     */
    public void layoutText(String text, boolean force, TextPaint paint) {
        lastText = text != null ? text : "";
        // Skipped when the caller passes textPaint itself, since copying it onto itself changes
        // nothing.
        if (paint != textPaint) {
            textPaint.set(paint);
        }
        relayout();
    }

    /**
     * Lays the text out again at the current font size.
     */
    public void fitToBounds() {
        relayout();
    }

    /**
     * Lays out what changed and hands the state to the worker.
     */
    public void update() {
        if (dirty) {
            relayout();
        }
        worker.set(lastText, textPaint, fontSize, bounds);
    }

    public float getFontSize() {
        return fontSize;
    }

    /**
     * The font size at which the larger side of the laid out text reaches MAX_TEXT_SIZE.
     */
    public float getMaxFontSize() {
        if (dirty) {
            relayout();
        }
        float side = Math.max(bounds.width(), bounds.height());
        // Scales linearly. At fontSize 100 with bounds of 512 by 200, side is 512 and the result
        // is 100 * 2048 / 512 = 400. Zero-sized bounds give MAX_TEXT_SIZE itself.
        return side > 0 ? fontSize * MAX_TEXT_SIZE / side : MAX_TEXT_SIZE;
    }

    public MultiRect getBounds(MultiRect out) {
        if (dirty) {
            relayout();
        }
        out.set(bounds);
        return out;
    }

    private void relayout() {
        dirty = false;
        textPaint.setTextSize(fontSize);
        layout = createLayout(lastText, textPaint);
        // Bounds sit at the origin; the width is the widest line as createLayout measured it, and
        // the height covers all lines.
        bounds.set(0, 0, layout.getWidth(), layout.getHeight());
    }

    /**
     * Lines as wide as the widest one; the alignment of the paint aligns them to each other.
     */
    static StaticLayout createLayout(String text, TextPaint paint) {
        Paint.Align align = paint.getTextAlign();
        // A copy, so forcing LEFT leaves the caller's alignment intact for the next layout to
        // read.
        TextPaint layoutPaint = new TextPaint(paint);
        // The layout aligns the lines, so the paint draws each from its start.
        layoutPaint.setTextAlign(Paint.Align.LEFT);
        // Starts at 1 so empty text still gets a positive width. split with -1 keeps trailing
        // empty lines, and ceil rounds up so the widest line fits without wrapping: lines of 120.3
        // and 80 pixels give a width of 121.
        int width = 1;
        for (String line : text.split("\n", -1)) {
            width = Math.max(width, (int) Math.ceil(layoutPaint.measureText(line)));
        }
        Layout.Alignment alignment = align == Paint.Align.CENTER ? Layout.Alignment.ALIGN_CENTER
                : align == Paint.Align.RIGHT ? Layout.Alignment.ALIGN_OPPOSITE : Layout.Alignment.ALIGN_NORMAL;
        // With padding off, the height covers the lines alone, without the font's extra space
        // above the first and below the last.
        return StaticLayout.Builder.obtain(text, 0, text.length(), layoutPaint, width)
                .setAlignment(alignment)
                .setIncludePad(false)
                .build();
    }

    /**
     * The copy of the state the worker draws from, laid out on the worker.
     */
    public static class WorkerSafe {
        public final TextPaint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG | Paint.SUBPIXEL_TEXT_FLAG);
        public final MultiRect bounds = MultiRect.obtainPermanent();
        private String text = "";
        private StaticLayout layout;

        /**
         * Clears layout so the next prepare or draw rebuilds it from these values.
         */
        synchronized void set(String text, TextPaint paint, float fontSize, MultiRect bounds) {
            this.text = text;
            this.paint.set(paint);
            this.paint.setTextSize(fontSize);
            this.bounds.set(bounds);
            layout = null;
        }

        /**
         * Lays out the text handed over last.
         */
        public synchronized void prepare() {
            if (layout == null) {
                layout = createLayout(text, paint);
            }
        }

        /**
         * A pooled copy of the bounds; the caller recycles it.
         */
        public synchronized MultiRect obtainBounds() {
            return MultiRect.obtainCopy(bounds);
        }

        /**
         * Draws the lines with their top left corner at the origin, in the paint's color.
         *
         * @param clip true keeps the drawing inside the bounds.
         */
        public synchronized void draw(Canvas canvas, boolean clip) {
            prepare();
            layout.getPaint().setColor(paint.getColor());
            // save and restore keep the clip from lasting past this call.
            canvas.save();
            if (clip) {
                canvas.clipRect(0, 0, bounds.width(), bounds.height());
            }
            layout.draw(canvas);
            canvas.restore();
        }
    }
}
