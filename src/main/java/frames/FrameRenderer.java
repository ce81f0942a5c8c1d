/*
 * Draws a frame item's image, using one shared default paint when the caller passes none.
 */
package frames;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import asset.FrameItem;

/**
 * Draws a frame onto a canvas that shows the reference rect, for example the crop of the picture
 * or the part of it an export request renders.
 */
public final class FrameRenderer {
    /**
     * Shared by every call made without a paint; antialiasing and bitmap filtering are on.
     */
    private static final Paint defaultPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

    private FrameRenderer() {
    }

    /**
     * Draws the frame's image stretched over destination; both rects are in the same
     * coordinates, and the canvas origin is the top left corner of reference.
     *
     * @param scale the frame's scale; an image frame is stretched over the whole destination.
     * @param paint the paint to draw with, or null for a filtering one.
     */
    public static void drawFrame(FrameItem frameItem, Canvas canvas, Rect destination, RectF reference, float scale,
                                 Paint paint) {
        // Nothing is drawn without a frame source, for an empty destination, or when no bitmap
        // comes back.
        if (frameItem.frameSource == null || destination.isEmpty()) {
            return;
        }
        // The bitmap is requested at the destination's pixel size.
        Bitmap bitmap = frameItem.frameSource.getBitmap(destination.width(), destination.height(), false);
        if (bitmap == null) {
            return;
        }
        // save and restore keep the translation from reaching later drawing.
        canvas.save();
        // Moves destination from reference coordinates to canvas ones: with reference left 100 and
        // destination left 150, drawing starts at x 50.
        canvas.translate(-reference.left, -reference.top);
        canvas.drawBitmap(bitmap, null, destination, paint != null ? paint : defaultPaint);
        canvas.restore();
    }
}
