/*
 * Reads a text appearance style into fields and applies it to a TextPaint. applyToPaint sets the
 * font, color and shadow. The font comes either from a synchronous resource load or from a
 * fallback typeface that is replaced when an asynchronous load reports back. The typeface and
 * fontResolved fields are shared by every loading path: once fontResolved is true, later calls
 * reuse the stored typeface instead of fetching again.
 */
package ui.text;

import androidx.core.content.res.ResourcesCompat;
import com.google.android.material.R;
import com.google.android.material.resources.TextAppearanceFontCallback;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.util.Log;
import android.util.TypedValue;

public class TextAppearance {

    public float textSize;
    public final String fontFamily;
    public final int fontId;
    public final ColorStateList textColor;
    public final ColorStateList shadowColor;
    public final float shadowDx;
    public final float shadowDy;
    public final float shadowRadius;
    public final int textStyle;
    public final int typefaceIndex;
    public final boolean hasLetterSpacing;
    public final float letterSpacing;
    public boolean fontResolved = false;
    public Typeface typeface;

    public TextAppearance(Context context, int id) {

        // The numeric indexes below are positions within R.styleable.TextAppearance.
        final TypedArray appearance = context.obtainStyledAttributes(id, R.styleable.TextAppearance);

        textSize = appearance.getDimension(0, 0.0f);

        textColor = AppearanceResources.getColorStateList(context, appearance, 3);
        AppearanceResources.getColorStateList(context, appearance, 4);
        AppearanceResources.getColorStateList(context, appearance, 5);
        textStyle = appearance.getInt(2, Typeface.NORMAL);
        typefaceIndex = appearance.getInt(1, 1);

        // Index 12 takes precedence over 10 when it is set, and both the font resource id and the
        // family string are read from the chosen index.
        final int fontFamilyIndex = appearance.hasValue(12) ?
                12 :
                10;
        // 0 means no font resource; startFontLoad then treats the font as resolved at once.
        fontId = appearance.getResourceId(fontFamilyIndex, 0);
        fontFamily = appearance.getString(fontFamilyIndex);
        appearance.getBoolean(14, false);
        shadowColor = AppearanceResources
                .getColorStateList(context, appearance, 6);

        shadowDx = appearance.getFloat(7, 0);
        shadowDy = appearance.getFloat(8, 0);
        shadowRadius = appearance.getFloat(9, 0);

        // The first array is recycled before the second is obtained, and none of its values are
        // read after this point.
        appearance.recycle();
        // Letter spacing is read from the platform attribute in its own array, so hasLetterSpacing
        // records whether it was set at all and the paint's spacing is left alone otherwise.
        final TypedArray spacing = context.obtainStyledAttributes(id, new int[]{android.R.attr.letterSpacing});
        hasLetterSpacing = spacing.hasValue(0);
        letterSpacing = spacing.getFloat(0, 0);
        spacing.recycle();
    }

    public void startFontLoad(Context context, TextAppearanceFontCallback callback) {

        // A font that loads synchronously fills typeface and fontResolved here; otherwise a
        // fallback typeface is put in place first.
        if (isFontAvailable(context)) {
            this.loadTypeface(context);
        } else {
            ensureTypeface();
        }

        if (fontId == 0) {
            this.fontResolved = true;
        }

        // With nothing left to fetch, the callback gets the current typeface at once with
        // fromCache set to true.
        if (fontResolved) {
            callback.onFontRetrieved(this.typeface, true);
            return;
        }

        try {
            ResourcesCompat.FontCallback resCallback = new ResourcesCompat.FontCallback() {

                @Override
                public void onFontRetrievalFailed(int reason) {
                    fontResolved = true;
                    callback.onFontRetrievalFailed(reason);
                }

                @Override
                public void onFontRetrieved(Typeface tf) {
                    typeface = Typeface.create(tf, textStyle);
                    fontResolved = true;
                    callback.onFontRetrieved(typeface, false);
                }
            };

            // A restricted context cannot load fonts, so failure reason -4 is reported through
            // resCallback, which also marks the font resolved.
            if (!context.isRestricted()) {
                ResourcesCompat.getFont(context,
                        fontId, resCallback, null);
            } else {
                resCallback.callbackFailAsync(-4, null);
            }
        } catch (Resources.NotFoundException e) {
            fontResolved = true;
            callback.onFontRetrievalFailed(1);
        } catch (Exception e) {
            Log.d("TextAppearance", "Error loading font " + fontFamily, e);
            fontResolved = true;
            callback.onFontRetrievalFailed(-3);
        }
    }

    /**
     * True only when a font id is set, the context is unrestricted and the synchronous getFont
     * returns a typeface.
     */
    public final boolean isFontAvailable(Context context) {
        Typeface original = null;

        if (fontId != 0 && !context.isRestricted()) {
            original = ResourcesCompat.getFont(context, fontId, new TypedValue(), 0, null);
        }

        return original != null;
    }

    /**
     * In the fallback branch the paint gets the fallback typeface right away, and startFontLoad
     * receives the paint and the caller's callback wrapped in ApplyFontCallback.
     */
    public void applyFont(Context context, TextPaint textPaint, TextAppearanceFontCallback callback) {
        if (isFontAvailable(context)) {
            Typeface loaded = this.loadTypeface(context);
            applyTypefaceToPaint(textPaint, loaded);
        } else {
            ensureTypeface();
            applyTypefaceToPaint(textPaint, typeface);
            startFontLoad(context, new ApplyFontCallback(this, textPaint, callback));
        }
    }

    /**
     * Keeps an existing typeface; otherwise tries the family name, then a generic face by
     * typefaceIndex (1 sans serif, 2 serif, 3 monospace, anything else default). The constructor's
     * default index of 1 gives sans serif.
     */
    public final void ensureTypeface() {
        if (typeface != null) {
            return;
        }

        if (fontFamily != null) {
            typeface = Typeface.create(fontFamily, textStyle);
        }

        if (typeface == null) {
            final Typeface typeface;
            switch (typefaceIndex) {
                case 1:
                    typeface = Typeface.SANS_SERIF;
                    break;
                case 2:
                    typeface = Typeface.SERIF;
                    break;
                case 3:
                    typeface = Typeface.MONOSPACE;
                    break;
                default:
                    typeface = Typeface.DEFAULT;
                    break;
            }

            this.typeface = Typeface.create(typeface, textStyle);
        }
    }

    /**
     * After the first call the result is fixed by fontResolved: a failed or null load still ends
     * with the ensureTypeface fallback, and later calls return it without refetching.
     */
    public Typeface loadTypeface(Context context) {
        if (fontResolved) {
            return typeface;
        }

        if (!context.isRestricted()) {
            try {
                typeface = ResourcesCompat.getFont(context, fontId);

                if (typeface != null) {
                    // The requested textStyle is applied on top of the loaded font.
                    typeface = Typeface.create(typeface, textStyle);
                }
            } catch (UnsupportedOperationException | Resources.NotFoundException e) {
                // fall back to the default typeface below
            } catch (Exception e) {
                Log.d("TextAppearance", "Error loading font " + fontFamily, e);
            }
        }

        ensureTypeface();
        fontResolved = true;
        return typeface;
    }

    /**
     * Color is picked for the paint's drawableState, or the list's default color for that state;
     * with no list the text is black and the shadow color is 0.
     */
    public void applyToPaint(Context context, TextPaint textPaint, TextAppearanceFontCallback callback) {
        applyFont(context, textPaint, callback);
        textPaint.setColor(textColor != null ?
                textColor.getColorForState(textPaint.drawableState, textColor.getDefaultColor())
                : Color.BLACK);
        textPaint.setShadowLayer(shadowRadius, shadowDx, shadowDy, shadowColor != null ?
                shadowColor.getColorForState(
                        textPaint.drawableState, shadowColor.getDefaultColor())
                : 0);
    }

    public void applyTypefaceToPaint(TextPaint textPaint, Typeface typeface) {
        textPaint.setTypeface(typeface);
        // fake holds the requested style bits the typeface lacks; for example, textStyle 3 (bold
        // italic) on a bold typeface gives 2, so no fake bold but a skew of -0.25 for italic.
        int fake = textStyle & ~typeface.getStyle();
        textPaint.setFakeBoldText((fake & Typeface.BOLD) != 0);
        textPaint.setTextSkewX((fake & Typeface.ITALIC) != 0 ? -0.25f : 0);
        textPaint.setTextSize(textSize);
        if (hasLetterSpacing) {
            textPaint.setLetterSpacing(letterSpacing);
        }
    }
}
