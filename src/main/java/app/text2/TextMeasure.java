/*
 * Measures the outline bounds of a string drawn in one typeface. A TextPaint and a Path are each
 * created on first use and then reused. They use LazyThreadSafetyMode.NONE, so creation is not
 * locked and one instance should stay on one thread. measureBounds sets size and alignment on the
 * shared paint, builds the text path at the origin and writes its bounds into a MultiRect,
 * optionally scaling the height.
 */
package app.text2;

import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Typeface;
import android.text.TextPaint;

import app.geometry.MultiRect;
import asset.FontAsset;

import java.util.Objects;

import kotlin.jvm.internal.Intrinsics;
import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.LazyThreadSafetyMode;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class TextMeasure {
    public final Lazy path$delegate;
    public final Lazy paint$delegate;
    public final Typeface typeface;


    public TextMeasure(Typeface typeface) {
        this.typeface = typeface;
        this.path$delegate = LazyKt.lazy(LazyThreadSafetyMode.NONE, PathFactory.INSTANCE);
        this.paint$delegate = LazyKt.lazy(LazyThreadSafetyMode.NONE, new TextPaintFactory());
    }

    /**
     * The font must be non-null and must give a non-null typeface, or the Kotlin checks throw.
     */
    public TextMeasure(FontAsset fontAsset) {
        this(typefaceOf(fontAsset));
    }

    private static Typeface typefaceOf(FontAsset fontAsset) {
        Intrinsics.checkNotNullParameter(fontAsset, "font");
        Typeface typeface = fontAsset.getTypeface();
        Intrinsics.checkNotNullExpressionValue(typeface, "font.typeface");
        return typeface;
    }

    public final TextPaint getPaint() {
        return (TextPaint) this.paint$delegate.getValue();
    }

    /**
     * The last argument is a bit mask of defaults: bit 4 takes the rect from the MultiRect pool,
     * bit 8 sets the height factor to 1, and bit 16 sets left alignment. For example, i = 12 uses
     * a pooled rect and factor 1 but keeps the passed alignment. The paint keeps the size and
     * alignment set here until the next call.
     */
    public static MultiRect measureBounds(TextMeasure textMeasure, String str, float fontSize, MultiRect multiRect, float f2, Paint.Align align, int i) {
        if ((i & 4) != 0) {
            multiRect = MultiRect.obtainFromPool();
            Intrinsics.checkNotNullExpressionValue(multiRect, "MultiRect.obtain()");
        }
        if ((i & 8) != 0) {
            f2 = 1.0f;
        }
        if ((i & 16) != 0) {
            align = Paint.Align.LEFT;
        }
        Objects.requireNonNull(textMeasure);
        Intrinsics.checkNotNullParameter(str, "str");
        Intrinsics.checkNotNullParameter(multiRect, "destinationRect");
        Intrinsics.checkNotNullParameter(align, "alignment");
        TextPaint paint = textMeasure.getPaint();
        paint.setTextSize(fontSize);
        paint.setTextAlign(align);
        // The text is placed with its baseline at y = 0, so glyph parts above the baseline give a
        // negative top in the bounds.
        paint.getTextPath(str, 0, str.length(), 0.0f, 0.0f, (Path) textMeasure.path$delegate.getValue());
        ((Path) textMeasure.path$delegate.getValue()).computeBounds(multiRect, true);
        // setHeight is given the height times f2, for example 20 * 1.5 = 30. This step is skipped at the
        // default factor of 1.
        if (f2 != 1.0f) {
            multiRect.setHeight(multiRect.height() * f2);
        }
        return multiRect;
    }

    /**
     * Creates the shared paint with this instance's typeface and antialiasing on, the first time
     * getPaint is called.
     */
    private final class TextPaintFactory extends Lambda implements Function0 {
        public TextPaintFactory() {
            super(0);
        }

        @Override
        public Object invoke() {
            TextPaint textPaint = new TextPaint();
            textPaint.setTypeface(typeface);
            textPaint.setAntiAlias(true);
            textPaint.setFilterBitmap(true);
            textPaint.setTextAlign(Paint.Align.LEFT);
            return textPaint;
        }
    }
}
