/*
 * Lays out and paints a stack of rows from a layout. getScale derives the width-to-height ratio
 * from row heights, spacing and insets. draw uses that ratio to size the output, lets the layout's
 * alignment renderer draw first if there is one, and then draws each row at its offset. With
 * hideText set, every colour is forced to -1 and a SRC_OUT rectangle then fills the background
 * around what was drawn. The mask paint is built lazily, once per renderer, and reused across
 * draws.
 */
package render2;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;

import app.geometry.MultiRect;
import app.geometry.PooledMatrix;
import app.layers.ImageLayer;
import app.model.SizeValue;
import app.model.ObviLixLayout;
import app.state2.StateHandler2;
import app.text.ObviLixAttributes;
import app.tormerex.ObviLixRenderer;

import java.util.Iterator;

import random.SeededRandom;

import textlayout.LayoutResult;
import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

/**
 * Draws a ObviLixLayout into a 1000-unit design space scaled to the requested pixel width. The
 * layout must be set before getScale or draw, or both throw.
 */
public final class LayoutRenderer {
    public ObviLixLayout layout;
    /**
     * Seeds a new SeededRandom for the alignment renderer on every draw call.
     */
    public long seed;
    public final StateHandler2 stateHandler;
    public final Lazy paint;

    public final float getScale() {
        ObviLixLayout layout = this.layout;
        if (layout == null) {
            throw new RuntimeException("generate layout first");
        }
        // n rows have n - 1 gaps between them; an empty row list gives -1, which makes the spacing
        // term negative.
        int numberOfSpacings = layout.rows.size() - 1;
        Iterator<LayoutResult> rowIterator = layout.rows.iterator();
        float totalRowHeight = 0.0F;
        while (rowIterator.hasNext()) {
            totalRowHeight += rowIterator.next().size.height;
        }
        // Spacing is a fraction of width. Example: width 1000, spacing 0.02 and three rows of
        // height 100 give 2 * 0.02 * 1000 + 300 = 340.
        float contentHeight = numberOfSpacings * layout.spacing * layout.width + totalRowHeight;
        float width = layout.width;
        RectF relativeInsets = layout.relativeInsets;
        RectF insets = new RectF(relativeInsets.left * width, relativeInsets.top * width,
                relativeInsets.right * width, relativeInsets.bottom * width);
        // Continuing the example, top and bottom insets of 0.05 add 50 each, so the height is 440
        // and the scale is 1000 / 440, about 2.27.
        float height = insets.top + insets.bottom + contentHeight;
        return width / height;
    }

    public final void draw(Canvas canvas, float width, int backgroundColor, boolean hideText) {
        // Pixels per design unit; a 500 px width gives 0.5.
        float secondWidth = width / 1000.0F;
        // getScale runs before the null check below, so a missing layout already throws from
        // getScale with the same message.
        float scale = this.getScale();
        ObviLixLayout layout = this.layout;
        if (layout == null) {
            throw new RuntimeException("generate layout first");
        }
        width = (float) Math.round(width);
        // Example: width 500 at scale 2.27 gives a height of round(500 / 2.27) = 220.
        float height = (float) Math.round(width / scale);
        MultiRect insets = MultiRect.obtainFromPool();
        insets.setTopClamped(layout.relativeInsets.top);
        insets.setLeftClamped(layout.relativeInsets.left);
        insets.setBottomClamped(layout.relativeInsets.bottom);
        insets.setRightClamped(layout.relativeInsets.right);
        // The insets go into design units to match the spacing scaled on the next line, so a top
        // inset of 0.05 becomes 50.
        insets.scaleBy(1000.0F);
        float spacing = layout.spacing * 1000.0F;
        // Running top offset of the next row, starting just below the top inset.
        float rowHeight = insets.top;
        canvas.save();
        try {
            ObviLixRenderer renderer = layout.alignment;
            // Drawn before canvas.scale, so the alignment renderer works in pixel units with the
            // rounded width and height.
            if (renderer != null) {
                renderer.draw(canvas, new SizeValue(width, height), layout.relativeInsets,
                        hideText ? -1 : backgroundColor, new SeededRandom(seed));
            }
            canvas.scale(secondWidth, secondWidth);
            PooledMatrix rowMatrix = PooledMatrix.obtain();
            for (LayoutResult row : layout.rows) {
                canvas.save();
                rowMatrix.reset();
                // Each row is moved to the left inset and its current offset, then sheared
                // vertically by row.skew. The inner save and restore keep that transform from
                // carrying over to the next row.
                rowMatrix.postTranslate(insets.left, rowHeight);
                rowMatrix.postSkew(0.0F, row.skew);
                canvas.concat(rowMatrix);
                ObviLixAttributes attributes = row.attributes;
                // Row colours are overwritten on every draw, so colours set on a row beforehand do
                // not survive a call.
                attributes.textColor = hideText ? -1 : backgroundColor;
                attributes.tintColor = hideText ? -1 : backgroundColor;
                if (row instanceof ImageLayer) {
                    ImageLayer imageLayer = (ImageLayer) row;
                    imageLayer.color = hideText ? -1 : backgroundColor;
                    imageLayer.hidden = hideText;
                }
                // The three passes run in this fixed order for every row.
                row.drawForeground(canvas);
                row.drawContent(canvas);
                row.draw(canvas);
                canvas.restore();
                // Example: with a top inset of 50, spacing 20 and rows of height 100, the rows
                // start at 50, 170 and 290.
                rowHeight += row.size.height + spacing;
            }
            rowMatrix.recycle2();
        } finally {
            // Restores the outer save even if a row draw throws.
            canvas.restore();
        }
        if (hideText) {
            // Fill everything outside the drawn design with the background color.
            MultiRect rect = MultiRect.obtain(-1.0F, -1.0F, width + 1.0F, height + 1.0F);
            // Drawn after the final restore, so the rect is in pixel units and reaches one pixel
            // past each edge of the rounded size.
            Paint maskPaint = (Paint) paint.getValue();
            // SRC_OUT keeps the source colour only where the canvas is still transparent, so
            // existing pixels stay and only the empty area is filled.
            maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OUT));
            // The lazily created paint keeps this xfermode and colour after the call returns.
            maskPaint.setColor(backgroundColor);
            canvas.drawRect(rect, maskPaint);
            rect.recycle2();
        }
    }

    public LayoutRenderer(StateHandler2 settings) {
        this.stateHandler = settings;
        // PaintFactory's single shared instance serves as the initialiser, yet each renderer's
        // lazy still builds its own Paint on first use.
        this.paint = LazyKt.lazy(PaintFactory.INSTANCE);
    }

    /**
     * Builds an anti-aliased fill Paint with bitmap filtering on; each invoke returns a new Paint.
     */
    public static final class PaintFactory extends Lambda implements Function0 {
        public static final PaintFactory INSTANCE = new PaintFactory();

        @Override
        public Object invoke() {
            Paint paint = new Paint();
            paint.setFilterBitmap(true);
            paint.setAntiAlias(true);
            paint.setStyle(Paint.Style.FILL);
            return paint;
        }

        public PaintFactory() {
            super(0);
        }
    }
}
