/*
 * Declares one callback, c, that takes a single T value.
 */
package m6;

public interface e_2<T> {
    void c(T object);
}
