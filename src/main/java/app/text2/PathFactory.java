/*
 * Supplies a new empty android.graphics.Path on each invoke; TextMeasure uses the shared INSTANCE
 * as the initializer of its lazy path.
 */
package app.text2;

import android.graphics.Path;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class PathFactory extends Lambda implements Function0 {
    public static final PathFactory INSTANCE = new PathFactory();
    public PathFactory() {
        super(0);
    }

    @Override
    public Object invoke() {
        return new Path();
    }
}
