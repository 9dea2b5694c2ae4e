/*
 * Schedules and receives a repeating rate-us reminder. scheduleReminder and cancelReminder build
 * the same broadcast PendingIntent aimed at this receiver with request code 1, so a cancel matches
 * the alarm that was set. Each broadcast shows a rate-us notification that opens HomeActivity when
 * tapped.
 */
package com.bralevia.matrubharti.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.bralevia.matrubharti.HomeActivity;
import com.bralevia.matrubharti.R;
import com.bralevia.matrubharti.common.NotificationHelper;

import java.util.Random;

@SuppressWarnings("WeakerAccess")
public class ReminderReceiver extends BroadcastReceiver {

    /**
     * The flag argument is used as the request code; both callers pass 1.
     */
    private PendingIntent createPendingIntent(Context context, int flag) {
        Intent intent = new Intent(context, ReminderReceiver.class);
        return PendingIntent.getBroadcast(context, flag, intent,
                PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    public void cancelReminder(Context context) {
        PendingIntent pIntent = createPendingIntent(context, 1);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(pIntent);
    }

    public void scheduleReminder(Context context) {
        // The first alarm fires three days from now (3 × 86,400,000 ms) and then about every three
        // days. It is inexact so the system can batch it, and RTC_WAKEUP wakes the device.
        PendingIntent pIntent = createPendingIntent(context, 1);
        // three days
        long rateUsSlot = 259200000L;
        long firstSlot = System.currentTimeMillis() + rateUsSlot;
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.setInexactRepeating(AlarmManager.RTC_WAKEUP, firstSlot, rateUsSlot, pIntent);
    }

    public void onReceive(Context context, Intent intent) {

        Intent homeIntent = new Intent(context, HomeActivity.class);
        // A random request code gives each notification its own PendingIntent instead of updating
        // the previous one.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, new Random().nextInt(),
                homeIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        NotificationHelper.showNotification(context, context.getResources().getString(R.string.rate_us), pendingIntent);
    }
}
