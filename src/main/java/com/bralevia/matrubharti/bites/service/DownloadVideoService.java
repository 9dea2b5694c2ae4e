/*
 * Runs a foreground service that downloads one video at a time from its URL into the download
 * folder. It shows a progress notification with a Cancel action and scans the finished file into
 * the media store. onStartCommand accepts a request only while nothing is queued or downloading,
 * builds the notification and starts a DownloadTask, whose background step is downloadFile. The
 * static isDownloading flag is the shared cancel signal: NotificationCancelReceiver clears it, the
 * copy loop and onProgressUpdate check it, and onCreate resets it. The notification manager and
 * builder are set in onStartCommand, and the task reuses them to update and then remove the same
 * notification.
 */
package com.bralevia.matrubharti.bites.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.IBinder;

import androidx.core.content.ContextCompat;

import com.bralevia.matrubharti.R;
import com.bralevia.matrubharti.bites.objects.VideoDownloadModel;
import com.bralevia.matrubharti.common.FileUtils;
import com.bralevia.matrubharti.common.UserPrefs;
import com.bralevia.matrubharti.common.StringUtilsKt;
import com.bralevia.matrubharti.common.ToastUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Date;

public class DownloadVideoService extends Service {

    /**
     * Static so that the receiver, which holds no reference to a service instance, can clear it.
     * It is set to true when a request is accepted.
     */
    public static boolean isDownloading = false;
    /**
     * Holds the accepted model until its task finishes. onStartCommand adds only when this list is
     * empty and nothing is downloading, so it holds at most one entry.
     */
    private ArrayList<VideoDownloadModel> pendingDownloads = new ArrayList<>();
    /**
     * Created only to read the locale for the wait message.
     */
    private UserPrefs settings;

    /**
     * Kept so that onDestroy can cancel the running task.
     */
    private DownloadTask downloadTask;

    private NotificationManager notificationManager;
    /**
     * Shared with DownloadTask, which updates this builder's progress and reposts it under the
     * same ID.
     */
    private Notification.Builder notificationBuilder;

    public DownloadVideoService() {

    }

    /**
     * Lets downloadFile, which runs on the worker thread, report percentages without depending on
     * AsyncTask.
     */
    private interface DownloadProgressListener {
        void onProgress(int progress);
    }

    /**
     * A static nested class can be instantiated from the Cancel action's broadcast without an
     * enclosing service instance.
     */
    public static class NotificationCancelReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // The ID comes from the extra put in onStartCommand; 0 is used if the extra is
            // missing.
            int notificationId = intent.getIntExtra("notificationId", 0);
            // Clearing the flag makes the copy loop stop at its next chunk and delete the partial
            // file.
            isDownloading = false;
            ((NotificationManager) context.getSystemService(NOTIFICATION_SERVICE)).cancel(notificationId);
            // Stopping the service runs onDestroy, which also cancels the task.
            context.stopService(new Intent(context, DownloadVideoService.class));
        }
    }

    /**
     * Returns the output file when the copy completes, and returns null, removing any partial
     * file, if the download failed or was cancelled.
     */
    private File downloadFile(VideoDownloadModel model, DownloadProgressListener progressListener) {
        String url = model.getFileUrl();
        String fileName = model.getFileName();

        File outputFile = null;

        try {
            // Url Connection Object
            URL url2 = new URL(url);
            URLConnection connection = url2.openConnection();

            // this will be useful so that you can show a tipical 0-100% progress bar
            connection.connect();

            // input stream to read file - with 8k buffer
            InputStream input = new BufferedInputStream(url2.openStream());
            // getContentLength returns -1 when the server sends no length, and that turns off the
            // percentage reporting below.
            int fileLength = connection.getContentLength();
            outputFile = new File(FileUtils.getDownloadPath() + File.separator + fileName);

            // An existing file whose size already equals the reported length is returned without
            // downloading; for example, a 5,000,000-byte file with a Content-Length of 5,000,000.
            // An unknown length of -1 never matches.
            if (outputFile.length() == fileLength)
                return outputFile;

            // An existing file of a different size is replaced by an empty one, so the copy starts
            // from zero.
            if (outputFile.exists()) {
                outputFile.delete();
                outputFile.createNewFile();
            }

            // Output stream to write file
            OutputStream output = new FileOutputStream(outputFile.getAbsoluteFile());

            byte data[] = new byte[1024];
            long total = 0;
            int percentage = 0;
            int count;

            while ((count = input.read(data)) != -1) {
                // Checked before each chunk is written, so on cancel only the chunks already
                // written exist, and they are deleted.
                if (!isDownloading) {
                    output.close();
                    input.close();
                    outputFile.delete();
                    return null;
                }
                total += count;
                // publishing the progress....
                if (fileLength > 0) // only if total length is known
                {
                    // total is a long, so the multiplication does not overflow for large files.
                    // For a 10,000-byte file where each read returns 1,024 bytes, reports come at
                    // 10, 30, 51, 71 and 92 percent.
                    int p = (int) (total * 100 / fileLength);
                    // next report only once progress has moved past this step plus 10 percent
                    if (p > percentage) {
                        percentage = p + 10;
                        progressListener.onProgress(p);
                    }
                }
                output.write(data, 0, count);
            }

            // Close streams
            output.flush();
            output.close();
            input.close();
        } catch (IOException e) {
            e.printStackTrace();
            if (outputFile != null) {
                // On an I/O error the partial file is deleted and null is returned, which
                // onPostExecute handles the same way as a cancel.
                outputFile.delete();
                outputFile = null;
            }
        }

        return outputFile;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // The service is start-only; binding to it throws.
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        isDownloading = false;
        // A new instance starts idle with an empty queue, clearing any flag left by an earlier
        // instance.
        pendingDownloads = new ArrayList<>();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // cancel(true) interrupts the worker, and a cancelled AsyncTask skips onPostExecute.
        if (downloadTask != null)
            downloadTask.cancel(true);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            // Accepts a request only when the queue is empty and nothing is downloading; otherwise
            // the user is asked to wait.
            if (!(pendingDownloads.size() != 0 || isDownloading)) {
                VideoDownloadModel model = intent.getParcelableExtra("VideoDownloadModel");
                isDownloading = true;

                notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                notificationBuilder = new Notification.Builder(this);

                // Whole seconds of the current time, kept within int range by the modulo before
                // the cast. The value serves as the notification ID, the foreground ID and the
                // cancel extra.
                int notificationId = (int) ((new Date().getTime() / 1000L) % Integer.MAX_VALUE);

                Intent i = new Intent(getApplicationContext(), NotificationCancelReceiver.class);
                i.setAction("Action_Cancel");
                i.putExtra("notificationId", notificationId);
                // Request code 0 with FLAG_CANCEL_CURRENT replaces any earlier pending intent, so
                // the Cancel button carries this notification's ID.
                PendingIntent bp = PendingIntent.getBroadcast(getApplicationContext(), 0, i, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_CANCEL_CURRENT);

                notificationBuilder
                        .setAutoCancel(true)
                        .setWhen(System.currentTimeMillis())
                        .setSmallIcon(R.drawable.ic_notification)
                        .setLargeIcon(BitmapFactory.decodeResource(getApplicationContext().getResources(), R.mipmap.ic_launcher))
                        .setTicker("Downloading...")
                        .setContentTitle("Downloading")
                        .setContentText(model.getFileName())
                        .setContentInfo("-")
                        .setOngoing(true)
                        .setPriority(Notification.PRIORITY_HIGH)
                        .addAction(new Notification.Action(android.R.drawable.ic_menu_close_clear_cancel, "Cancel", bp))
                        .setColor(ContextCompat.getColor(getApplicationContext(), R.color.primaryDark))
                        .setProgress(100, 0, false);

                // On Android 8.0 and later a notification needs a channel. The channel ID is set
                // on the builder before build, and the channel is registered before notify.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    NotificationChannel notificationChannel = new NotificationChannel("default", "ChannelDownload", NotificationManager.IMPORTANCE_LOW);
                    notificationChannel.enableVibration(false);
                    notificationBuilder.setChannelId("default");
                    notificationManager.createNotificationChannel(notificationChannel);
                }

                Notification notification = notificationBuilder.build();

                notificationManager.notify(notificationId, notification);

                // Reusing the same ID makes the notification already posted the foreground one.
                startForeground(notificationId, notification);

                model.setNotificationID(notificationId);
                pendingDownloads.add(model);


                // With no network, the toast is the only step taken; isDownloading and the queued
                // model stay as they were set above.
                if (StringUtilsKt.isNetworkAvailable(getApplicationContext())) {

                    ToastUtils.showToast(getApplicationContext(), R.string.video_download_start);

                    downloadTask = new DownloadTask(model, notificationId);
                    downloadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                } else {

                    ToastUtils.showToast(getApplicationContext(), R.string.msg_no_internet);
                }
            } else {
                if (getBaseContext() != null) {
                    settings = new UserPrefs(getBaseContext());

                    // Substring checks on the locale, in the order gu, hi, mr, pick a Gujarati,
                    // Hindi or Marathi wait message; any other locale gets English.
                    if (settings.getEffectiveLocale().contains("gu")) {
                        ToastUtils.showTextToast(getApplicationContext(), "કૃપા કરીને ડાઉનલોડ પૂર્ણ થાય ત્યાં સુધી રાહ જુઓ.");
                    } else if (settings.getEffectiveLocale().contains("hi")) {
                        ToastUtils.showTextToast(getApplicationContext(), "कृपया डाउनलोड पूरा होने तक प्रतीक्षा करें।");
                    } else if (settings.getEffectiveLocale().contains("mr")) {
                        ToastUtils.showTextToast(getApplicationContext(), "कृपया डाउनलोड पूर्ण होईपर्यंत प्रतीक्षा करा.");
                    } else {
                        ToastUtils.showTextToast(getApplicationContext(), "Please wait till downloading complete");
                    }

                }
            }
        }
        // After the process is killed, the system may recreate the service and call this with a
        // null intent, which the outer check skips.
        return START_STICKY;
    }

    /**
     * Runs one download. The listener is made on the main thread in onPreExecute, downloadFile
     * runs in the background, and progress and the result come back on the main thread.
     */
    private class DownloadTask extends AsyncTask<Void, Integer, File> {

        private DownloadProgressListener progressListener;
        private int notificationId;
        private VideoDownloadModel model;

        DownloadTask(VideoDownloadModel model, int notificationId) {
            this.model = model;
            this.notificationId = notificationId;
        }

        @Override
        protected File doInBackground(Void... voids) {
            // progressListener is already set here, because onPreExecute runs before
            // doInBackground.
            return downloadFile(model, progressListener);
        }

        @Override
        protected void onPostExecute(File result) {
            super.onPostExecute(result);
            // A null result cancels the notification, removes the model from the queue and stops
            // the service.
            if (result == null) {
                notificationManager.cancel(notificationId);
                pendingDownloads.remove(model);
                isDownloading = false;
                stopSelf();
            } else {
                // Success also removes the progress notification. The scan makes the file visible
                // to media apps, and its completion callback does nothing.
                notificationManager.cancel(notificationId);
                MediaScannerConnection.scanFile(getApplicationContext(), new String[]{result.getAbsolutePath()},
                        null, new MediaScannerConnection.OnScanCompletedListener() {
                            public void onScanCompleted(String path, Uri uri) {

                            }
                        });

                pendingDownloads.remove(model);
                // The service stops once no downloads remain.
                if (pendingDownloads.size() == 0) {
                    stopSelf();
                } else {

                    if (StringUtilsKt.isNetworkAvailable(getApplicationContext())) {
                        downloadTask = new DownloadTask(pendingDownloads.get(0), pendingDownloads.get(0).getNotificationID());
                        downloadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    } else {

                        ToastUtils.showToast(getApplicationContext(), R.string.msg_no_internet);
                    }

                }
            }

        }

        @Override
        protected void onProgressUpdate(Integer... progress) {
            super.onProgressUpdate(progress);
            // The copy loop in downloadFile checks the flag and stops once it is cleared.
            if (!isDownloading || isCancelled()) {
                // cancel(true) marks the task cancelled and interrupts its thread, so
                // onPostExecute does not run for it.
                cancel(true);
            } else {
                // Updating the shared builder and reposting under the same notificationId replaces
                // the notification instead of adding a new one.
                notificationBuilder.setProgress(100, progress[0], false);
                notificationBuilder.setContentInfo(String.valueOf(progress[0]));
                notificationBuilder.setContentText(model.getFileName());

                notificationManager.notify(notificationId, notificationBuilder.build());
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressListener = new DownloadProgressListener() {
                @Override
                public void onProgress(int progress) {
                    // publishProgress hands the value to onProgressUpdate on the main thread.
                    publishProgress(progress);
                }
            };
        }
    }
}
