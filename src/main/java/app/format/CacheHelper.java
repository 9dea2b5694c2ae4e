/*
 * Caches strings as files in the app cache directory, each named after its URL-encoded key plus
 * ".srl", in three formats that cannot read each other: writeUTF data, raw UTF-8 bytes and a
 * serialized String object. Each format has its own reader: saveCachedString pairs with
 * getStringWithin, saveCachedText with getTextWithin, and saveTrendingList with
 * readObjectIfRecent. Readers check the file's last-modified age, delete stale files and return an
 * empty string, which also stands for a missing file or any read error. The hour limit is a static
 * field that getStringWithin and getTextWithin overwrite before each read, so all instances share
 * it.
 */
package app.format;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.bralevia.matrubharti.bites.objects.PostListTrending;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.io.ObjectOutput;
import java.io.ObjectOutputStream;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class CacheHelper {
    private static final String TAG = "a";
    private Context context;

    /**
     * Maximum age in whole hours before a cached file is discarded. It is 168 until a
     * getStringWithin or getTextWithin call replaces it; after that the last caller's value holds
     * for every instance.
     */
    private static int cacheHours = 168;

    public CacheHelper(Context mContext) {
        this.context = mContext;
    }

    /**
     * Every line, the last one included, gets a trailing "\n", so "a\r\nb" comes back as "a\nb\n"
     * and an empty stream as "". The stream is closed through the reader when done.
     */
    public static String readStream(InputStream is) throws Exception {
        BufferedReader reader = new BufferedReader(new InputStreamReader(is, StandardCharsets.UTF_8));
        StringBuilder sb = new StringBuilder();
        String line = null;
        while ((line = reader.readLine()) != null) {
            sb.append(line).append("\n");
        }
        reader.close();
        return sb.toString();
    }


    private static String getCacheDir(Context c) {
        File directory;
        directory = c.getCacheDir();
        return directory.getPath();
    }

    private static String readStringIfFresh(Context context, String key) {
        try {
            // Encoding turns characters such as '/' into escapes, so the key "a b/c" maps to the
            // single file "a+b%2Fc.srl" and not to a subdirectory path.
            key = URLEncoder.encode(key, "UTF-8");
            File f = new File(getCacheDir(context) + "/" + key + ".srl");
            if (f.exists()) {

                Date lastModDate = new Date(f.lastModified());
                Date currentDate = new Date();
                long different = currentDate.getTime() - lastModDate.getTime();
                // Integer division truncates to whole hours. With cacheHours 168, a file aged 168
                // h 59 min still counts as 168 and is kept; at 169 it is deleted.
                long hours = TimeUnit.MILLISECONDS.toSeconds(different) / 60 / 60;
                Log.e(TAG, hours + " and trending " + cacheHours);
                if (hours > cacheHours) {
                    f.delete();
                    return "";
                }
                // Only files written by writeCachedString read correctly here; a plain-text file
                // fails at this stream and ends as an empty result through the catch block.
                InputStream fis = new ObjectInputStream(new FileInputStream(f));
                String decryptedText = ((ObjectInputStream) fis).readUTF();
                fis.close();
                return decryptedText;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return "";
    }

    private static String readTextIfFresh(Context context, String key) {
        try {
            key = URLEncoder.encode(key, "UTF-8");
            File f = new File(getCacheDir(context) + "/" + key + ".srl");
            if (f.exists()) {

                Date lastModDate = new Date(f.lastModified());
                Date currentDate = new Date();
                long different = currentDate.getTime() - lastModDate.getTime();
                long hours = TimeUnit.MILLISECONDS.toSeconds(different) / 60 / 60;
                Log.e(TAG, hours + " and trending " + cacheHours);
                if (hours > cacheHours) {
                    f.delete();
                    return "";
                }
                // Reads the file as UTF-8 lines through readStream, so the result gains a trailing
                // newline that writeCachedText did not write.
                InputStream fis = new FileInputStream(f);
                String decryptedText = readStream(fis);
                fis.close();
                return decryptedText;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return "";
    }

    private static void writeCachedString(Context context, String key, String objectToSave) {
        try {
            key = URLEncoder.encode(key, "UTF-8");
            File f = new File(getCacheDir(context) + "/" + key + ".srl");
            ObjectOutput os = new ObjectOutputStream(new FileOutputStream(f));
            // writeUTF stores a length-prefixed modified UTF-8 string and throws when the encoded
            // form exceeds 65535 bytes; that exception is only printed here.
            os.writeUTF(objectToSave);
            os.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private static void writeCachedText(Context context, String key, String objectToSave) {
        try {
            key = URLEncoder.encode(key, "UTF-8");
            File f = new File(getCacheDir(context) + "/" + key + ".srl");
            FileOutputStream fos = new FileOutputStream(f);
            // Overwrites any existing file, and unlike writeCachedString it has no 65535-byte
            // length limit.
            fos.write(objectToSave.getBytes(StandardCharsets.UTF_8));
            fos.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public static void saveTrendingList(Context context, String key, List<PostListTrending> postList) {
        try {
            key = URLEncoder.encode(key, "UTF-8");
            Gson gson = new Gson();
            // The list becomes JSON through an explicit list type and is then written as one
            // serialized String object, which readObjectIfRecent reads back with readObject.
            String unfiltredWallArray = gson.toJson(postList, new TypeToken<List<PostListTrending>>() {
            }.getType());
            Log.e(TAG, unfiltredWallArray);
            File f = new File(getCacheDir(context) + "/" + key + ".srl");
            ObjectOutputStream os = new ObjectOutputStream(new FileOutputStream(f));
            os.writeObject(unfiltredWallArray);
            os.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void clearCache(String key) {
        try {
            key = URLEncoder.encode(key, "UTF-8");
            File f = new File(getCacheDir(context) + "/" + key + ".srl");
            if (f.exists()) {
                f.delete();
                Log.e(TAG, "CacheHelper " + f.exists());
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Deletes a fixed set of cache keys one by one. An exception on one key is caught inside the
     * loop, so the remaining keys are still tried.
     */
    public void clearOldCaches(){
        List<String> keys = new ArrayList<>();
        keys.add("json_dashboar0");
        keys.add("storyBookDownload0");
        keys.add("jsonCategoryList11");
        keys.add("jsonSeriesDetails1");
        keys.add("json_dashboardvideo0");
        keys.add("jsonSubscriptionPlan");
        keys.add("json_trendingList11");
        keys.add("jsonVisheshDash");
        keys.add("json_trendingList0");
        keys.add("visheshVideoDownload");
        for(int i=0; i<keys.size();i++){
            try {
                String key = keys.get(i);
                key = URLEncoder.encode(key, "UTF-8");
                File f = new File(getCacheDir(context) + "/" + key + ".srl");
                if (f.exists()) {
                    if(f.delete()){
                        Log.e("","");
                    }
                    Log.e("","CacheHelper " + f.exists());
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }


    /**
     * Sets the shared hour limit before reading, so the value passed here also applies to later
     * reads by any instance until it is changed again.
     */
    public String getStringWithin(String key, int hours) {
        cacheHours = hours;
        return readStringIfFresh(context, key);
    }

    public String getTextWithin(String key, int hours) {
        cacheHours = hours;
        return readTextIfFresh(context, key);
    }

    /**
     * Unlike the hour-based readers, this one keeps a file only while its age is 0 to 14 whole
     * minutes. Older files, and files whose timestamp lies in the future, are deleted.
     */
    public String readObjectIfRecent(Context context, String key) {
        try {
            key = URLEncoder.encode(key, "UTF-8");
            File f = new File(getCacheDir(context) + "/" + key + ".srl");
            if (f.exists()) {

                Date lastModDate = new Date(f.lastModified());
                Log.e(TAG, String.format("%d %d", lastModDate.getTime(), lastModDate.getHours()));

                Calendar calendar = Calendar.getInstance();
                // The age is counted in whole minutes since the file was last modified. For example,
                // written at 10:50 and read at 11:05 gives 15, and the file is deleted.
                int hours = (int) TimeUnit.MILLISECONDS.toMinutes(calendar.getTimeInMillis() - lastModDate.getTime());
                Log.e(TAG, hours + " " + calendar.get(Calendar.MINUTE) + " " + lastModDate.getMinutes());

                if (hours < 15 && hours >= 0) {
                    InputStream fis = new ObjectInputStream(new FileInputStream(f));
                    Object object = ((ObjectInputStream) fis).readObject();
                    ((ObjectInputStream) fis).close();

                    FileInputStream is = new FileInputStream(f);
                    BufferedReader reader = new BufferedReader(new InputStreamReader(is));
                    StringBuilder total = new StringBuilder();
                    String line;
                    while ((line = reader.readLine()) != null) {
                        total.append(line + "\n");
                    }
                    is.close();
                    String trimedString = total.toString().trim();
                    trimedString = trimedString.substring(0, total.toString().length() - 1);
                    // For the String written by saveTrendingList, toString returns that JSON text
                    // itself.
                    return object.toString();
                } else {
                    f.delete();
                    return "";
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return "";
    }

    public void saveCachedString(String key, String object) {
        writeCachedString(context, key, object);
    }

    public void saveCachedText(String key, String object) {
        writeCachedText(context, key, object);
    }

}
