/*
 * Shared predicate that keeps DayKey items whose isLocked is true; any other object type throws
 * ClassCastException.
 */
package handlers;

import app.state.DayKey;

import java.util.function.Predicate;

public final class ShownMediaFilter implements Predicate {

    public static final ShownMediaFilter INSTANCE = new ShownMediaFilter();

    @Override
    public final boolean test(Object obj) {
        return ((DayKey) obj).isLocked;
    }
}
