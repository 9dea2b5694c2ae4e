/*
 * Timeout guard for an asynchronous task: when run, it acts only if the Future is still pending,
 * so a finished or cancelled task triggers nothing.
 */
package billing;

import com.google.android.gms.internal.play_billing.zzb;

import java.util.concurrent.Future;

/**
 * Cancels the future if it is still running and then runs the optional timeout action.
 */
public final class TimeoutCanceller implements Runnable {
    public final Future future;
    public final Runnable timeoutAction;

    public TimeoutCanceller(Future future, Runnable runnable) {
        this.future = future;
        this.timeoutAction = runnable;
    }

    @Override
    public final void run() {
        Future future = this.future;
        Runnable runnable = this.timeoutAction;
        if (!future.isDone() && !future.isCancelled()) {
            // cancel(true) allows the thread running the task to be interrupted; the log line and
            // the action follow only in this branch.
            future.cancel(true);
            zzb.zzj("BillingClient", "Async task is taking too long, cancel it!");
            if (runnable != null) {
                runnable.run();
            }
        }
    }
}
