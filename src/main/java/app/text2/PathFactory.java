package app.text2;

import android.graphics.Path;

import q3.a_2;
import r3.i_2;

/**
 * Each invoke returns a new, empty Path. INSTANCE shares the factory, not a path.
 */
public final class PathFactory extends i_2 implements a_2 {
    public static final PathFactory INSTANCE = new PathFactory();
    public PathFactory() {
        super(0);
    }

    @Override
    public Object invoke() {
        return new Path();
    }
}
