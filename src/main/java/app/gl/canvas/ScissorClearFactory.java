/*
 * Creates a fresh ScissorClear without a crop each time invoke runs; ScissorClear uses it to
 * initialise its shared current state.
 */
package app.gl.canvas;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class ScissorClearFactory extends Lambda implements Function0 {
    public static final ScissorClearFactory INSTANCE = new ScissorClearFactory();

    public ScissorClearFactory() {
        super(0);
    }

    @Override
    public Object invoke() {
        return new ScissorClear();
    }
}
