/*
 * Renders a weather smart sticker: a resource icon with a temperature label beneath it (Top) or
 * beside it (Left), optionally on a rounded colored box. calculateSize derives the sticker size
 * from the alignment, padding, icon size and text bounds, and draw lays out icon and text inside
 * that size. The label is built once from the SmartStickerConfig weather provider and its bounds
 * are measured once from that label, so both stay fixed after first use.
 */
package ly.img.android.pesdk.backend.sticker_smart;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;

import androidx.annotation.Keep;

import app.text2.TextMeasure;

import app.geometry.MultiRect;

import app.lazylist.ImageSize;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.NoWhenBranchMatchedException;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.math.MathKt;

import ly.img.android.pesdk.backend.decoder.ImageSource;
import ly.img.android.pesdk.backend.model.state.SmartStickerConfig;

import text.drawable.FontDrawable;
import text.drawable.TemperatureScale;

/**
 * Smart sticker that shows a weather icon together with a temperature text.
 */
public class SmartWeatherSticker extends FontDrawable {
    /**
     * Name of the weather provider.
     */
    @Keep
    public static final String PROVIDER_NAME = "WeatherProvider";

    public static final Companion Companion = new Companion(null);

    /**
     * Replaceable mapping from a Context to a default label, initialised with the provider that
     * reads the default temperature string resource.
     */
    public static Function1<? super Context, String> defaultText = DefaultTextProvider.INSTANCE;

    public final ImageSource imageSource;
    /**
     * Resolved on first use through the state handler, so the config is not looked up during
     * construction.
     */
    public final Lazy smartStickerConfig = LazyKt.lazy(new ConfigLookup(this));
    public final TextMeasure drawableFont;
    public final float padding;
    public final Paint boxPaint;
    public final TextPaint textPaint;
    /**
     * Computed once, so the weather provider is updated and read only when the text is first
     * needed.
     */
    public final Lazy textLazy = LazyKt.lazy(() -> generateText());
    public final int icon;
    /**
     * Measured once from the cached text at fontSize; calculateSize and draw both rely on these
     * bounds.
     */
    public final Lazy textBoundsLazy = LazyKt.lazy(() -> {
        return TextMeasure.measureBounds(getDrawableFont(), getText(), fontSize, null, 0.0F, null, 28);
    });
    public final IconAlignment iconAlignment;

    /**
     * @param context   the context to retrieve resources
     * @param textColor the text color
     * @param icon      the sticker icon that should be used
     * @param boxColor  background color of the sticker, 0 for no box
     */
    public SmartWeatherSticker(Context context, int textColor, int icon, int boxColor, IconAlignment iconAlignment) {
        super(context);
        this.icon = icon;
        this.iconAlignment = iconAlignment;
        // The icon resource becomes the ImageSource, bound to the context so it can be loaded
        // later.
        ImageSource imageSource = ImageSource.create(icon);
        imageSource.setContext(context);
        this.imageSource = imageSource;

        this.drawableFont = getDrawableFont(FontName.OpenSans);
        // Padding is 150 on every side when a box is drawn and 0 otherwise. calculateSize doubles
        // it, so a boxed Top sticker is 150*2+1024 = 1324 wide.
        this.padding = boxColor == 0 ? 0f : 150f;

        // boxPaint stays null without a box, and draw uses that null to skip the rounded
        // rectangle.
        Paint boxPaint = null;
        if (boxColor != 0) {
            boxPaint = new Paint();
            boxPaint.setAntiAlias(true);
            boxPaint.setColor(boxColor);
        }
        this.boxPaint = boxPaint;

        TextPaint textPaint = new TextPaint();
        textPaint.setTypeface(drawableFont.typeface);
        textPaint.setAntiAlias(true);
        textPaint.setFilterBitmap(true);
        textPaint.setTextAlign(Paint.Align.LEFT);
        textPaint.setTextSize(fontSize);
        textPaint.setColor(textColor);
        this.textPaint = textPaint;
    }

    // Default-argument constructor: boxColor falls back to 0 when bit 8 of the mask is set
    public SmartWeatherSticker(Context context, int textColor, int icon, int boxColor, IconAlignment iconAlignment, int mask, DefaultConstructorMarker marker) {
        // A mask with value 8 set replaces the given boxColor with 0, producing a sticker without
        // box or padding.
        this(context, textColor, icon, (mask & 8) != 0 ? 0 : boxColor, iconAlignment);
    }

    public String generateText() {
        String unit;
        // The config comes from the lazy lookup, and a missing weather provider yields the label
        // Error.
        TemperatureScale weatherProvider = ((SmartStickerConfig) smartStickerConfig.getValue()).getWeatherProvider();

        if (weatherProvider != null) {
            // The provider is updated before its unit is read. The label is two dashes plus the
            // unit, for example ––°C for ordinal 1.
            weatherProvider.update();
            int index = weatherProvider.getUnit().ordinal();

            if (index == 0) {
                unit = "°F";
            } else if (index == 1) {
                unit = "°C";
            } else if (index != 2) {
                throw new NoWhenBranchMatchedException();
            } else {
                unit = "°K";
            }

            return "––" + unit;
        } else {
            return "Error";
        }
    }

    public final TextMeasure getDrawableFont() {
        return drawableFont;
    }

    public final float getPadding() {
        return padding;
    }

    public final Paint getBoxPaint() {
        return boxPaint;
    }

    public final TextPaint getTextPaint() {
        return textPaint;
    }

    public final String getText() {
        return (String) textLazy.getValue();
    }

    public final int getIcon() {
        return icon;
    }

    public final ImageSource getImageSource() {
        return imageSource;
    }

    public final IconAlignment getIconAlignment() {
        return iconAlignment;
    }

    public final MultiRect getTextBounds() {
        return (MultiRect) textBoundsLazy.getValue();
    }

    @Override
    public ImageSize calculateSize() {
        // Top stacks the text under the icon in a fixed 1024 by 1047 content area. Left sets the
        // icon's width, a gap of 45 and the text width side by side, with the height taken from
        // the icon. For example, no box, a 1024x1024 icon and text 600 wide give 1669 by 1024.
        int index = iconAlignment.ordinal();
        if (index == 0) {
            return new ImageSize(
                    MathKt.roundToInt(padding * (float) 2 + 1024), MathKt.roundToInt(padding * (float) 2 + 1047)
            );
        } else if (index == 1) {
            ImageSize imageSize = imageSource.getSize();
            return new ImageSize(
                    MathKt.roundToInt(padding * (float) 2 + (imageSize.width + 45 + getTextBounds().width())),
                    MathKt.roundToInt(padding * (float) 2 + imageSize.height)
            );
        } else {
            throw new NoWhenBranchMatchedException();
        }
    }

    @Override
    public void draw(Canvas canvas) {
        if (boxPaint != null) {
            // The box fills the whole sticker size with rounded corners, and the pooled rect is
            // recycled after drawing.
            MultiRect r = MultiRect.obtainFromInts(0, 0, getSize().width, getSize().height);
            canvas.drawRoundRect(r, CORNER_RADIUS, CORNER_RADIUS, boxPaint);
            r.recycle2();
        }
        ImageSize imageSize = imageSource.getSize();
        Bitmap bitmap = imageSource.getBitmap();

        // Without a loaded bitmap, nothing beyond the box is drawn.
        if (bitmap == null) {
            return;
        }

        int index = iconAlignment.ordinal();
        if (index == 0) {
            MultiRect r = MultiRect.obtain(this.padding, this.padding,
                    this.padding + (float) imageSize.width, this.padding + (float) imageSize.height);
            Paint drawPaint = new Paint();
            drawPaint.setAntiAlias(true);
            canvas.drawBitmap(bitmap, null, r, drawPaint);
            r.recycle2();

            String text = getText();
            // Centers the text horizontally and lifts its bottom edge to sit padding above the
            // sticker's bottom.
            float x = this.getSize().width / 2.0f - getTextBounds().centerX();
            float y = (float) this.getSize().height - getTextBounds().bottom - padding;
            canvas.drawText(text, x, y, this.textPaint);
        } else if (index == 1) {
            MultiRect r = MultiRect.obtain(this.padding, this.padding,
                    this.padding + (float) imageSize.width, this.padding + (float) imageSize.height);
            Paint drawPaint = new Paint();
            drawPaint.setAntiAlias(true);
            canvas.drawBitmap(bitmap, null, r, drawPaint);
            r.recycle2();

            String text = getText();
            // Right-aligns the text, keeping padding on the right, and puts its top 115 below the
            // top padding.
            float x = (float) this.getSize().width - getTextBounds().right - padding;
            float y = 115 - getTextBounds().top + padding;
            canvas.drawText(text, x, y, this.textPaint);
        }
    }

    /**
     * Corner radius of the rounded box
     */
    public static final float CORNER_RADIUS = 210.0F;

    /**
     * Shared by the paint and the bounds measurement, so the measured bounds match the drawn text.
     */
    public static final float fontSize = 320.0F;

    public enum IconAlignment {
        Top,
        Left;

        IconAlignment() {
        }
    }

    public static final class Companion {
        public Companion(DefaultConstructorMarker marker) {
        }
    }
}
