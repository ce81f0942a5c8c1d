/*
 * A text-less layout row that takes a fixed height from its constructor and draws one tinted image
 * over it. It passes an empty StringList and attributes with the default font to the base class.
 * layout() yields no elements, and drawForeground() picks the scale mode from stretch.
 */
package decoration;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.viddy_videoeditor.R;

import java.util.Collections;
import java.util.List;

import app.geometry.MultiRect;
import app.model.ObviLixElement;
import app.text.ObviLixAttributes;
import app.text2.StringList;
import ly.img.android.pesdk.backend.decoder.ImageSource;
import scale.ScaleMode;
import textlayout.LayoutResult;
import utils.ImageUtilsKt;

/**
 * A row without text that shows one image, tinted in the design colour. With stretch the image
 * covers the whole row, otherwise it keeps its aspect ratio centred in the row.
 */
public class DecorativeRow extends LayoutResult {
    /**
     * Four image assets a text design can place in such a row.
     */
    public static final ImageSource DECORATIVE_1 = ImageSource.create(R.drawable.imgly_text_design_asset_decorative_01);
    public static final ImageSource DECORATIVE_2 = ImageSource.create(R.drawable.imgly_text_design_asset_decorative_02);
    public static final ImageSource DECORATIVE_3 = ImageSource.create(R.drawable.imgly_text_design_asset_decorative_05);
    public static final ImageSource DECORATIVE_4 = ImageSource.create(R.drawable.imgly_text_design_asset_decorative_06);

    public final float height;
    public final ImageSource image;
    public final boolean stretch;

    public DecorativeRow(float width, float height, ImageSource image, boolean stretch) {
        super(new StringList(), width, new ObviLixAttributes(ObviLixAttributes.DEFAULT.font, 0, 0, null, 0.0f, 30));
        this.height = height;
        this.image = image;
        this.stretch = stretch;
    }

    @Override
    public List<ObviLixElement> layout() {
        // The row's height is always the constructor's height, whatever the base class set before.
        size.height = height;
        return Collections.emptyList();
    }

    @Override
    public void drawForeground(Canvas canvas) {
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        ImageUtilsKt.applyTintColorFilter(paint, attributes.tintColor);
        // The frame spans the row's full width and the height that layout() set.
        MultiRect frame = MultiRect.obtain(0.0f, 0.0f, size.width, size.height);
        // stretch maps to FIT; otherwise the mode is CENTER.
        ImageUtilsKt.drawImage(canvas, image, frame, paint, stretch ? ScaleMode.FIT : ScaleMode.CENTER, null);
        frame.recycle2();
    }
}
