// Stand-in for Google Play services Tasks (play-services-tasks) OnCompleteListener, a Task listener.
package com.google.android.gms.tasks;

public interface OnCompleteListener<TResult> {
    void onComplete(Task<TResult> task);
}
