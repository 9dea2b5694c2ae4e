/*
 * A local SQLite cache built on SQLiteOpenHelper: it creates and migrates tables for posts, post
 * images, categories, languages, saved posts, profile data, the signed-in user and search history,
 * and moves Category and User objects in and out of two of them. Table and column names come from
 * the static import of eBite. The save methods only insert, so callers that want a fresh copy must
 * call clearCategories or clearUser first, or duplicate rows pile up. Every write and clear method
 * opens the writable database and closes it when done; loadCategories leaves it open.
 */
package app.bites.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.bralevia.matrubharti.bites.objects.Category;
import com.bralevia.matrubharti.bites.objects.User;
import com.bralevia.matrubharti.common.Utils;

import java.util.ArrayList;
import java.util.List;

import static com.bralevia.matrubharti.bites.objects.eBite.*;

public class BiteDatabaseHelper extends SQLiteOpenHelper {

    /**
     * File name of the database in the app's private storage.
     */
    private static final String DATABASE_NAME_MATRUBHARTI = "ebdatabase.db";
    /**
     * Schema version; a database stored with a lower number is passed through onUpgrade with its
     * old number when first opened.
     */
    private static final int DATABASE_VERSION_MATRUBHARTI = 3;

    private static final String TAG = BiteDatabaseHelper.class.getSimpleName();


    /**
     * No database is opened here; the file is created or upgraded lazily on the first
     * getReadableDatabase or getWritableDatabase call. The null factory gives default cursors.
     */
    public BiteDatabaseHelper(Context context) {
        super(context, DATABASE_NAME_MATRUBHARTI, null,
                DATABASE_VERSION_MATRUBHARTI);
    }


    /**
     * Reads all categories from the database
     */
    public List<Category> loadCategories() {

        // Stays empty when the category table has no rows.
        List<Category> categories = new ArrayList<Category>();

        // Not closed at the end of this method, unlike the save and clear methods.
        SQLiteDatabase sqLiteDatabase = this.getReadableDatabase();

        // All-null arguments mean every column and every row with no ordering, so the list follows
        // SQLite's row order.
        Cursor cursor = sqLiteDatabase.query(TABLE_CAT, null, null, null, null,
                null, null);
        // looping through all rows and adding to list
        if (cursor.moveToFirst()) do {
            // Reached only after moveToFirst succeeded, so an empty table never builds a Category.
            Category category = new Category();
            category.setEcat_id(cursor.getInt(cursor.getColumnIndex(ECAT_ID)));
            category.setEcat_title(cursor.getString(cursor.getColumnIndex(ECAT_TITLE)));
            // Any value that Utils.isBlank treats as blank, including a null column, is stored as
            // "" so the image field is never left null.
            category.setEcat_full_img(Utils.isBlank(cursor.getString(cursor.getColumnIndex(ECAT_IMAGE))) ? "" : cursor.getString(cursor.getColumnIndex(ECAT_IMAGE)));
            // The total-post column exists only after the ALTER in onCreate or onUpgrade has run.
            category.setTotalPost(Utils.isBlank(cursor.getString(cursor.getColumnIndex(CAT_TOTAL_POST))) ? "" : cursor.getString(cursor.getColumnIndex(CAT_TOTAL_POST)));
            categories.add(category);


        } while (cursor.moveToNext());

        // Only the cursor is released here; the database handle stays open.
        cursor.close();

        return categories;

    }


    /**
     * Reads the stored user from the database
     */
    public User loadUser() {

        // Returned even when the user table is empty, carrying whatever defaults User's
        // constructor sets.
        User user = new User();

        SQLiteDatabase sqLiteDatabase = this.getReadableDatabase();

        // The read runs inside a transaction that is committed just before the database is closed.
        sqLiteDatabase.beginTransaction();

        String selectQuery = "SELECT * FROM " + TABLE_USER;

        // The third argument is a null CancellationSignal, so the query cannot be cancelled.
        Cursor cursor = sqLiteDatabase.rawQuery(selectQuery, null, null);
        // looping through all rows and adding to list
        if (cursor.moveToFirst()) do {


            // Each row overwrites the same User, so if saveUser has run several times without
            // clearUser, the last row read wins.
            user.setUser_name(Utils.isBlank(cursor.getString(cursor.getColumnIndex(USER_NAME_PROFILE))) ? "" : cursor.getString(cursor.getColumnIndex(USER_NAME_PROFILE)));
            user.setUser_id(cursor.getInt(cursor.getColumnIndex(USER_ID_PROFILE)));
            user.setUser_photo(Utils.isBlank(cursor.getString(cursor.getColumnIndex(PHOTO_LINK_PROFILE))) ? "" : cursor.getString(cursor.getColumnIndex(PHOTO_LINK_PROFILE)));
            user.setLanguages(Utils.isBlank(cursor.getString(cursor.getColumnIndex(LANGUAGES_PROFILE))) ? "" : cursor.getString(cursor.getColumnIndex(LANGUAGES_PROFILE)));
            user.setUser_username(Utils.isBlank(cursor.getString(cursor.getColumnIndex(USER_USERNAME_PROFILE))) ? "" : cursor.getString(cursor.getColumnIndex(USER_USERNAME_PROFILE)));
            // Unlike the fields around it, the description is not blank-checked and can come back
            // null.
            user.setUser_desc(cursor.getString(cursor.getColumnIndex(USER_DESC_PROFILE)));
            // parseBoolean returns true only for the text "true" in any letter case; null or any
            // other stored text gives false.
            user.setIs_followed(Boolean.parseBoolean(cursor.getString(cursor.getColumnIndex(IS_FOLLOWED_PROFILE))));
            // The count columns are declared text, so numbers stored there are held as text and
            // converted back by getLong and getInt.
            user.setNo_of_follower(cursor.getLong(cursor.getColumnIndex(NO_OF_FOLLOWERS_PROFILE)));
            user.setNo_of_following(cursor.getLong(cursor.getColumnIndex(NO_OF_FOLLOWING_PROFILE)));
            user.setNo_of_post(cursor.getInt(cursor.getColumnIndex(NO_OF_POST_PROFILE)));

        } while (cursor.moveToNext());
        cursor.close();
        sqLiteDatabase.setTransactionSuccessful();
        sqLiteDatabase.endTransaction();
        sqLiteDatabase.close();


        return user;

    }


    /**
     * Inserts every category from the list in one transaction without removing rows already
     * present.
     */
    public void saveCategories(List<Category> categories) {

        // Open the database for writing
        SQLiteDatabase sqLiteDatabase = this.getWritableDatabase();

        // Start a transaction
        sqLiteDatabase.beginTransaction();

        // Each category becomes one new row; the pcat_id primary key is assigned by SQLite because
        // it is not supplied.
        for (Category category : categories) {

            ContentValues singleSkuContentValues = new ContentValues();
            // The cast selects ContentValues' Long overload, so the id is stored as a 64-bit
            // integer.
            singleSkuContentValues.put(ECAT_ID,
                    (long) category.getEcat_id());
            singleSkuContentValues.put(ECAT_TITLE, category.getTitle());
            singleSkuContentValues.put(ECAT_IMAGE,
                    category.getEcat_full_img());
            singleSkuContentValues.put(ECAT_CREATED_DATE,
                    category.getEcat_createddate());
            singleSkuContentValues.put(CAT_TOTAL_POST,
                    category.getTotalPost());

            // insert reports a failed row by returning -1 rather than throwing, so the loop
            // carries on with the next category.
            sqLiteDatabase.insert(TABLE_CAT, null, singleSkuContentValues);
        }

        // Commits all inserted rows together; without this call endTransaction would roll every
        // insert back.
        sqLiteDatabase.setTransactionSuccessful();
        sqLiteDatabase.endTransaction();
        sqLiteDatabase.close();


    }


    /**
     * Appends one user row; the user table has no key, so repeated calls add more rows, which
     * loadUser then reads in turn.
     */
    public void saveUser(User user) {

        // Open the database for writing
        SQLiteDatabase sqLiteDatabase = this.getWritableDatabase();

        // Start a transaction
        sqLiteDatabase.beginTransaction();

        ContentValues singleSkuContentValues = new ContentValues();
        singleSkuContentValues.put(USER_NAME_PROFILE, user.getUserName());
        singleSkuContentValues.put(USER_ID_PROFILE, (long) user.getUserId());
        singleSkuContentValues.put(PHOTO_LINK_PROFILE, user.getUser_photo());
        singleSkuContentValues.put(LANGUAGES_PROFILE, user.getLanguages());
        singleSkuContentValues.put(USER_DESC_PROFILE, user.getUser_desc());
        singleSkuContentValues.put(NO_OF_FOLLOWERS_PROFILE, user.getNo_of_follower());
        singleSkuContentValues.put(NO_OF_FOLLOWING_PROFILE, user.getNo_of_following());
        singleSkuContentValues.put(NO_OF_POST_PROFILE, user.getNo_of_post());
        singleSkuContentValues.put(USER_USERNAME_PROFILE, user.getUser_username());
        // The flag goes in as a Boolean through ContentValues.
        singleSkuContentValues.put(IS_FOLLOWED_PROFILE, user.is_followed());

        sqLiteDatabase.insert(TABLE_USER, null, singleSkuContentValues);

        sqLiteDatabase.setTransactionSuccessful();
        sqLiteDatabase.endTransaction();
        sqLiteDatabase.close();


    }

    /**
     * Empties every table this helper creates except search_history; the tables themselves remain.
     * Each delete runs on its own, with no enclosing transaction.
     */
    public void clearAll() {
        SQLiteDatabase database = getWritableDatabase();

        database.delete(TABLE_CAT, null, null);

        database.delete(TABLE_NAME, null, null);
        database.delete(TABLE_NAME_IMAGES, null, null);
        database.delete(TABLE_SAVE, null, null);
        database.delete(TABLE_NAME_IMAGES_SAVE_LIST, null, null);

        database.delete(TABLE_LANG, null, null);
        database.delete(TABLE_PROFILE, null, null);
        database.delete(TABLE_IMAGE_PROFILE, null, null);
        database.delete(TABLE_USER, null, null);
        database.close();
    }


    /**
     * Runs only when the database file does not exist yet, and builds the full version-3 schema in
     * one pass.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {

        // Any exception is printed and swallowed, so statements after a failing one are skipped
        // while database creation still completes.
        try {

            // No primary key, so the same user and key can be stored more than once.
            String SEARCH_HISTORY = "CREATE TABLE IF NOT EXISTS search_history(user_id INTEGER,search_key TEXT)";
            db.execSQL(SEARCH_HISTORY);

            String CREATE_TABLE_NAME = "create table if not exists " + TABLE_NAME + "(p_id INTEGER PRIMARY KEY ,epost_id INTEGER,user_name text,user_id integer,photo_link text,languages text,ecat_id text,ecat_title text,epost_content text,epost_createddate text,totalLike integer,totalCmnt integer,is_user_liked boolean,is_user_saved boolean)";
            db.execSQL(CREATE_TABLE_NAME);

            Log.d(TAG, "CREATED TABLE");

            String CREATE_TABLE_IMAGE_NAME = "create table if not exists " + TABLE_NAME_IMAGES + "(img_id INTEGER PRIMARY KEY,postImages text)";
            db.execSQL(CREATE_TABLE_IMAGE_NAME);

            Log.d(TAG, "CREATED TABLE FOR IMAGES");

            // Created without the total-post column; the ALTER at the end of this block adds it,
            // matching what onUpgrade does for old databases.
            String CREATE_TABLE_CAT_NAME = "create table if not exists " + TABLE_CAT + "(pcat_id INTEGER PRIMARY KEY,ecat_id INTEGER,ecat_title text,ecat_image text,ecat_createddate text)";
            db.execSQL(CREATE_TABLE_CAT_NAME);

            Log.d(TAG, "CREATED TABLE FOR CATEGORY");

            String CREATE_TABLE_LANG_NAME = "create table if not exists " + TABLE_LANG + "(plang_id INTEGER PRIMARY KEY,lang_id INTEGER,lang_name text,lang_disp_name text)";
            db.execSQL(CREATE_TABLE_LANG_NAME);

            Log.d(TAG, "CREATED TABLE FOR LANGUAGE");

            // Same definition as in onUpgrade; the two copies must be kept in step.
            String CREATE_TABLE_SAVE_NAME = "create table if not exists " + TABLE_SAVE + "(psaveid INTEGER PRIMARY KEY,ecat_id text,esave_id INTEGER,ecat_title text,user_id integer,user_name text,photo_link text,user_desc text,languages text,is_followed boolean,epost_id integer,epost_content text,esave_createddate text,totalLike text,totalCmnt text,is_user_liked boolean,is_user_saved boolean)";
            db.execSQL(CREATE_TABLE_SAVE_NAME);

            Log.d(TAG, "CREATED TABLE FOR SAVE");

            String CREATE_TABLE_IMAGE_SAVE_NAME = "create table if not exists " + TABLE_NAME_IMAGES_SAVE_LIST + "(img_id INTEGER PRIMARY KEY,postImages text)";
            db.execSQL(CREATE_TABLE_IMAGE_SAVE_NAME);

            Log.d(TAG, "CREATED TABLE FOR IMAGES IN SAVE");

            String CREATE_TABLE_PROFILE_NAME = "create table if not exists " + TABLE_PROFILE + "(p_user_id INTEGER PRIMARY KEY,user_id integer,user_name text,photo_link text,user_username text,user_desc text,languages text,is_followed boolean,no_of_follower text,no_of_following text,no_of_post text,epost_id integer,ecat_id text,ecat_title text,epost_content text,epost_createddate text,totalLike text,totalCmnt text,is_user_saved boolean,is_user_liked boolean)";
            db.execSQL(CREATE_TABLE_PROFILE_NAME);

            Log.d(TAG, "CREATED TABLE FOR PROFILE");

            String CREATE_TABLE_IMAGE_PROFILE_NAME = "create table if not exists " + TABLE_IMAGE_PROFILE + "(img_user_id INTEGER PRIMARY KEY,postImages text)";
            db.execSQL(CREATE_TABLE_IMAGE_PROFILE_NAME);

            Log.d(TAG, "CREATED TABLE FOR IMAGES IN PROFILE");

            // Has no primary key, which is why saveUser can append duplicate user rows.
            String CREATE_TABLE_USER_NAME = "create table if not exists " + TABLE_USER + "(user_id integer,user_name text,photo_link text,user_username text,user_desc text,languages text,is_followed boolean,no_of_follower text,no_of_following text,no_of_post text)";
            db.execSQL(CREATE_TABLE_USER_NAME);
            Log.d(TAG, "CREATED TABLE FOR USER");

            // Adds the total post column to the category table
            db.execSQL("ALTER TABLE " + TABLE_CAT + " ADD COLUMN " + CAT_TOTAL_POST + " text");
            // Last step, so if the ALTER fails, every table above already exists.
            Log.d(TAG, "TABLE ALTERED ");

        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Called when the stored version is below 3. Unlike onCreate, exceptions here are not caught
     * and reach whatever call opened the database.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        // Version-1 databases lacked these tables and the total-post column. For example,
        // oldVersion 1 runs this block and then the search-history block below.
        if (oldVersion <= 1) {

            // The IF NOT EXISTS clauses leave existing tables untouched, but the ALTER at the end
            // has no such guard.
            String CREATE_TABLE_SAVE_NAME = "create table if not exists " + TABLE_SAVE + "(psaveid INTEGER PRIMARY KEY,ecat_id text,esave_id INTEGER,ecat_title text,user_id integer,user_name text,photo_link text,user_desc text,languages text,is_followed boolean,epost_id integer,epost_content text,esave_createddate text,totalLike text,totalCmnt text,is_user_liked boolean,is_user_saved boolean)";
            db.execSQL(CREATE_TABLE_SAVE_NAME);

            Log.d(TAG, "CREATED TABLE FOR SAVE");

            String CREATE_TABLE_IMAGE_SAVE_NAME = "create table if not exists " + TABLE_NAME_IMAGES_SAVE_LIST + "(img_id INTEGER PRIMARY KEY,postImages text)";
            db.execSQL(CREATE_TABLE_IMAGE_SAVE_NAME);

            Log.d(TAG, "CREATED TABLE FOR IMAGES IN SAVE");


            String CREATE_TABLE_PROFILE_NAME = "create table if not exists " + TABLE_PROFILE + "(p_user_id INTEGER PRIMARY KEY,user_id integer,user_name text,photo_link text,user_username text,user_desc text,languages text,is_followed boolean,no_of_follower text,no_of_following text,no_of_post text,epost_id integer,ecat_id text,ecat_title text,epost_content text,epost_createddate text,totalLike text,totalCmnt text,is_user_saved boolean,is_user_liked boolean)";
            db.execSQL(CREATE_TABLE_PROFILE_NAME);

            Log.d(TAG, "CREATED TABLE FOR PROFILE");

            String CREATE_TABLE_IMAGE_PROFILE_NAME = "create table if not exists " + TABLE_IMAGE_PROFILE + "(img_user_id INTEGER PRIMARY KEY,postImages text)";
            db.execSQL(CREATE_TABLE_IMAGE_PROFILE_NAME);

            Log.d(TAG, "CREATED TABLE FOR IMAGES IN PROFILE");

            String CREATE_TABLE_USER_NAME = "create table if not exists " + TABLE_USER + "(user_id integer,user_name text,photo_link text,user_username text,user_desc text,languages text,is_followed boolean,no_of_follower text,no_of_following text,no_of_post text)";
            db.execSQL(CREATE_TABLE_USER_NAME);
            Log.d(TAG, "CREATED TABLE FOR USER");

            // Adds the total post column to the category table
            db.execSQL("ALTER TABLE " + TABLE_CAT + " ADD COLUMN " + CAT_TOTAL_POST + " text");
            Log.d(TAG, "TABLE ALTERED ");
        }

        // For oldVersion 2 only this block runs, adding search history; for oldVersion 1 both
        // blocks run.
        if (oldVersion < 3) {

            String SEARCH_HISTORY = "CREATE TABLE IF NOT EXISTS search_history(user_id INTEGER,search_key TEXT)";
            db.execSQL(SEARCH_HISTORY);
        }


    }


    /**
     * Removes every cached post row but leaves the image table, which clearImages empties
     * separately.
     */
    public void clearPosts() {
        SQLiteDatabase database = getWritableDatabase();
        database.delete(TABLE_NAME, null, null);
        database.close();
    }

    /**
     * Empties the category table, typically before saveCategories so that inserts do not duplicate
     * existing rows.
     */
    public void clearCategories() {
        SQLiteDatabase database = getWritableDatabase();
        database.delete(TABLE_CAT, null, null);
        database.close();
    }

    /**
     * Clears only the post-image table, not the saved-list or profile image tables.
     */
    public void clearImages() {
        SQLiteDatabase database = getWritableDatabase();
        database.delete(TABLE_NAME_IMAGES, null, null);
        database.close();
    }

    /**
     * Empties the user table so that the next saveUser leaves exactly one row for loadUser to
     * read.
     */
    public void clearUser() {
        SQLiteDatabase database = getWritableDatabase();
        database.delete(TABLE_USER, null, null);
        database.close();
    }


}
