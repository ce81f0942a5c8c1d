/*
 * Generic holder exposing one value through a getter and a setter.
 */
package app.state2;

public interface ValueHolder<T> {
    T getValue();

    void setValue(T value);
}
