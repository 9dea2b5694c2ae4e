/*
 * Downloads videos one at a time into the app's download directory, with a foreground notification
 * that shows progress and a cancel action, and sends "VideoDownload" broadcasts for start,
 * progress, completion and cancel. onStartCommand queues each VideoDownloadModel in
 * pendingDownloads; a request that arrives while idle builds the notification, enters the
 * foreground and runs a DownloadTask on the thread pool. The task calls downloadFile, which
 * resumes a partial file when the server's Last-Modified equals the value stored in AppPrefs under
 * the file name, and reports percentages through ProgressListener to the main thread.
 * onPostExecute removes the finished model, updates the cached show on success, then starts the
 * next queued model or leaves the foreground. The static isDownloading flag is shared with
 * NotificationCancelReceiver, which clears it and stops the service.
 */
package com.bralevia.matrubharti.vishesh.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Build;
import android.os.IBinder;

import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;

import app.format.CacheHelper;
import app.format.AppPrefs;

import com.google.gson.Gson;
import com.bralevia.matrubharti.R;
import com.bralevia.matrubharti.bites.objects.VideoDownloadModel;
import com.bralevia.matrubharti.common.FileUtils;
import com.bralevia.matrubharti.common.StringUtils;
import com.bralevia.matrubharti.common.ToastUtils;
import com.bralevia.matrubharti.common.UserPrefs;
import com.bralevia.matrubharti.common.Utils;
import com.bralevia.matrubharti.vishesh.model.CallbackShow;
import com.bralevia.matrubharti.vishesh.model.VideoModel;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Date;

public class DownloadVideoVisheshService  extends Service {
    /**
     * Static so the static NotificationCancelReceiver can clear it; onProgressUpdate cancels the
     * running task once it reads false.
     */
    private static boolean isDownloading = false;
    /**
     * Operation codes sent as the "operation" extra; OP_COMPLETE is also written as the action of
     * cached video models.
     */
    public static int OP_START = 1;
    public static int OP_PROGRESS = 2;
    public static int OP_COMPLETE = 3;
    public static int OP_CANCEL = 0;

    private NotificationManager notificationManager;
    private Notification.Builder notificationBuilder;
    /**
     * The running model stays in this list until its task finishes, so after it is removed, index
     * 0 is the next one to download.
     */
    private ArrayList<VideoDownloadModel> pendingDownloads = new ArrayList<>();
    /**
     * Kept so onDestroy can cancel the task in progress.
     */
    private DownloadTask downloadTask = null;

    private File downloadVideo(Context context, VideoDownloadModel downloadModel, ProgressListener progressListener) {
        return downloadFile(context, downloadModel.getFileName(), downloadModel.getFileUrl(), progressListener);
    }

    /**
     * Writes to <download dir>/<filePrefix>.mp4 and returns that File. Null is returned when
     * the response code is not 200 or 206, or reading stops on an IOException.
     */
    private File downloadFile(Context context, String filePrefix, String url, ProgressListener progressListener) {

        long contentLength = 0;
        byte[] buffer = new byte[1024 * 4];
        HttpURLConnection connection = null;
        long lastModifiedAt = 0;
        long storedModifiedAt = 0;
        long fileSize = 0;
        long total = 0;
        long lastProgressTime = 0;
        InputStream inputStream = null;

        File outputFile = null;
        FileOutputStream outputStream = null;

        try {
            try {
                URL invocationURL = new URL(url);
                connection = (HttpURLConnection) invocationURL.openConnection();
                connection.setDoInput(true);
                connection.setConnectTimeout(30 * 1000);
                connection.setReadTimeout(30 * 1000);
                connection.setRequestMethod("GET");
                connection.connect();
                // A missing header gives 0, so an existing empty file then counts as complete, and
                // percentages are not reported.
                contentLength = Long.parseLong(connection.getHeaderField("content-length") == null ? "0" : connection.getHeaderField("content-length"));
                outputFile = new File(FileUtils.getDownloadDirectory(context.getApplicationContext()) + File.separator + filePrefix + ".mp4");
                // Holds the Last-Modified value saved when this file was last started; 0 means
                // none was recorded.
                storedModifiedAt = AppPrefs.getStoredLong(filePrefix,  context.getApplicationContext());


                if (outputFile.exists()) {
                    // The file is already complete: with 5,000,000 bytes on disk and a
                    // content-length of 5,000,000, it is returned with no body read.
                    if (outputFile.length() == contentLength) {
                        return outputFile;
                    } else {
                        lastModifiedAt = connection.getLastModified();
                        // A matching timestamp means the partial file came from the same server
                        // version and can be continued. A file started with 0 stored resumes only
                        // when the server also sends no Last-Modified, since getLastModified gives
                        // 0 then.
                        if (lastModifiedAt == storedModifiedAt) {
                            // Resume the partial file
                            fileSize = outputFile.length();
                            // A second connection carries the Range header. With 1,200,000 bytes
                            // on disk and a length of 5,000,000, it asks for
                            // "bytes=1200000-5000000". It is not connected here; getResponseCode
                            // below sends the request.
                            connection = (HttpURLConnection) invocationURL.openConnection();

                            connection.setDoInput(true);
                            connection.setConnectTimeout(30 * 1000);
                            connection.setReadTimeout(30 * 1000);
                            connection.setRequestMethod("GET");
                            connection.setRequestProperty("Range", "bytes=" + fileSize + "-" + contentLength);
                            outputStream = new FileOutputStream(outputFile, true);
                        } else {

                            // The server's copy changed, so the new timestamp is saved and the
                            // file is truncated and written from the start.
                            AppPrefs.setStoredLong(filePrefix, lastModifiedAt,  context.getApplicationContext());
                            outputStream = new FileOutputStream(outputFile);

                        }
                    }
                } else {
                    // A new file records 0 so that a later attempt compares the server timestamp
                    // against a fresh value.
                    AppPrefs.setStoredLong(filePrefix, 0,  context.getApplicationContext());
                    outputFile.createNewFile();
                    outputStream = new FileOutputStream(outputFile);
                }

            } catch (IOException e) {
                e.printStackTrace();
            }

            int responseCode = 0;

            if (connection != null) responseCode = connection.getResponseCode();

            // 206 is the Partial Content answer to a Range request; any other code falls through
            // to return null.
            if (responseCode == 200 || responseCode == 206) {
                if (responseCode == 200 && fileSize > 0 && outputStream != null) {
                    // The server sent the whole body instead of the requested range, so the file
                    // is written again from the start.
                    outputStream.close();
                    outputStream = new FileOutputStream(outputFile);
                }
                try {
                    inputStream = connection.getInputStream();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                int currentCount;
                // Counting starts from the bytes already on disk, so a resumed download reports
                // progress for the whole file. After truncation this length is 0.
                if (outputFile != null) total = outputFile.length();
                lastProgressTime = System.currentTimeMillis();
                if (inputStream != null) {
                    try {
                        while ((currentCount = inputStream.read(buffer)) != -1) {
                            // A cancelled task interrupts this thread, which ends the download.
                            if (Thread.currentThread().isInterrupted()) return null;
                            if (outputStream != null) outputStream.write(buffer, 0, currentCount);
                            total += currentCount;
                            // No percentage without a known content length
                            if (progressListener != null && contentLength > 0 && (System.currentTimeMillis() - lastProgressTime) > 1 * 1000) {
                                int percentCompleted = (int) ((total * 100) / contentLength);
                                progressListener.onProgress(percentCompleted);
                                lastProgressTime = System.currentTimeMillis();
                            }
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                        return null;
                    }
                }
                return outputFile;
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached for a response code other than 200 or 206, or after any exception.
        return null;
    }

    /**
     * The name runs from the last "/" to the last ".", so ".../clips/intro.mp4" is saved as
     * intro.mp4 in the download directory.
     */
    public File downloadFromUrl(Context context, String url, ProgressListener progressListener) {
        String fileName = url.substring(url.lastIndexOf("/") + 1, url.lastIndexOf("."));
        return downloadFile(context, fileName, url, progressListener);
    }

    /**
     * Listeners match on the "VideoDownload" action; filePath is added only for a non-empty path,
     * and -1 is passed as progress when no percentage applies.
     */
    private static void sendBroadcastUpdate(Context context, int op, int percentComplete, String file, String videoID, String showID) {
        try {
            Intent intent = new Intent();
            intent.setAction("VideoDownload");
            intent.putExtra("operation", op);
            intent.putExtra("Progress", percentComplete);
            if (file.length() > 0) intent.putExtra("filePath", file);
            intent.putExtra("videoID", videoID);
            intent.putExtra("showID", showID);
            context.sendBroadcast(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is refused; the service is used only through startService intents.
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The flag is static and can outlive an earlier instance, so it is reset with each new
        // one.
        isDownloading = false;
        pendingDownloads = new ArrayList<>();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // cancel(true) interrupts the worker thread, and downloadFile stops at its next chunk and
        // returns null.
        if (downloadTask != null && !downloadTask.isCancelled()) {
            downloadTask.cancel(true);
        }
    }

    /**
     * Reads the cached show JSON for this user and show, marks the downloaded video complete with
     * its local path, saves the JSON back and records the download through Utils. Nothing changes
     * when no cached string is found within 24.
     */
    private void updateCachedShow(String showID, String videoID, String filePath) {
        CacheHelper cacheHelper = new CacheHelper(this);
        UserPrefs userPrefs = new UserPrefs(this);
        String showString = cacheHelper.getStringWithin(userPrefs.getUserId() + "_show_id_" + showID, 24);
        if (StringUtils.isNotEmpty(showString)) {
            CallbackShow mCustomShowModel = new Gson().fromJson(showString, CallbackShow.class);
            // For type "1" the first video model is updated; for other types each model whose id
            // matches videoID, ignoring case, is updated.
            if (mCustomShowModel.getShowModel().getType().equalsIgnoreCase("1")) {
                mCustomShowModel.getShowModel().getVideoModels().get(0).setAction(OP_COMPLETE);
                mCustomShowModel.getShowModel().getVideoModels().get(0).setLocalPath(filePath);
                cacheHelper.saveCachedString(userPrefs.getUserId() + "_show_id_" + showID, new Gson().toJson(mCustomShowModel, CallbackShow.class));
                Utils.saveShowDownload(cacheHelper, mCustomShowModel.getShowModel(), false);
            } else {
                for (int j = 0; j < mCustomShowModel.getShowModel().getVideoModels().size(); j++) {
                    if (mCustomShowModel.getShowModel().getVideoModels().get(j).getId().equalsIgnoreCase(videoID)) {
                        mCustomShowModel.getShowModel().getVideoModels().get(j).setAction(OP_COMPLETE);
                        mCustomShowModel.getShowModel().getVideoModels().get(j).setLocalPath(filePath);
                        cacheHelper.saveCachedString(userPrefs.getUserId() + "_show_id_" + showID, new Gson().toJson(mCustomShowModel, CallbackShow.class));
                        Utils.saveVideoDownload(cacheHelper, mCustomShowModel.getShowModel(), mCustomShowModel.getShowModel().getVideoModels().get(j), false);

                    }
                }
            }

        }
    }
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A sticky restart can deliver a null intent, which is ignored.
        if ( intent != null) {
            VideoDownloadModel downloadModel = intent.getParcelableExtra("VideoDownloadModel");
            // Only a request that arrives while idle starts a task; any other request is queued in
            // the else branch.
            if (pendingDownloads.size() == 0 && !isDownloading) {
                isDownloading = true;
                notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                notificationBuilder = new Notification.Builder(this);
                // Current time in seconds, reduced modulo Integer.MAX_VALUE so the int cast stays
                // non-negative.
                int notificationID = (int) ((new Date().getTime() / 1000L) % Integer.MAX_VALUE);
                // Create cancel action intent
                Intent intentCancel = new Intent(getApplicationContext(), NotificationCancelReceiver.class);
                intentCancel.setAction("Action_Cancel");
                intentCancel.putExtra("notificationId", notificationID);
                intentCancel.putExtra("videoID", downloadModel.getVideoID());
                intentCancel.putExtra("showID", downloadModel.getShowID());

                // Request code 0 with FLAG_CANCEL_CURRENT replaces any earlier cancel intent, so
                // the extras describe this download.
                PendingIntent pendingIntent = PendingIntent.getBroadcast(getApplicationContext(), 0, intentCancel, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);

                // Configure notification builder
                notificationBuilder.setAutoCancel(true)
                        .setWhen(System.currentTimeMillis())
                        .setSmallIcon(R.drawable.ic_notification)
                        .setLargeIcon(BitmapFactory.decodeResource(getApplicationContext().getResources(), R.mipmap.ic_launcher))
                .setTicker("Downloading...")
                        .setContentTitle("Downloading")
                        .setContentText(downloadModel.getFileName())
                        .setContentInfo("-")
                        .setOngoing(true)
                        .setPriority(Notification.PRIORITY_HIGH)
                        .addAction(new Notification.Action(android.R.drawable.ic_menu_close_clear_cancel, "Cancel", pendingIntent))
                        .setColor(ContextCompat.getColor(getApplicationContext(), R.color.primaryDark))
                        .setProgress(100, 0, false);

                // Notification channels are required from Android O; IMPORTANCE_LOW keeps updates
                // quiet.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    String NOTIFICATION_CHANNEL_ID = "default";
                    String channelName = "ChannelDownload";
                    NotificationChannel notificationChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID,channelName, NotificationManager.IMPORTANCE_LOW);
                    notificationChannel.enableVibration(false);
                    notificationBuilder.setChannelId(NOTIFICATION_CHANNEL_ID);
                    notificationManager.createNotificationChannel(notificationChannel);
                }
                Notification notification = notificationBuilder.build();
                notificationManager.notify(notificationID, notification);
                // Running in the foreground keeps the service alive while the task works in the
                // background.
                startForeground(notificationID, notification);

                downloadModel.setNotificationID(notificationID);
                pendingDownloads.add(downloadModel);
                sendBroadcastUpdate(getApplicationContext(), OP_START, -1, "", downloadModel.getVideoID(), downloadModel.getShowID());

                // Without a network, the model is dropped and the foreground state is cleared, so
                // a later request starts a download again.
                if (Utils.isNetworkAvailable(getApplicationContext())) {
                    ToastUtils.showToast(getApplicationContext(),R.string.video_download_start);
                    downloadTask = new DownloadTask(downloadModel,notificationID);
                    downloadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                } else {
                    ToastUtils.showToast(getApplicationContext(),R.string.msg_no_internet);
                    pendingDownloads.remove(downloadModel);
                    isDownloading = false;
                    stopForeground(true);
                    notificationManager.cancel(notificationID);
                    sendBroadcastUpdate(getApplicationContext(), OP_CANCEL, -1, "", downloadModel.getVideoID(), downloadModel.getShowID());
                }

            } else {
                // Queued behind the running download; it later runs under the first notification's
                // ID.
                pendingDownloads.add(downloadModel);
                ToastUtils.showToast(getApplicationContext(),R.string.video_download_start);
                sendBroadcastUpdate(getApplicationContext(), OP_START, -1, "", downloadModel.getVideoID(), downloadModel.getShowID());

            }

        }
        // START_STICKY asks the system to restart the service after it is killed, which is why a
        // null intent is handled.
        return Service.START_STICKY;
    }

    /**
     * doInBackground runs on a pool thread; the other callbacks run on the main thread, the same
     * thread as onStartCommand, so the queue and notification are changed from one thread.
     */
    private class DownloadTask extends AsyncTask<Void, Integer, File> {
        private VideoDownloadModel downloadModel;
        private int notificationId;
        /**
         * Set in onPreExecute, before doInBackground reads it.
         */
        private ProgressListener progressListener;

        DownloadTask(final VideoDownloadModel downloadModel, int notificationId) {
            this.downloadModel = downloadModel;
            this.notificationId = notificationId;
        }

        /**
         * publishProgress passes the percentage from the worker thread to onProgressUpdate on the
         * main thread.
         */
        private void reportProgress(int progress) {
            publishProgress(progress);
        }

        @Override
        protected File doInBackground(Void... voids) {
            Thread.currentThread().setPriority(Thread.MAX_PRIORITY);
            return downloadVideo(getApplicationContext(), downloadModel, progressListener);
        }

        @Override
        protected void onPostExecute(File file) {
            super.onPostExecute(file);
            // A null file means the download failed. The notification is removed and the queue
            // moves on.
            if (file == null) {
                notificationManager.cancel(notificationId);
                sendBroadcastUpdate(getApplicationContext(), OP_CANCEL, -1, "", downloadModel.getVideoID(), downloadModel.getShowID());
                pendingDownloads.remove(downloadModel);
                if (pendingDownloads.size() == 0) {
                    stopForeground(true);
                    isDownloading = false;
                } else {
                    // The next task reuses this notification ID, and onProgressUpdate posts the
                    // cancelled notification again.
                    downloadTask = new DownloadTask(pendingDownloads.get(0),notificationId);
                    downloadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }
            } else {
                // The completion steps run only when the model's username is empty.
                if (downloadModel.getUsername().length() == 0) {
                    sendBroadcastUpdate(getApplicationContext(), OP_COMPLETE, 100, file.getAbsolutePath(), downloadModel.getVideoID(), downloadModel.getShowID());
                    updateCachedShow(downloadModel.getShowID(), downloadModel.getVideoID(), file.getAbsolutePath());
                     NotificationManagerCompat.from(getApplicationContext()).cancel(notificationId);
                    pendingDownloads.remove(downloadModel);
                    if (pendingDownloads.size() == 0) {
                        stopForeground(true);
                        isDownloading = false;
                    }else {
                        downloadTask = new DownloadTask(pendingDownloads.get(0),notificationId);
                        downloadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    }

                }
            }
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
            // A cleared flag means the cancel action was used, so the task cancels itself and
            // interrupts the download.
            if (isDownloading && !isCancelled()) {
                sendBroadcastUpdate(getApplicationContext(), OP_PROGRESS, values[0], "", downloadModel.getVideoID(), downloadModel.getShowID());
                notificationBuilder.setProgress(100, values[0], false);
                // Shows the bare percentage number as the content info.
                notificationBuilder.setContentInfo(String.valueOf(values[0]));
                notificationBuilder.setContentText(downloadModel.getFileName());
                notificationManager.notify(notificationId, notificationBuilder.build());
            } else {
                cancel(true);
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Created before doInBackground starts, on the main thread.
            progressListener = (int progress) -> reportProgress(progress);
        }
    }

    /**
     * Receives whole percentages from 0 to 100, called on the download thread.
     */
    public interface ProgressListener {
        void onProgress(int progress);
    }

    /**
     * Handles the notification's cancel action: clears the shared flag, removes the notification,
     * broadcasts OP_CANCEL and stops the service, whose onDestroy cancels the task.
     */
    public static class NotificationCancelReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Defaults to 0 when the extra is absent.
            int notificationId = intent.getIntExtra("notificationId", 0);
            isDownloading = false;
             NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.cancel(notificationId);
            sendBroadcastUpdate(context, OP_CANCEL, -1, "", intent.getStringExtra("videoID"), intent.getStringExtra("showID"));
            Intent intentService = new Intent(context,DownloadVideoVisheshService.class);
            context.stopService(intentService);
        }
    }
}
