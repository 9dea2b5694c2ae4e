package app.rx.hooks;

import java.util.Objects;
import java.util.concurrent.Callable;

import m6.r_2;

import q6.b_2;

import s6.d_2;

/**
 * Optional hooks that can replace a scheduler when it is created or when it is used.
 * If no hook is set, the original scheduler is used.
 */
public final class SchedulerPlugins {

    /**
     * Calls the associated hook function.
     *
     * @param <T> the hook's input value type
     * @param <R> the hook's return value type
     * @param f   the hook function
     * @param t   the value for the hook function
     * @return the value returned by the hook
     */
    static <T, R> R applyHook(d_2<T, R> f, T t) {
        try {
            return f.apply(t);
        } catch (Throwable e) {
            throw b_2.a(e);
        }
    }

    /**
     * Calls the associated hook function.
     *
     * @param f   the hook function
     * @param t   the value to hook
     * @return the value returned by the function
     */
    static r_2 applyCallableHook(d_2<Callable<r_2>, r_2> f, Callable<r_2> t) {
        // A hook that returns null fails here with a NullPointerException instead of handing null
        // on as a scheduler.
        return Objects.requireNonNull(applyHook(f, t), "Scheduler Callable returned null");
    }

    /**
     * Calls the given Callable to create a scheduler.
     *
     * @param f   the callable to call
     * @return the value returned by the callable
     */
    static r_2 invokeCallable(Callable<r_2> f) {
        try {
            // Checked exceptions from call() are converted by b_2.a. A null result raises an error
            // in the same way a null from a hook does.
            return Objects.requireNonNull(f.call(), "Scheduler Callable returned null");
        } catch (Throwable ex) {
            throw b_2.a(ex);
        }
    }

    /**
     * Initialize a scheduler by calling the Callable hook (if any).
     *
     * @param s the default Callable to call
     * @return the Scheduler returned
     */
    public static r_2 initScheduler(Callable<r_2> s) {
        Objects.requireNonNull(s, "scheduler == null");
        // The volatile field is read once into a local, so a hook that changes between the null
        // check and the call cannot cause a problem.
        d_2<Callable<r_2>, r_2> f = callableHandler;
        if (f == null) {
            // With no hook set, the default Callable is invoked directly.
            return invokeCallable(s);
        }
        return applyCallableHook(f, s);
    }

    /**
     * The hook function for converting a Scheduler instance into another.
     */
    private static volatile d_2<r_2, r_2> schedulerHandler;

    /**
     * The hook function for intercepting and creating Scheduler instances.
     */
    private static volatile d_2<Callable<r_2>, r_2> callableHandler;

    /**
     * Wraps a scheduler using the hook, if present.
     *
     * @param s the actual scheduler to wrap
     * @return the wrapped or original scheduler
     */
    public static r_2 wrapScheduler(r_2 s) {
        // A null scheduler is rejected even when no hook is installed.
        Objects.requireNonNull(s, "scheduler == null");
        // The hook is read once for the same reason as in initScheduler. With no hook, the
        // scheduler is returned unchanged.
        d_2<r_2, r_2> f = schedulerHandler;
        if (f == null) {
            return s;
        }
        return applyHook(f, s);
    }
}
