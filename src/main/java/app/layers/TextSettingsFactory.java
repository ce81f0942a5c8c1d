/*
 * Supplies the initial TextWrapper for TextLayer's lazy paint; each invoke() returns a new wrapper
 * with wrapWithoutSpaces off and autoRelayout on.
 */
package app.layers;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import linebreak.TextWrapper;

public final class TextSettingsFactory extends Lambda implements Function0 {
    public static final TextSettingsFactory instance = new TextSettingsFactory();

    public TextSettingsFactory() {
        super(0);
    }

    @Override
    public Object invoke() {
        TextWrapper textPaint = new TextWrapper();
        textPaint.wrapWithoutSpaces = false;
        textPaint.autoRelayout = true;

        return textPaint;
    }
}
