/*
 * Extends k8.b_2 and redeclares d taking k8.c_2.
 */
package m6;

public interface i_2<T> extends k8.b_2<T> {
    @Override
    void d(k8.c_2 subscription);
}
