/*
 * Contract for objects that can be returned to a starting state.
 */
package app.geometry;

public interface Resettable {
    void reset();
}
