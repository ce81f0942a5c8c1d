/*
 * Greedy line breaker driven through public fields. Set text, textPaint and width, or let setText
 * fit the width; relayout then fills lines and lineCount. Widths come from textPaint.measureText
 * rounded up. lines holds [start, end) index pairs into text, followed by one {-1, -1} terminator.
 * With autoRelayout off, callers must call relayout themselves after changing the text, width or
 * paint.
 */
package linebreak;

import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextPaint;

import java.util.ArrayList;

/**
 * Breaks a text into lines no wider than width, measured with textPaint. Each entry of lines
 * holds the start and end index of one line in text; the first unused entry starts with -1.
 */
public class TextWrapper {
    public String text = "";
    public TextPaint textPaint = new TextPaint();
    public int width;
    /**
     * Before the first layout this holds only the terminator, matching lineCount 0.
     */
    public int[][] lines = {{-1, -1}};
    public int lineCount;
    /**
     * When false, a line only breaks at a space; a single word wider than width keeps its line.
     */
    public boolean wrapWithoutSpaces = true;
    /**
     * When true, setText lays the lines out again at once.
     */
    public boolean autoRelayout = true;

    /**
     * With fitWidth, width becomes the width of the longest line of the text, so nothing wraps
     * until width is narrowed.
     */
    public void setText(String text, boolean fitWidth, TextPaint textPaint) {
        this.text = text;
        this.textPaint = textPaint;
        if (fitWidth) {
            width = measureSingleLine();
        }
        if (autoRelayout) {
            relayout();
        }
    }

    public int measureWidth(String str, int start, int end) {
        // Rounded up so a fractional width is never understated when it is compared with width.
        return (int) Math.ceil(textPaint.measureText(str, start, end));
    }

    /**
     * The width of the widest line when lines break only at line feeds.
     */
    public int measureSingleLine() {
        int max = 0;
        int start = 0;
        // The <= makes sure the text after the last line feed is measured, even when it is empty.
        // For "a\nb" the pieces are "a" and then "b", and start ends at 4.
        while (start <= text.length()) {
            int end = text.indexOf('\n', start);
            if (end < 0) {
                end = text.length();
            }
            max = Math.max(max, measureWidth(text, start, end));
            start = end + 1;
        }
        return max;
    }

    public Paint.FontMetrics getMetrics() {
        return textPaint.getFontMetrics();
    }

    public float getLineHeight() {
        Paint.FontMetrics metrics = getMetrics();
        // bottom minus top spans the font's full extent, so getBounds leaves room for every glyph
        // on each line.
        return metrics.bottom - metrics.top;
    }

    /**
     * Greedy line breaking: each line takes as many characters as fit into width. A line keeps
     * the space it broke at as its last character.
     */
    public void relayout() {
        ArrayList<int[]> result = new ArrayList<>();
        int length = text.length();
        int start = 0;
        // Empty text yields no lines. A trailing line feed ends the last line without adding an
        // empty one.
        while (start < length) {
            int paragraphEnd = text.indexOf('\n', start);
            if (paragraphEnd < 0) {
                paragraphEnd = length;
            }
            int end = start;
            while (end < paragraphEnd) {
                // With wrapWithoutSpaces false, take "ab cd" where the width fits "ab " but not
                // "ab cd". The first piece ends at 3, adding "cd" is too wide, so the line is {0,
                // 3} and {3, 5} follows.
                int next = nextBreak(end, paragraphEnd);
                // The first piece of a line is always taken, even when it is wider than width.
                if (end > start && measureWidth(text, start, next) > width) {
                    break;
                }
                end = next;
            }
            // A line feed belongs to the line it ends.
            if (end == paragraphEnd && paragraphEnd < length) {
                end++;
            }
            result.add(new int[]{start, end});
            // An empty paragraph, such as the first one in "\n\n", still gives {0, 1}, so start
            // always advances and the loop ends.
            start = end;
        }
        lineCount = result.size();
        // One extra slot holds the {-1, -1} terminator.
        lines = new int[lineCount + 1][];
        for (int i = 0; i < lineCount; i++) {
            lines[i] = result.get(i);
        }
        lines[lineCount] = new int[]{-1, -1};
    }

    /**
     * The index after the next piece that may end a line: one character, or a word with its
     * following space.
     */
    private int nextBreak(int index, int paragraphEnd) {
        if (wrapWithoutSpaces) {
            return index + 1;
        }
        int space = text.indexOf(' ', index);
        // A word with no following space inside the paragraph runs to the paragraph end.
        return (space < 0 || space >= paragraphEnd) ? paragraphEnd : space + 1;
    }

    /**
     * The area the laid out lines take: width by the height of all lines, at the origin.
     */
    public void getBounds(RectF bounds) {
        // The width here is the wrap width, not the widest laid-out line.
        bounds.set(0.0f, 0.0f, width, getLineHeight() * lineCount);
    }
}
