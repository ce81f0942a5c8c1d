/*
 * Shared predicate that keeps DayKey items whose isEnabled is false; any other object type throws
 * ClassCastException.
 */
package handlers;

import app.state.DayKey;

import java.util.function.Predicate;

public final class NonHiddenMediaFilter implements Predicate {
    public static final NonHiddenMediaFilter INSTANCE = new NonHiddenMediaFilter();

    @Override
    public final boolean test(Object obj) {
        return !((DayKey) obj).isEnabled;
    }
}
