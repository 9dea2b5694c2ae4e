// Stand-in for Google Play services Tasks (play-services-tasks) OnCanceledListener, a Task listener.
package com.google.android.gms.tasks;

public interface OnCanceledListener {
    void onCanceled();
}
