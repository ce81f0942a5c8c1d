/*
 * Supplies the default weather-sticker text as a one-argument function: given a Context, it
 * returns the localized default temperature string.
 */
package ly.img.android.pesdk.backend.sticker_smart;

import android.content.Context;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class DefaultTextProvider extends Lambda implements Function1 {
    public static final DefaultTextProvider INSTANCE = new DefaultTextProvider();

    @Override
    public Object invoke(Object o) {
        // A null context or a null resource string falls back to the fixed placeholder below.
        Context context = (Context) o;
        if (context != null) {
            String text = context.getString(com.viddy_videoeditor.R.string.imgly_smart_sticker_temperature_default_text);
            if (text != null) {
                return text;
            }
        }
        return "Wait...";
    }

    public DefaultTextProvider() {
        super(1);
    }
}
