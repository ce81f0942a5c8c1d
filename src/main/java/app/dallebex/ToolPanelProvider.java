/*
 * Builds a new DefaultImageProgram on each invoke() of the shared INSTANCE, a no-argument
 * function. Anything thrown while building it leaves invoke() as the same object, not wrapped, by
 * way of rethrow.
 */
package app.dallebex;

import app.render.program.DefaultImageProgram;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class ToolPanelProvider extends Lambda implements Function0 {
    public static final ToolPanelProvider INSTANCE = new ToolPanelProvider();

    @Override
    public Object invoke() {
        try {
            return new DefaultImageProgram();
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    public ToolPanelProvider() {
        super(0);
    }

    // Rethrows a checked exception without declaring it
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
