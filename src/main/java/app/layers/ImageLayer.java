/*
 * Draws an image scaled to fit its layer frame, tinted with a single color, and derives the
 * layer's text color from that tint. Two flags, locked and hidden, make the layer inactive. An
 * inactive layer paints the tinted image in draw() with SRC_OUT compositing and shifts its
 * measured rect up by the top padding. An active, visible layer paints the plain tinted image in
 * drawForeground(). New layers start locked and tinted.
 */
package app.layers;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;

import app.geometry.MultiRect;
import app.model.ObviLixElement;
import app.text.ObviLixAttributes;
import app.text2.StringList;
import ly.img.android.pesdk.backend.decoder.ImageSource;
import scale.ScaleMode;
import textlayout.Layer;
import utils.ImageUtilsKt;

public class ImageLayer extends Layer {
    public final ImageSource image;
    public int color;
    public boolean tinted;
    public boolean locked;
    public boolean hidden;
    /**
     * Source region passed to drawImage; TextLayer passes null here when bit 32 of its defaults
     * mask is set.
     */
    public final Rect sourceRect;

    public ImageLayer(StringList strings, float baseScale, ObviLixAttributes obviLixAttributes, ImageSource image,
                      MultiRect rect, Rect sourceRect, int color) {
        super(strings, baseScale, obviLixAttributes);
        this.image = image;
        this.sourceRect = sourceRect;
        this.color = color;
        // The incoming rect is kept as per-side padding, not as the frame; getContentRect and
        // measure read it.
        this.padding.copyFrom(rect);
        tinted = true;
        locked = true;
    }

    public final boolean isInactive() {
        return locked || hidden;
    }

    @Override
    public void draw(Canvas canvas) {
        ImageSource image;
        if (isInactive() || hidden) {
            image = this.image;
            if (image != null) {
                MultiRect frame = getFrame();
                Paint paint = new Paint();
                paint.setAntiAlias(true);
                paint.setFilterBitmap(true);
                ImageUtilsKt.applyTintColorFilter(paint, this.color);
                // SRC_OUT keeps the image only where the canvas is still transparent, so content
                // already drawn cuts holes in it.
                paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OUT));
                ImageUtilsKt.drawImage(canvas, image, frame, paint, ScaleMode.FIT, sourceRect);
            }
        }
    }

    @Override
    public MultiRect getContentRect() {
        // Returns a fresh copy of the frame inset by the padding on each side, so the frame itself
        // is untouched.
        MultiRect obtainCopy = MultiRect.obtainCopy(getFrame());
        obtainCopy.setTopClamped(obtainCopy.top+padding.top);
        obtainCopy.setLeftClamped(obtainCopy.left+padding.left);
        obtainCopy.setRightClamped(obtainCopy.right-padding.right);
        obtainCopy.setBottomClamped(obtainCopy.bottom-padding.bottom);
        return obtainCopy;
    }

    @Override
    public MultiRect measure(ObviLixElement obviLixElement, float scale) {
        MultiRect obtainCopy = MultiRect.obtainCopy(super.measure(obviLixElement, scale));
        if (isInactive()) {
            obtainCopy.offset(0.0f, -padding.top);
        }
        return obtainCopy;
    }

    @Override
    public void drawForeground(Canvas canvas) {
        if (tinted && !isInactive()) {
            // Black text on a white image, white text on any other color.
            if (Color.red(this.color) + Color.green(this.color) + Color.blue(this.color) == 765) {
                this.attributes.textColor = -16777216;
            } else {
                this.attributes.textColor = -1;
            }
        }
        if (!isInactive() && !this.hidden) {
            ImageSource sourceInfo2 = this.image;
            if (sourceInfo2 != null) {
                MultiRect frame = getFrame();
                Paint paint = new Paint();
                paint.setAntiAlias(true);
                paint.setFilterBitmap(true);
                ImageUtilsKt.applyTintColorFilter(paint, this.color);
                ImageUtilsKt.drawImage(canvas, sourceInfo2, frame, paint, ScaleMode.FIT, this.sourceRect);
            }
        }
    }
}
