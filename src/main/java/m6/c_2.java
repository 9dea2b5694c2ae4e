/*
 * Declares error, p6.b_2 handoff and completion callbacks.
 */
package m6;

public interface c_2 {
    void a(Throwable error);

    void b(p6.b_2 subscription);

    void onComplete();
}
