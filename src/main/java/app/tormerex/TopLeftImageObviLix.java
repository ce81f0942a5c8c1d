/*
 * Frames a text area with up to four edge images. Each non-null image is drawn, centred, into a
 * strip along one canvas edge, and the strip's thickness is that side's inset times its scale.
 * DESIGNS holds four preset combinations. draw reuses one pooled rect for all strips, resetting it
 * to the full canvas before each side. Strips are drawn top, left, right, bottom, so later strips
 * cover earlier ones where they meet at the corners. The Paint is built lazily once and tinted on
 * every draw.
 */
package app.tormerex;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.viddy_videoeditor.R;

import app.geometry.MultiRect;
import app.model.SizeValue;
import random.SeededRandom;
import ly.img.android.pesdk.backend.decoder.ImageSource;
import kotlin.jvm.internal.Intrinsics;
import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.LazyThreadSafetyMode;
import kotlin.jvm.internal.DefaultConstructorMarker;
import scale.ScaleMode;
import utils.ImageUtilsKt;

public final class TopLeftImageObviLix implements ObviLixRenderer {
    /**
     * Presets: the first and fourth set all four images, with the same image on left and right.
     * The second has no top image, and the third has no left or right image.
     */
    public static final TopLeftImageObviLix[] DESIGNS = {
            new TopLeftImageObviLix(ImageSource.create(
                    R.drawable.imgly_xib_image_text_design_equal_width_background1_1),
                    ImageSource.create(R.drawable.imgly_xib_image_text_design_equal_width_background1_2),
                    ImageSource.create(R.drawable.imgly_xib_image_text_design_equal_width_background1_2),
                    ImageSource.create(R.drawable.imgly_xib_image_text_design_equal_width_background1_3),
                    0.8f,
                    0.6f,
                    0.6f,
                    0.8f),
            new TopLeftImageObviLix(
                    null,
                    ImageSource.create(R.drawable.imgly_xib_image_text_design_equal_width_background2_1),
                    ImageSource.create(R.drawable.imgly_xib_image_text_design_equal_width_background2_1),
                    ImageSource.create(R.drawable.imgly_xib_image_text_design_equal_width_background2_2),
                    0.0f,
                    0.6f,
                    0.6f,
                    0.6f,
                    17),
            new TopLeftImageObviLix(
                    ImageSource.create(R.drawable.imgly_xib_image_text_design_equal_width_background3_1),
                    null,
                    null,
                    ImageSource.create(R.drawable.imgly_xib_image_text_design_equal_width_background3_2),
                    0.6f,
                    0.0f,
                    0.0f,
                    0.6f,
                    102),
            new TopLeftImageObviLix(ImageSource.create(
                    R.drawable.imgly_xib_image_text_design_equal_width_background4_1),
                    ImageSource.create(R.drawable.imgly_xib_image_text_design_equal_width_background4_3),
                    ImageSource.create(R.drawable.imgly_xib_image_text_design_equal_width_background4_3),
                    ImageSource.create(R.drawable.imgly_xib_image_text_design_equal_width_background4_2),
                    0.1f,
                    0.6f,
                    0.6f,
                    0.6f),
    };
    /**
     * Shared Companion instance; Companion declares only a constructor that ignores its argument.
     */
    public static final Companion COMPANION = new Companion(null);
    public final ImageSource topImage;
    public final ImageSource rightImage;
    public final ImageSource bottomImage;
    public final Lazy paintLazy;
    public final ImageSource leftImage;

    /**
     * Each scale multiplies its side's inset to give that strip's thickness. A scale of 0 gives an
     * empty strip and 1 gives the full inset.
     */
    public final float bottomScale;

    public final float leftScale;
    public final float rightScale;
    public final float topScale;

    public TopLeftImageObviLix(ImageSource topImage,
                                  ImageSource leftImage,
                                  ImageSource rightImage,
                                  ImageSource bottomImage,
                                  float topScale,
                                  float leftScale,
                                  float rightScale,
                                  float bottomScale) {
        // One Paint per instance, created without synchronisation on the first getPaint because of
        // LazyThreadSafetyMode.NONE.
        paintLazy = LazyKt.lazy(LazyThreadSafetyMode.NONE, PaintFactory.INSTANCE);
        this.topImage = topImage;
        this.leftImage = leftImage;
        this.rightImage = rightImage;
        this.bottomImage = bottomImage;
        this.topScale = topScale;
        this.leftScale = leftScale;
        this.rightScale = rightScale;
        this.bottomScale = bottomScale;
    }

    // Each set bit of defaultsMask replaces the matching argument by its default (null image, scale 1).
    public TopLeftImageObviLix(ImageSource topImage,
                                  ImageSource leftImage,
                                  ImageSource rightImage,
                                  ImageSource bottomImage,
                                  float topScale,
                                  float leftScale,
                                  float rightScale,
                                  float bottomScale,
                                  int defaultsMask) {
        // Mask 17 (1+16) nulls topImage and sets topScale from 0 to 1. Mask 102 (2+4+32+64) nulls
        // leftImage and rightImage and sets their scales to 1. All other arguments pass through
        // unchanged.
        this((defaultsMask & 1) != 0 ? null : topImage,
                (defaultsMask & 2) != 0 ? null : leftImage,
                (defaultsMask & 4) != 0 ? null : rightImage,
                (defaultsMask & 8) != 0 ? null : bottomImage,
                (defaultsMask & 16) != 0 ? 1.0f : topScale,
                (defaultsMask & 32) != 0 ? 1.0f : leftScale,
                (defaultsMask & 64) != 0 ? 1.0f : rightScale,
                (defaultsMask & 128) != 0 ? 1.0f : bottomScale);
    }

    public final Paint getPaint() {
        return (Paint) paintLazy.getValue();
    }

    @Override
    public void draw(Canvas canvas, SizeValue size, MultiRect relativeInsets, int lightingFilter, SeededRandom randomSeed) {
        Intrinsics.checkNotNullParameter(relativeInsets, "relativeInsets");
        // The insets are copied, so the caller's rect is untouched. The copy is scaled with
        // size.width as the single factor, which applies to the vertical insets too.
        MultiRect innerFrame = MultiRect.obtainCopy(relativeInsets);
        innerFrame.scaleBy(size.width);
        MultiRect bounds = MultiRect.obtain(0.0f, 0.0f, size.width, size.height);
        // The tint is set once, before any strip is drawn, so all four strips share it.
        ImageUtilsKt.applyTintColorFilter(getPaint(), lightingFilter);
        // One pooled rect serves all four strips. copyFrom(bounds) before each side undoes the
        // clamp left by the previous side.
        MultiRect imageFrame = MultiRect.obtainFromPool();
        Intrinsics.checkNotNullExpressionValue(imageFrame, "MultiRect.obtain()");
        ImageSource imageSource = this.topImage;
        if (imageSource != null) {
            Paint paint = getPaint();
            imageFrame.copyFrom(bounds);
            // The top strip runs down from the top edge by inset × scale. With a 1000-wide canvas,
            // a top inset of 0.1 becomes 100, and the first preset's 0.8 makes the strip 80 tall.
            imageFrame.setBottomClamped(bounds.top + (innerFrame.top * this.topScale));
            ScaleMode contentMode = ScaleMode.CENTER;
            ImageUtilsKt.drawImage(canvas, imageSource, imageFrame, paint, contentMode, null);
        }
        ImageSource imageSource2 = this.leftImage;
        if (imageSource2 != null) {
            Paint paint2 = getPaint();
            imageFrame.copyFrom(bounds);
            imageFrame.setRightClamped(bounds.left + (innerFrame.left * this.leftScale));
            ScaleMode contentMode2 = ScaleMode.CENTER;
            ImageUtilsKt.drawImage(canvas, imageSource2, imageFrame, paint2, contentMode2, null);
        }
        ImageSource imageSource3 = this.rightImage;
        if (imageSource3 != null) {
            Paint paint3 = getPaint();
            imageFrame.copyFrom(bounds);
            // Right and bottom strips are measured inward from the far edge, so their left or top
            // is moved instead of their right or bottom.
            imageFrame.setLeftClamped(bounds.right - (innerFrame.right * this.rightScale));
            ScaleMode contentMode3 = ScaleMode.CENTER;
            ImageUtilsKt.drawImage(canvas, imageSource3, imageFrame, paint3, contentMode3, null);
        }
        ImageSource imageSource4 = this.bottomImage;
        if (imageSource4 != null) {
            Paint paint4 = getPaint();
            imageFrame.copyFrom(bounds);
            imageFrame.setTopClamped(bounds.bottom - (innerFrame.bottom * this.bottomScale));
            ScaleMode contentMode4 = ScaleMode.CENTER;
            ImageUtilsKt.drawImage(canvas, imageSource4, imageFrame, paint4, contentMode4, null);
        }
        // Both pooled rects go back to the pool only after every strip is drawn, and they must not
        // be used after this point.
        innerFrame.recycle2();
        imageFrame.recycle2();
    }

    public static final class Companion {
        public Companion(DefaultConstructorMarker marker) {
        }
    }
}
