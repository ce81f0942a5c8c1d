/*
 * Lays out one string inside an image layer and scales it to fill the padded content width.
 * measure() does the work: it loads the element's font and alignment into the lazily built
 * TextWrapper at a fixed text size of 1000. It then picks a wrap width whose text block matches
 * the content area's aspect ratio, and scales and places the block. layout() creates the single
 * element and sizes the layer height. drawText() re-runs measure() before painting each element,
 * so the shared wrapper matches what is drawn.
 */
package app.layers;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextPaint;

import app.geometry.MultiRect;
import app.model.SizeValue;
import app.model.ObviLixElement;
import app.text.ObviLixAttributes;
import app.text2.StringList;
import app.text2.TextMeasure;
import asset.FontAsset;
import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.collections.CollectionsKt;
import linebreak.TextWrapper;

import java.util.List;

import ly.img.android.pesdk.backend.decoder.ImageSource;
import ly.img.android.pesdk.backend.model.constant.CropHandle;

public class TextLayer extends ImageLayer {
    public float alignOffset;
    public float fitScale;
    public boolean autoSize;
    public float minHeight;
    public boolean centerVertically;
    public final Lazy lazyPaint;

    // Bits set in defaultsMask replace the matching optional arguments with their defaults.
    public TextLayer(StringList strings, float baseScale, ObviLixAttributes obviLixAttributes, ImageSource image, MultiRect rect, Rect sourceRect, int color, float alignOffset, boolean autoSize, float fitScale, float minHeight, boolean centerVertically, int defaultsMask) {
        super(strings, baseScale, obviLixAttributes, image, rect, (defaultsMask & 32) != 0 ? null : sourceRect, color);
        alignOffset = (defaultsMask & 128) != 0 ? 0 : alignOffset;
        autoSize = (defaultsMask & 256) != 0 ? false : autoSize;
        fitScale = (defaultsMask & 512) != 0 ? 0.95f : fitScale;
        minHeight = (defaultsMask & 1024) != 0 ? 0.0f : minHeight;
        centerVertically = (defaultsMask & 2048) != 0 ? false : centerVertically;
        this.alignOffset = alignOffset;
        this.autoSize = autoSize;
        this.fitScale = fitScale;
        this.minHeight = minHeight;
        this.centerVertically = centerVertically;
        lazyPaint = LazyKt.lazy(TextSettingsFactory.instance);
    }

    public final TextWrapper getPaint() {
        return (TextWrapper) lazyPaint.getValue();
    }

    @Override
    public List<ObviLixElement> layout() {
        Object obj = text.get(0);
        ObviLixElement obviLixElement = new ObviLixElement((String) obj, getContentRect(), attributes.font, 0.0f, false, 24);
        obviLixElement.frame.copyFrom(measure(obviLixElement, 1000.0f));
        // Height is recomputed from the measured block plus vertical padding when auto-sizing or
        // when no usable height is set, then raised to minHeight if smaller.
        if (autoSize || size.height <= 1) {
            size.height = padding.top + obviLixElement.frame.height() + padding.bottom;
        }
        SizeValue sizeValue = size;
        sizeValue.height = Math.max(sizeValue.height, minHeight);
        return CollectionsKt.listOf(new ObviLixElement[]{obviLixElement});
    }

    @Override
    public void drawText(Canvas canvas) {
        float x;
        for (ObviLixElement obviLixElement : getElements()) {
            RectF measure = measure(obviLixElement, 1000.0f);
            TextWrapper paint = getPaint();
            MultiRect obtainFromPool = MultiRect.obtainFromPool();
            paint.getBounds(obtainFromPool);
            // Uniform scale that fits the wrapper's bounds into the measured rect on both axes;
            // for example, a 200 by 100 rect and 1000 by 400 bounds give min(0.2, 0.25) = 0.2.
            float min = Math.min(measure.width() / obtainFromPool.width(), measure.height() / obtainFromPool.height());
            canvas.save();
            canvas.translate(measure.left, measure.top);
            canvas.scale(min, min);
            canvas.translate(obtainFromPool.left, obtainFromPool.top);
            TextWrapper paint2 = getPaint();
            // Canvas.drawText anchors x according to the paint's alignment, so x is the left edge,
            // middle or right edge of the wrap width.
            switch (paint2.textPaint.getTextAlign()) {
                case LEFT:
                    x = 0.0f;
                    break;
                case CENTER:
                    x = paint2.width / 2;
                    break;
                case RIGHT:
                    x = (float) paint2.width;
                    break;
                default:
                    throw new RuntimeException("Paint has not Align align");
            }
            float lineHeight = paint2.getLineHeight();
            float y = 0.0f;
            int length = paint2.lines.length;
            for (int line = 0; line < length; line++) {
                int[][] lines = paint2.lines;
                // A start of -1 marks the first unused row, so drawing stops there.
                if (lines[line][0] == -1) {
                    break;
                }
                int start = lines[line][0];
                int end = Math.min(lines[line][1], paint2.text.length());
                // Skip a trailing whitespace or control character at the end of the line.
                if (end > 1 && paint2.text.charAt(end - 1) <= 32) {
                    end--;
                }
                if (line == 0) {
                    // Only the first row applies the metrics top offset; later rows just step by
                    // lineHeight, and rows that end up empty still advance y.
                    y -= paint2.getMetrics().top;
                }
                if (end > start) {
                    String str = paint2.text;
                    canvas.drawText(str, start, end, x, y, paint2.textPaint);
                }
                y += lineHeight;
            }
            canvas.restore();
            obtainFromPool.recycle2();
        }
    }

    @Override
    public MultiRect measure(ObviLixElement obviLixElement, float scale) {
        float max;
        // element is the frame inset only horizontally and becomes the result; element2 is the
        // fully padded content area, used for sizing and recycled below.
        MultiRect element = MultiRect.obtainCopy(getFrame());
        element.setLeftClamped(element.left+padding.left);
        element.setRightClamped(element.right-padding.right);
        MultiRect element2 = MultiRect.obtainCopy(getFrame());
        element2.setTopClamped(element2.top+padding.top);
        element2.setLeftClamped(element2.left+padding.left);
        element2.setRightClamped(element2.right-padding.right);
        element2.setBottomClamped(element2.bottom-padding.bottom);
        TextWrapper paint = getPaint();
        String str = obviLixElement.text;
        FontAsset font = obviLixElement.font;
        TextPaint paint2 = new TextPaint();
        paint2.setTypeface(new TextMeasure(font).typeface);
        paint2.setAntiAlias(true);
        paint2.setFilterBitmap(true);
        paint2.setTextAlign(Paint.Align.LEFT);
        Paint.Align align = attributes.alignment;
        paint2.setTextAlign(align);
        paint2.setTextSize(1000.0f);
        paint2.setColor(attributes.textColor);
        paint.setText(str, true, paint2);
        // The wrap width is fitted only when the content area has height and the layer is not
        // auto-sizing; otherwise the wrapper's width is left as it is.
        if (element2.height() > 1 && !autoSize) {
            TextWrapper paint3 = getPaint();
            float aspectRatio = (float) element2.getAspectRatio();
            // Text with inner spaces, or a wrapper allowed to break inside words, can be
            // rewrapped; a single word keeps its one-line width.
            if (paint3.wrapWithoutSpaces || paint3.text.trim().contains(" ")) {
                // Binary search for the wrap width whose text block matches the frame's aspect ratio.
                String str2 = paint3.text;
                // The search range runs from 0 to twice the one-line width minus two. Each probe
                // relayouts at width mid and compares mid over the block height (line height times
                // line count) with the target aspect ratio.
                int result = paint3.measureWidth(str2, 0, str2.length());
                int fallback = result - 1;
                int high = fallback << 1;
                int low = 0;
                while (true) {
                    if (low > high) {
                        result = fallback;
                        break;
                    }
                    int mid = ((high - low) >> 1) + low;
                    paint3.width = mid;
                    paint3.relayout();
                    float lineCount = paint3.lineCount;
                    float ratio = mid / (paint3.getLineHeight() * lineCount);
                    if (aspectRatio < ratio) {
                        high = mid - 1;
                        fallback = high;
                        continue;
                    }
                    if (!(aspectRatio > ratio)) {
                        result = mid - 1;
                        break;
                    }
                    low = mid + 1;
                    if (low >= result) {
                        break;
                    }
                }
                // Adding one undoes the minus-one offsets. The final width is mid on an exact
                // match. When the range empties, it is the narrowest probe that was too wide, or
                // the one-line width if none was. When low reached the one-line width, it is that
                // width plus one.
                paint3.width = result + 1;
                paint3.relayout();
            } else {
                paint3.width = Math.min(paint3.measureSingleLine(), Integer.MAX_VALUE);
            }
        }
        TextWrapper paint4 = getPaint();
        MultiRect obtainFromPool = MultiRect.obtainFromPool();
        paint4.getBounds(obtainFromPool);
        // Scale from wrapper units to the content width, shrunk by fitScale; for example, a
        // 500-wide content area, 2000-wide bounds and fitScale 0.95 give 0.25 × 0.95 = 0.2375.
        float width = (element2.width() / obtainFromPool.width()) * fitScale;
        element2.recycle2();
        float[] sizes = new float[3];
        sizes[0] = obtainFromPool.width() * width;
        sizes[1] = obtainFromPool.height() * width;
        sizes[2] = width;
        obtainFromPool.recycle2();
        if (!autoSize) {
            max = sizes[1];
        } else {
            max = padding.top + sizes[1] + padding.bottom;
        }
        if (centerVertically) {
            element.setTopClamped((((float) getFrame().height()) - ((float) max)) / 2.0f + padding.top);
        } else {
            switch (attributes.alignment) {
                case CENTER:
                    // CENTER centers the block vertically, moves it by alignOffset times its
                    // height (0.1 with a height of 300 moves it 30 down), and centers it
                    // horizontally in the inset width.
                    element.setTopClamped(((((float) getFrame().height()) - ((float) max)) / ((float) 2)) + (((float) max) * alignOffset));
                    element.setLeftClamped(element.left+(element.width() - ((float) sizes[0])) / ((float) 2));
                    break;
                case LEFT:
                    element.setTopClamped((((float) getFrame().height()) - ((float) max)) - padding.top);
                    break;
                case RIGHT:
                    element.setTopClamped(padding.top);
                    element.setLeftClamped(element.right-((float) sizes[0]));
                    break;
                default:
                    throw new RuntimeException("Unsupported alignment mode");
            }
        }
        element.right=element.left+((float) sizes[0]);
        element.applyConstraints(CropHandle.TOP_LEFT);
        element.setHeight(sizes[1]);
        return element;
    }
}
