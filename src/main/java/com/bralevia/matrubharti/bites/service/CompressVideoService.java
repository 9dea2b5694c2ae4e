/*
 * Queues a video post in shared preferences and uploads it as a multipart request, announcing
 * progress and outcome through local broadcasts. onHandleIntent sets the static uploadActive flag
 * and hands the parceled model to saveAndUpload. On a pool thread, saveAndUpload appends the model
 * to the stored JSON queue unless its action ID is already there, then calls uploadPost.
 * uploadPost sends either a new post or an edit. Its callbacks broadcast failure or success and
 * then call removeFromQueue, which deletes the entry and stops the service once the queue is
 * empty. Clearing uploadActive makes the next progress callback cancel the running request.
 */
package com.bralevia.matrubharti.bites.service;

import android.app.IntentService;
import android.content.Intent;
import android.os.AsyncTask;
import android.webkit.MimeTypeMap;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.bralevia.matrubharti.bites.objects.VideoCompressionModel;
import com.bralevia.matrubharti.bites.objects.user_info;
import com.bralevia.matrubharti.common.UserPrefs;
import com.bralevia.matrubharti.common.AppPrefs;
import com.bralevia.matrubharti.ws.ApiFactory;
import com.bralevia.matrubharti.ws.BitesAPI;
import com.bralevia.matrubharti.ws.ProgressRequestBody;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

public class CompressVideoService extends IntentService {

    /**
     * Static flag, set when an intent is handled and cleared when the stored queue empties or a
     * new instance is created. It is checked on every progress tick to choose between reporting
     * progress and cancelling the request.
     */
    public static boolean uploadActive = false;
    /**
     * The request in flight. It is assigned before enqueue so that the progress listener, which
     * runs only once bytes are sent, can cancel it.
     */
    private Call<user_info> uploadCall;

    public CompressVideoService() {
        super("CompressVideoService");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // A fresh instance starts with no upload active, even if an earlier instance left the
        // static flag set.
        uploadActive = false;
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        uploadActive=true;
        VideoCompressionModel model = intent.getParcelableExtra("VideoCompressionModel");
        // Returns as soon as the background task is started; the upload itself finishes later
        // through the Retrofit callbacks.
        saveAndUpload(model);
    }
    /**
     * Runs on its own thread because it reads, edits and rewrites the stored JSON queue. Both
     * upload callbacks call it after their broadcast.
     */
    private void removeFromQueue(VideoCompressionModel model) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String videoCompressionModels = AppPrefs.getVideoCompressionModels(getApplicationContext());
                if(videoCompressionModels.length()>0){
                    Gson gson = new Gson();
                    Type type = new TypeToken<List<VideoCompressionModel>>() {}.getType();
                    List<VideoCompressionModel> models = gson.fromJson(videoCompressionModels, type);

                    int id=-1;
                    // Without a break, the last entry with a matching action ID wins: for a queue
                    // whose action IDs are [A, B, A], index 2 is removed.
                    for(int i=0;i<models.size();i++){
                        if(model.getActionID()==models.get(i).getActionID()){
                            id=i;
                        }
                    }
                    if(id>=0){
                        models.remove(id);
                        String json = gson.toJson(models, new TypeToken<List<VideoCompressionModel>>() {
                        }.getType());
                        AppPrefs.setVideoCompressionModels(getApplicationContext(), json);
                    }
                    // This check runs whether or not an entry was removed, so a queue that still
                    // holds other posts keeps the service alive.
                    if(models.size()<=0){
                        uploadActive=false;
                        stopSelf();
                    }
                }
                else{
                    // An empty stored string means nothing is queued, so the service is stopped
                    // directly.
                    uploadActive=false;
                    stopSelf();
                }
            }
        }).start();
    }
    private void uploadPost(final VideoCompressionModel model, boolean isFromQueue, File videoFile) {

        UserPrefs prefs = new UserPrefs(getBaseContext());
        // The empty-string concatenation turns each value, numbers included, into text for its
        // form-data part; the epost ID on the id part is passed as it is.
        RequestBody user_id = RequestBody.create(MediaType.parse("multipart/form-data"), "" + model.getLogin_user_id());
        RequestBody device_type = RequestBody.create(MediaType.parse("multipart/form-data"), "" + model.getDevice_type());
        RequestBody postDesc = RequestBody.create(MediaType.parse("multipart/form-data"), "" + model.getContent());
        RequestBody langIds = RequestBody.create(MediaType.parse("multipart/form-data"), "" + model.getLang_id());
        RequestBody tagIds = RequestBody.create(MediaType.parse("multipart/form-data"), "" + model.getCat_id());
        // Duration is always sent as 0.
        RequestBody duration = RequestBody.create(MediaType.parse("multipart/form-data"), "" + 0);
        RequestBody id = RequestBody.create(MediaType.parse("multipart/form-data"), model.getEpost_id());
        RequestBody isFileChange = RequestBody.create(MediaType.parse("multipart/form-data"), "" + model.getIsFileChange());
        RequestBody wordId = RequestBody.create(MediaType.parse("multipart/form-data"), "" + model.getWord_id());

        MultipartBody.Part postAttachement = null;
        RequestBody postAttachementType = null;
        RequestBody postAttachementName = null;
        // If the file is null or missing, nothing is sent, no broadcast is made and the model
        // stays in the stored queue.
        if (videoFile != null && videoFile.exists()) {
            String extension = MimeTypeMap.getFileExtensionFromUrl(videoFile.getAbsolutePath());
            if (extension.length() == 0) {
                // Fallback for when the helper finds no extension: take everything after the last
                // dot. With no dot, lastIndexOf gives -1, so index is 0 and the whole path becomes
                // the extension; for example, /v/clip gives /v/clip.
                int index = videoFile.getAbsolutePath().lastIndexOf(".") + 1;
                extension = videoFile.getAbsolutePath().substring(index);
            }

            MimeTypeMap mime = MimeTypeMap.getSingleton();
            String type = mime.getMimeTypeFromExtension(extension);
            // An unknown extension yields a null MIME type, which the concatenation sends as the
            // text null.
            postAttachementType = RequestBody.create(MediaType.parse("multipart/form-data"), "" + type);
            postAttachementName = RequestBody.create(MediaType.parse("multipart/form-data"), videoFile.getName() + "");

            ProgressRequestBody reqFile = new ProgressRequestBody(videoFile, new ProgressRequestBody.ProgressListener() {
                @Override
                public void onProgress(int progress) {
                    if (uploadActive) {
                        Intent intent = new Intent("");
                        intent.putExtra("actionID", model.getActionID());
                        intent.putExtra("wordID", model.getWord_id());
                        intent.putExtra("isUploading", true);
                        intent.putExtra("uploadingProgress", progress);
                        LocalBroadcastManager.getInstance(getApplicationContext())
                                .sendBroadcast(intent);
                    } else {
                        // Cancels the stored call, which is the request enqueued below.
                        uploadCall.cancel();
                    }

                }
            });
            try {
                // The name's bytes are taken as ISO-8859-1 and reread as UTF-8. If that throws,
                // postAttachement stays null and the request is still sent without the file part.
                postAttachement = MultipartBody.Part.createFormData("post_attachement", new String(videoFile.getName().getBytes("ISO-8859-1"), "UTF-8"), reqFile);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            BitesAPI api = ApiFactory.createBitesApi();

            // An empty epost ID means a new post; otherwise the edit call also sends the ID and
            // the isFileChange value.
            if(model.getEpost_id().length()==0){
               uploadCall = api.addNewPost(user_id, wordId, device_type, postDesc, langIds,
                        tagIds, postAttachementType, postAttachementName, duration, null, postAttachement,
                        "YOUR_API_KEY", prefs.getEffectiveLocale());
            }else{
                uploadCall = api.editPost(id, user_id, device_type, postDesc, langIds,
                        tagIds, postAttachementType, postAttachementName, duration, null, isFileChange, postAttachement,
                        "YOUR_API_KEY", prefs.getEffectiveLocale());
            }



            // uploadCall itself is the call that gets executed, so cancelling it stops the upload.
            uploadCall.enqueue(new Callback<user_info>() {
                @Override
                public void onFailure(Call<user_info> call, Throwable t) {
                    t.printStackTrace();
                    Intent intent = new Intent("");
                    intent.putExtra("actionID", model.getActionID());
                    intent.putExtra("wordID", model.getWord_id());
                    intent.putExtra("isUploadFailed", true);
                    LocalBroadcastManager.getInstance(getApplicationContext())
                            .sendBroadcast(intent);

                    // The entry leaves the queue after a failure too, so a failed post is not
                    // retried from the stored list.
                    removeFromQueue(model);
                }

                @Override
                public void onResponse(Call<user_info> call, final Response<user_info> response) {
                    // A non-2xx response is announced as a failure and also leaves the queue.
                    if (response.isSuccessful()) {
                        Intent intent = new Intent("");
                        intent.putExtra("actionID", model.getActionID());
                        intent.putExtra("wordID", model.getWord_id());
                        intent.putExtra("isUploadSuccess", true);
                        LocalBroadcastManager.getInstance(getApplicationContext())
                                .sendBroadcast(intent);

                        removeFromQueue(model);
                    } else {
                        onFailure(call, new HttpException(response));
                    }
                }

            });
        }
    }

    // Adds the model to the stored upload queue (unless one with the same action ID is queued) and uploads it
    private void saveAndUpload(final VideoCompressionModel model){
        // Runs on the thread pool rather than the serial default executor, so it does not wait
        // behind other AsyncTasks.
        AsyncTask<Void, Void, Void> task = new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... voids) {
                String videoCompressionModels = AppPrefs.getVideoCompressionModels(getApplicationContext());
                Gson gson = new Gson();
                List<VideoCompressionModel> models = new ArrayList<>();

                // An empty stored string starts a new one-element list instead of being parsed.
                if(videoCompressionModels.length()==0){
                    models.add(model);
                    String json = gson.toJson(models, new TypeToken<List<VideoCompressionModel>>() {
                    }.getType());
                    videoCompressionModels=json;
                }
                else{
                    Type type = new TypeToken<List<VideoCompressionModel>>() {}.getType();
                    models=gson.fromJson(videoCompressionModels,type);

                    boolean isExists=false;
                    // Duplicates are judged by action ID alone. Resubmitting a queued action keeps
                    // the stored copy, but the new model is still uploaded below.
                    for(VideoCompressionModel m: models){
                        if(model.getActionID()==m.getActionID()){
                            isExists=true;
                        }
                    }

                    if(!isExists){
                        models.add(model);
                        String json = gson.toJson(models, new TypeToken<List<VideoCompressionModel>>() {
                        }.getType());
                        videoCompressionModels=json;
                    }
                }

                // Written back even when unchanged. The list must be saved before the upload
                // starts, because removeFromQueue later reads this stored copy.
                AppPrefs.setVideoCompressionModels(getApplicationContext(),videoCompressionModels);
                File videoFile = new File(model.getCurrentInputVideoPath());

                // Called on the pool thread; enqueue returns at once and the callbacks run later.
                uploadPost(model, false, videoFile);

                return null;
            }
        };

        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
}
