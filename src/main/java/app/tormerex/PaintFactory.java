/*
 * Supplies a new Paint with bitmap filtering and anti-aliasing on each call. It is passed to
 * Kotlin lazy, so each renderer builds its own Paint on first use.
 */
package app.tormerex;

import android.graphics.Paint;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class PaintFactory extends Lambda implements Function0 {
    public static final PaintFactory INSTANCE = new PaintFactory();

    public PaintFactory() {
        super(0);
    }

    @Override
    public Object invoke() {
        Paint paint = new Paint();
        paint.setFilterBitmap(true);
        paint.setAntiAlias(true);

        return paint;
    }
}
