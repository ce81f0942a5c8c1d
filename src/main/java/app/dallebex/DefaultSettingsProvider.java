/*
 * Supplies a new BitmapSource built from GlBuffer.DEFAULT with the flag set to true each time the
 * shared INSTANCE is invoked as a no-argument function.
 */
package app.dallebex;

import app.gl.canvas.BitmapSource;
import app.gl.canvas.GlBuffer;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class DefaultSettingsProvider extends Lambda implements Function0 {
    public static final DefaultSettingsProvider INSTANCE = new DefaultSettingsProvider();

    @Override
    public Object invoke() {
        return new BitmapSource(GlBuffer.DEFAULT, true);
    }

    public DefaultSettingsProvider() {
        super(0);
    }
}
