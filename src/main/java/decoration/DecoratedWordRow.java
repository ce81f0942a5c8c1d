/*
 * Lays out and draws a text row between two images. layout() gives the text only the middle of the
 * row, and drawForeground() draws both images at the edges with the design's tint and the chosen
 * scale mode.
 */
package decoration;

import android.graphics.Canvas;
import android.graphics.Paint;

import java.util.List;

import app.geometry.MultiRect;
import app.model.ObviLixElement;
import app.text.ObviLixAttributes;
import app.text2.StringList;
import ly.img.android.pesdk.backend.decoder.ImageSource;
import scale.ScaleMode;
import textlayout.WordRow;
import utils.ImageUtilsKt;

/**
 * A word row framed by an image on its left and one on its right. Each image takes
 * IMAGE_WIDTH of the row width, and the text fills what lies between them.
 */
public class DecoratedWordRow extends WordRow {
    /**
     * Share of the row width for each image: with a row width of 400, each image takes 60 and the
     * text keeps 280.
     */
    public static final float IMAGE_WIDTH = 0.15f;

    public final ImageSource leftImage;
    public final ImageSource rightImage;
    public final ScaleMode imageMode;

    // Bit 32 of defaultsMask replaces imageMode by CENTER.
    public DecoratedWordRow(StringList text, float width, ObviLixAttributes attributes, ImageSource leftImage, ImageSource rightImage, ScaleMode imageMode, int defaultsMask) {
        super(text, width, attributes);
        this.leftImage = leftImage;
        this.rightImage = rightImage;
        this.imageMode = (defaultsMask & 32) != 0 ? ScaleMode.CENTER : imageMode;
    }

    @Override
    public List<ObviLixElement> layout() {
        float imageWidth = size.width * IMAGE_WIDTH;
        // Passes layoutLine the image width and the width that lies between the two images.
        return layoutLine(imageWidth, size.width - 2 * imageWidth);
    }

    @Override
    public void drawForeground(Canvas canvas) {
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        ImageUtilsKt.applyTintColorFilter(paint, attributes.tintColor);
        float imageWidth = size.width * IMAGE_WIDTH;
        MultiRect frame = MultiRect.obtain(0.0f, 0.0f, imageWidth, size.height);
        ImageUtilsKt.drawImage(canvas, leftImage, frame, paint, imageMode, null);
        // The same frame is moved to the right edge rather than a second one being obtained.
        frame.set(size.width - imageWidth, 0.0f, size.width, size.height);
        ImageUtilsKt.drawImage(canvas, rightImage, frame, paint, imageMode, null);
        // Returns the frame to its pool after both draws, so it must not be used after this line.
        frame.recycle2();
    }
}
