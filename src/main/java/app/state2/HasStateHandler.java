/*
 * Exposes the StateHandler2 an object works with through one getter.
 */
package app.state2;

public interface HasStateHandler {
    StateHandler2 getStateHandler();
}
