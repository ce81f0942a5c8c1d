/*
 * Resolves color state lists and drawables from styled attribute arrays, preferring the
 * AppCompatResources lookup by resource id and falling back to the array's own value. It also
 * compares the configured font scale against two thresholds.
 */
package ui.text;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;

import androidx.appcompat.widget.TintTypedArray;

import androidx.appcompat.content.res.AppCompatResources;

public class AppearanceResources {

    /**
     * Prefers the ColorStateList that AppCompatResources resolves from the attribute's resource id. It
     * falls back to the typed array's own value when there is no resource id or the lookup returns
     * null.
     */
    public static ColorStateList getColorStateListCompat(Context context, TintTypedArray typedArray, int index) {
        if (typedArray.hasValue(index)) {
            final int resourceId = typedArray.getResourceId(index, 0);
            // getResourceId gives its default of 0 when the attribute holds no resource, for
            // example an inline color, so only the array itself can supply that value.
            if (resourceId != 0) {

                ColorStateList value = AppCompatResources.getColorStateList(
                        context, resourceId);

                if (value != null) {
                    return value;
                }
            }
        }

        return typedArray.getColorStateList(index);
    }

    /**
     * Same lookup as getColorStateListCompat, but over a plain TypedArray; TextAppearance reads
     * its text and shadow colors through it.
     */
    public static ColorStateList getColorStateList(Context context, TypedArray array, int index) {
        if (array.hasValue(index)) {
            final int resourceId = array.getResourceId(index, 0);
            if (resourceId != 0) {

                ColorStateList value = AppCompatResources.getColorStateList(context, resourceId);

                if (value != null) {
                    return value;
                }
            }
        }

        return array.getColorStateList(index);
    }

    /**
     * Uses the same order for drawables: AppCompatResources first, then the array's own value.
     */
    public static Drawable getDrawableCompat(Context context, TypedArray array, int index) {
        if (array.hasValue(index)) {

            // Without a resource id, or when AppCompatResources returns null, the array's own
            // drawable is returned, which may itself be null.
            final int resourceId = array.getResourceId(index, 0);
            if (resourceId != 0) {
                Drawable value = AppCompatResources.getDrawable(context, resourceId);

                if (value != null) {
                    return value;
                }
            }
        }

        return array.getDrawable(index);
    }

    /**
     * True from 1.3 times the default text size upward, so any scale that passes
     * isExtraLargeFontScale passes this one as well.
     */
    public static boolean isLargeFontScale(Context context) {
        final float value = context.getResources().getConfiguration().fontScale;
        return value >= 1.3f;
    }

    /**
     * True only at a font scale of 2.0 or more.
     */
    public static boolean isExtraLargeFontScale(Context context) {
        final float value = context.getResources().getConfiguration().fontScale;
        return value >= 2.0f;
    }
}
