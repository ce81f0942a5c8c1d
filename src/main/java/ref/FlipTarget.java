/*
 * A mutable holder whose public field can be read and replaced at any time.
 */
package ref;

/**
 * Holds one value.
 */
public final class FlipTarget {
    public Object value;

    public FlipTarget(Object value) {
        this.value = value;
    }
}
