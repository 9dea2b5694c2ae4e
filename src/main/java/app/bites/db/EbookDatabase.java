/*
 * Keeps each user's local reading data in SQLite: library entries in tbl_my_library, page
 * bookmarks in Bookmarks, text bookmarks in BookmarkReader, plus ratings and contacts. onCreate
 * builds the whole schema for a fresh install at version 15, and onUpgrade brings older schemas
 * forward one guarded step at a time. The version 7 step also copies rows from eBook_Download and
 * ReadBook into tbl_my_library, through getDownloadedBooks, getOldReadBook and
 * saveMigratedLibrary. Library and bookmark rows are found by book id together with user id, and
 * the save methods look for a matching row first, then update it or insert a new one.
 */
package app.bites.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;
import android.util.Log;

import com.bralevia.matrubharti.common.DateFormatUtils;
import com.bralevia.matrubharti.common.StringUtils;
import com.bralevia.matrubharti.common.Utils;
import com.bralevia.matrubharti.objects.Bookmark;
import com.bralevia.matrubharti.objects.BookmarkReader;
import com.bralevia.matrubharti.objects.BooksSeries;
import com.bralevia.matrubharti.objects.MyLibrary;
import com.bralevia.matrubharti.objects.Rating;
import com.bralevia.matrubharti.objects.ReadBook;
import com.bralevia.matrubharti.objects.eBook;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The helper opens the database lazily: the first getWritableDatabase or getReadableDatabase call
 * runs onCreate on a new file or onUpgrade on an older version, before any query in this class
 * sees the tables.
 */
public class EbookDatabase extends SQLiteOpenHelper {
    /**
     * Log tag built from the simple class name, shared by the Log.e and Log.i calls below.
     */
    private static final String TAG = EbookDatabase.class.getSimpleName();

    public EbookDatabase(Context context) {
        // Version 15 matches the last guarded step in onUpgrade (oldVersion < 15); a schema change
        // needs a higher number here, a new step in onUpgrade and the same columns in onCreate. A
        // null factory gives the default cursors.
        super(context, "matrubharti_ebook", null, 15);
    }

    // Reads the reading progress stored in the old ReadBook table, used while migrating to the library table
    private ReadBook getOldReadBook(SQLiteDatabase db, long book_id, long each_user) {
        ReadBook readBook = new ReadBook();
        // rb_book_id is a TEXT column, so the book id is compared as a quoted string, for example
        // '42'.
        Cursor cursor = db.rawQuery("SELECT  * FROM ReadBook WHERE rb_book_id='" + book_id + "' AND user=" + each_user, null);
        // Only the first matching row is read; any further rows for the same book and user are
        // ignored.
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            readBook.setId(cursor.getInt(cursor.getColumnIndex("rb_id")));
            // The id comes back as text from the TEXT column and is parsed into a long.
            readBook.setBookId(Long.parseLong(cursor.getString(cursor.getColumnIndex("rb_book_id"))));
            readBook.setBookName(cursor.getString(cursor.getColumnIndex("rb_book_name")));
            readBook.setLastChapter(cursor.getInt(cursor.getColumnIndex("rb_last_chapter")));
            readBook.setLastPage(cursor.getInt(cursor.getColumnIndex("rb_last_page")));
            readBook.setTotalChapter(cursor.getInt(cursor.getColumnIndex("rb_total_chapter")));
            readBook.setTotalPage(cursor.getInt(cursor.getColumnIndex("rb_total_page")));
            readBook.setReadStatus(cursor.getInt(cursor.getColumnIndex("rb_status")));
            readBook.setReadStartDate(cursor.getString(cursor.getColumnIndex("rb_start_date")));
            readBook.setReadEndDate(cursor.getString(cursor.getColumnIndex("rb_end_date")));
            readBook.setUser(cursor.getInt(cursor.getColumnIndex("user")));
        } else {
            // With no ReadBook row the defaults match that table's column defaults: chapter 0,
            // last page 1, total page 1, status 0.
            readBook.setId(0);
            readBook.setBookId(0L);
            readBook.setBookName("");
            readBook.setLastChapter(0);
            readBook.setLastPage(1);
            readBook.setTotalChapter(0);
            readBook.setTotalPage(1);
            readBook.setReadStatus(0);
            readBook.setReadStartDate("");
            readBook.setReadEndDate("");
            // The requested user is kept even when no row exists, so the migrated library entry
            // still belongs to that user.
            readBook.setUser(each_user);
        }
        // Only the cursor is closed; the database belongs to the running onUpgrade call, and the
        // helper keeps that handle open until the upgrade ends.
        cursor.close();
        return readBook;
    }

    // Moves the downloaded books and their reading progress into the library table
    private void migrateLibrary(SQLiteDatabase db) {
        // Every eBook_Download row is loaded, newest ebook_created_date first, before any library
        // row is written.
        ArrayList<eBook> downloadedBooks = getDownloadedBooks(db);
        ArrayList<MyLibrary> myLibrariesList = new ArrayList<>();
        for (eBook ebook : downloadedBooks) {
            MyLibrary myLibrary = new MyLibrary();
            // fromReadBook runs after fromEbook, so a field that both set ends up with the
            // ReadBook value.
            myLibrary.fromEbook(ebook);
            myLibrary.fromReadBook(getOldReadBook(db, ebook.getId(), ebook.getUser()));
            // The last chapter and page stored on the download row are applied after fromReadBook,
            // so they win over the ReadBook progress when they parse.
            String lastReadChapter = ebook.getLastReadChapter();
            String lastReadPage = ebook.getLastReadPage();
            try {
                // An empty chapter string is treated as chapter 0 before parsing.
                if (Utils.isEmpty(lastReadChapter)) {
                    lastReadChapter = "0";
                }
                myLibrary.setLastChapter(Integer.parseInt(lastReadChapter));
                // An empty page string becomes page 0 here, not the column default of 1.
                if (Utils.isEmpty(lastReadPage)) {
                    lastReadPage = "0";
                }
                myLibrary.setLastPage(Integer.parseInt(lastReadPage));
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The entry is added even when parsing failed, so each downloaded book yields one
            // library entry.
            myLibrariesList.add(myLibrary);
        }
        // All collected entries are written together in one transaction.
        saveMigratedLibrary(db, myLibrariesList);
    }

    private void saveMigratedLibrary(SQLiteDatabase db, List<MyLibrary> myLibrariesList) {
        // The writes for the whole list are grouped so they commit together when the transaction
        // ends.
        db.beginTransaction();
        for (MyLibrary myLibrary : myLibrariesList) {
            // An entry marked deleted removes the matching book and user row and writes nothing
            // for it.
            if (myLibrary.isDeleted()) {
                db.delete("tbl_my_library",
                        "ebookId='" + myLibrary.getBookId() + "' AND userId=" + myLibrary.getUser(), null);
                continue;
            }
            ContentValues values = new ContentValues();
            values.put("libId", myLibrary.getLibId());
            values.put("ebookId", myLibrary.getBookId());
            values.put("ebookTitle", myLibrary.getTitle());
            values.put("ebookAuthorId", myLibrary.getAuthorId());
            values.put("authorName", myLibrary.getAuthor());
            values.put("ebookCatId", myLibrary.getCategoryId());
            values.put("catTitle", myLibrary.getCategory());
            values.put("ebookLangId", myLibrary.getLanguageId());
            values.put("langName", myLibrary.getLanguage());
            values.put("ebookLongDesc", myLibrary.getDescription());
            values.put("ebookImageName", myLibrary.getImage());
            values.put("ebookEpubFile", myLibrary.getBookFile());
            values.put("ebookPremium", myLibrary.getPremiumBook());
            values.put("ebookCreatedDate", myLibrary.getCreatedDate());
            values.put("userId", myLibrary.getUser());
            // Booleans are stored as the strings "true" or "false", the form that the TEXT DEFAULT
            // 'false' columns and the Boolean.parseBoolean readers expect.
            values.put("ebook_for_sale", "" + myLibrary.ebook_for_sale);
            values.put("isPurchasedEbook", "" + myLibrary.isPurchasedEbook);
            values.put("isRated", myLibrary.getRatedStatus());
            values.put("bookDelStatus", myLibrary.getDeleteStatus());
            values.put("ebookLastChapter", myLibrary.getLastChapter());
            values.put("ebookLastPage", myLibrary.getLastPage());
            values.put("ebookTotalChapter", myLibrary.getTotalChapter());
            values.put("ebookTotalPage", myLibrary.getTotalPage());
            values.put("ebookReadStatus", myLibrary.getReadStatus());
            values.put("ebookStartDate", myLibrary.getReadStartDate());
            values.put("ebookEndDate", myLibrary.getReadEndDate());
            values.put("libCreatedDate", myLibrary.getLibraryCreatedDate());
            values.put("libUpdatedDate", myLibrary.getLibraryUpdatedDate());

            // The quoted book id still matches the INTEGER ebookId column because SQLite applies
            // the column's numeric affinity to the text literal, so '42' compares equal to 42.
            String condition = "ebookId='" + myLibrary.getBookId() + "' AND userId=" + myLibrary.getUser();
            Cursor cursor = db.rawQuery("SELECT * FROM tbl_my_library WHERE " + condition, null);
            // tbl_my_library has no primary key or unique constraint, so this look-up is what
            // keeps one row per book and user; when several rows match, the update changes all of
            // them.
            if (cursor.getCount() > 0) {
                db.update("tbl_my_library", values, condition, null);
            } else {
                db.insert("tbl_my_library", null, values);
            }
            cursor.close();
        }
        // Marking the transaction successful before endTransaction is what makes the writes
        // commit; ending without it rolls them back.
        db.setTransactionSuccessful();
        db.endTransaction();
    }

    /**
     * Reads the old download table into eBook objects for the version 7 migration.
     */
    private ArrayList<eBook> getDownloadedBooks(SQLiteDatabase db) {
        ArrayList<eBook> list = new ArrayList<>();
        // ebook_created_date is a TEXT column, so the DESC order is string order.
        Cursor cursor = db.rawQuery("SELECT * FROM " + "eBook_Download" + " ORDER BY " + "ebook_created_date" + " DESC", null);
        // An empty table returns an empty list, so the migration writes nothing.
        if (cursor != null && cursor.getCount() > 0) {
            if (cursor.moveToFirst()) {
                do {
                    eBook ebook = new eBook();
                    // The INTEGER id columns are read as strings and parsed into longs.
                    ebook.setId(Long.parseLong(cursor.getString(cursor.getColumnIndex("ebook_id"))));
                    ebook.setTitle(cursor.getString(cursor.getColumnIndex("ebook_title")));
                    ebook.setAuthorId(Long.parseLong(cursor.getString(cursor.getColumnIndex("ebook_author_id"))));
                    ebook.setAuthor(cursor.getString(cursor.getColumnIndex("author_name")));
                    ebook.setCategoryId(Long.parseLong(cursor.getString(cursor.getColumnIndex("ebook_cat_id"))));
                    ebook.setCategory(cursor.getString(cursor.getColumnIndex("cat_title")));
                    ebook.setLanguageId(Long.parseLong(cursor.getString(cursor.getColumnIndex("ebook_lang_id"))));
                    ebook.setLanguage(cursor.getString(cursor.getColumnIndex("lang_name")));
                    ebook.setDescription(cursor.getString(cursor.getColumnIndex("ebook_long_desc")));
                    ebook.setImage(cursor.getString(cursor.getColumnIndex("ebook_image_name")));
                    ebook.setBookFile(cursor.getString(cursor.getColumnIndex("ebook_epub_file")));
                    // dwn_cnt can be null or empty, so it falls back to "0" before Long.parseLong;
                    // a stored "17" gives a download count of 17.
                    String downloadCount = cursor.getString(cursor.getColumnIndex("dwn_cnt"));
                    if (!StringUtils.isNotEmpty(downloadCount)) {
                        downloadCount = "0";
                    }
                    ebook.setDownloadCount(Long.parseLong(downloadCount));
                    ebook.setCreatedDate(cursor.getString(cursor.getColumnIndex("ebook_created_date")));
                    // Page and chapter stay strings here; migrateLibrary parses them later.
                    ebook.setLastReadPage(cursor.getString(cursor.getColumnIndex("last_read_page")));
                    ebook.setLastReadChapter(cursor.getString(cursor.getColumnIndex("last_read_chapter")));
                    ebook.setPremiumBook(cursor.getInt(cursor.getColumnIndex("ebook_premium")));
                    // user is the owner column, carried into the library row's userId.
                    ebook.setUser(cursor.getInt(cursor.getColumnIndex("user")));
                    list.add(ebook);
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        return list;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // ebook_table is the only book table keyed by ebook_id as primary key.
        String CREATE_TABLE_EBOOK_DATA = "CREATE TABLE ebook_table(" + "ebook_id INTEGER PRIMARY KEY, " +
                "ebook_title TEXT, " + "ebook_title_eng TEXT, " + "ebook_author_id INTEGER, " +
                "author_name TEXT, " + "ebook_cat_id INTEGER, " + "cat_title TEXT, " + "ebook_lang_id INTEGER, " +
                "lang_name TEXT, " + "ebook_short_desc TEXT, " + "ebook_long_desc TEXT, " + "ebook_publisher TEXT, " +
                "ebook_image_name TEXT, " + "ebook_epub_file TEXT, " + "ebook_price_rs TEXT, " +
                "ebook_price_dollar TEXT, " + "ebook_wallet_code TEXT, " + "dwn_cnt TEXT DEFAULT 0, " +
                "ebook_featured INTEGER, " + "ebook_status TEXT, " + "ebook_created_date TEXT, " +
                "ebook_updated_date TEXT" + ")";

        // eBook_Download holds one row per download with no key; its last_read_page defaults to 1
        // and last_read_chapter to 0, both as TEXT.
        String TABLE_eBOOK_DOWNLOAD = "CREATE TABLE eBook_Download(" + "ebook_id INTEGER, " +
                "ebook_title TEXT, " + "ebook_title_eng TEXT, " + "ebook_author_id INTEGER, " +
                "author_name TEXT, " + "ebook_cat_id INTEGER, " + "cat_title TEXT, " +
                "ebook_lang_id INTEGER, " + "lang_name TEXT, " + "ebook_short_desc TEXT, " +
                "ebook_long_desc TEXT, " + "ebook_publisher TEXT, " + "ebook_image_name TEXT, " +
                "ebook_epub_file TEXT, " + "ebook_price_rs TEXT, " + "ebook_price_dollar TEXT, " +
                "ebook_wallet_code TEXT, " + "dwn_cnt TEXT DEFAULT 0, " +
                "ebook_featured INTEGER, " + "ebook_status TEXT, " + "ebook_created_date TEXT, " +
                "ebook_updated_date TEXT, " + "book_completed TEXT, " +
                "is_rated TEXT DEFAULT 'false', " + "last_read_page TEXT DEFAULT 1, " +
                "last_read_chapter TEXT DEFAULT 0, " + "user INTEGER, " +
                "ebook_premium INTEGER DEFAULT 0" + ")";

        // lang_table is keyed by lang_id.
        String CREATE_TABLE_LANG = "CREATE TABLE lang_table(" + "lang_id INTEGER PRIMARY KEY, " +
                "lang_name TEXT, " + "lang_disp_name TEXT, " + "lang_status TEXT, " + "lang_created_date TEXT, " +
                "lang_updated_date TEXT" + ")";

        // rating_table is keyed by rating_id, the value saveRating matches on.
        String CREATE_TABLE_RATING = "CREATE TABLE rating_table(" + "rating_id INTEGER PRIMARY KEY, " +
                "book_id INTEGER, " + "user_id INTEGER, " + "user_name TEXT, " + "rating TEXT, " +
                "rating_title TEXT, " + "rating_desc TEXT, " + "rating_status TEXT, " + "rating_created_date TEXT, " +
                "rating_updated_date TEXT" + ")";

        // bm_book_id is TEXT, which is why the Bookmarks queries quote the book id; addBookmark
        // does not set bm_id.
        String CREATE_TABLE_BOOKMARK = "CREATE TABLE Bookmarks(" + "bm_id INTEGER" + ", " +
                "bm_book_id TEXT" + ", " + "bm_chapter INTEGER DEFAULT 0" + ", " +
                "bm_page INTEGER DEFAULT 1" + ", " + "bm_date TEXT" + ", " + "user INTEGER" + ")";

        // ReadBook is only read here by the migration in getOldReadBook; progress now lives in
        // tbl_my_library.
        String CREATE_TABLE_READBOOK = "CREATE TABLE ReadBook(" + "rb_id INTEGER, " +
                "rb_book_id TEXT, " + "rb_book_name TEXT, " + "rb_last_chapter INTEGER DEFAULT 0, " +
                "rb_last_page INTEGER DEFAULT 1, " + "rb_total_chapter INTEGER DEFAULT 0, " +
                "rb_total_page INTEGER DEFAULT 1, " + "rb_status INTEGER DEFAULT 0, " +
                "rb_start_date DATETIME, " + "rb_end_date DATETIME" + ", " + "user INTEGER" + ")";


        // tblComment has an integer primary key, id.
        String CREATE_TABLE_EBOOK_COMMENT = "CREATE TABLE tblComment(id INTEGER PRIMARY KEY, " +
                "Author_id TEXT, comment_id TEXT, comment_msg TEXT, created_date DATETIME )";

        // This form already includes android_product_id, which older installs get from the version
        // 9 step.
        String CREATE_TABLE_PACKAGE_PLAN = "CREATE TABLE plan_table(plan_id INTEGER, plan_name TEXT, plan_price TEXT, " +
                "plan_offer_price TEXT, android_product_id TEXT)";


        // This definition must equal the version 7 table plus every column added by the later
        // ALTER steps (rb_content_pos, rb_content_percentage, is_vishesh), or fresh and upgraded
        // installs would differ. No key is declared; the save methods keep one row per ebookId and
        // userId themselves.
        String CREATE_TABLE_LIBRARY_BOOK = "CREATE TABLE tbl_my_library(" + "libId INTEGER" + ", " +
                "ebookId INTEGER" + ", " + "ebookTitle TEXT" + ", " + "ebookAuthorId INTEGER" + ", " +
                "authorName TEXT" + ", " + "ebookCatId INTEGER" + ", " + "catTitle TEXT" + ", " +
                "ebookLangId INTEGER" + ", " + "langName TEXT" + ", " + "ebookLongDesc TEXT" + ", " +
                "ebookImageName TEXT" + ", " + "ebookEpubFile TEXT" + ", " + "ebookPremium INTEGER DEFAULT 0" + ", " +
                "dwn_cnt TEXT" + ", " + "ebook_status TEXT" + ", " + "ebookCreatedDate TEXT" + ", " +
                "ebook_updated_date TEXT" + ", " + "isRated INTEGER DEFAULT 0" + ", " +
                "bookDelStatus INTEGER DEFAULT 0" + ", " + "ebookLastChapter INTEGER DEFAULT 0" + ", " +
                "ebookLastPage INTEGER DEFAULT 1" + ", " + "ebookTotalChapter INTEGER DEFAULT 0" + ", " +
                "ebookTotalPage INTEGER DEFAULT 1" + ", " + "ebookReadStatus INTEGER DEFAULT 0" + ", " +
                "ebookStartDate TEXT" + ", " + "ebookEndDate TEXT" + ", " + "libCreatedDate TEXT" + ", " +
                "libUpdatedDate TEXT" + ", " + "ebook_for_sale TEXT DEFAULT 'false'" + ", " +
                "isPurchasedEbook TEXT DEFAULT 'false'" + ", " + "userId INTEGER" + ", " +
                "rb_content_pos INTEGER DEFAULT 0" + ", " + "rb_content_percentage INTEGER DEFAULT 0" + ", " +
                "is_vishesh TEXT DEFAULT 'false'" + ")";


        // tblMyContacts1 stores ids as TEXT, including user_id, which saveContact matches on.
        String CREATE_TABLE_CONTACTS = "CREATE TABLE tblMyContacts1(id TEXT, contact_id TEXT, name TEXT, email TEXT, " +
                "countryCode TEXT, phone TEXT, invited INTEGER, registered INTEGER, user_id TEXT)";


        // IF NOT EXISTS lets the same statement also run safely from onUpgrade.
        String CREATE_TABLE_SEARCH_DATA = "CREATE TABLE IF NOT EXISTS search_history(user_id INTEGER,search_key TEXT)";

        // LONG is not a SQLite type name with a known meaning, so these columns get NUMERIC
        // affinity and integers are stored as integers.
        String CREATE_TABLE_BookmarkReader = "CREATE TABLE BookmarkReader(" + "bm_id LONG" + ", " +
                "bm_book_id LONG" + ", " + "bm_text TEXT " + ", " + "bm_position INTEGER DEFAULT 0" + ", " +
                "bm_start_index INTEGER" + ", " + "bm_end_index INTEGER" + ", " + "bm_date_time LONG" + ", " +
                "user LONG" + ")";

        // None of these tables refers to another, so the order of creation does not matter.
        db.execSQL(CREATE_TABLE_EBOOK_DATA);
        db.execSQL(TABLE_eBOOK_DOWNLOAD);
        db.execSQL(CREATE_TABLE_LANG);
        db.execSQL(CREATE_TABLE_RATING);
        db.execSQL(CREATE_TABLE_BOOKMARK);
        db.execSQL(CREATE_TABLE_READBOOK);
        db.execSQL(CREATE_TABLE_EBOOK_COMMENT);
        db.execSQL(CREATE_TABLE_PACKAGE_PLAN);
        db.execSQL(CREATE_TABLE_LIBRARY_BOOK);
        db.execSQL(CREATE_TABLE_CONTACTS);
        db.execSQL(CREATE_TABLE_SEARCH_DATA);
        db.execSQL(CREATE_TABLE_BookmarkReader);

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        try {
            // This ALTER adds ebook_premium to eBook_Download before the version 7 step, whose
            // getDownloadedBooks reads that column.
            if (oldVersion < 6) {
                db.execSQL("CREATE TABLE plan_table(plan_id INTEGER, plan_name TEXT, plan_price TEXT, " +
                        "plan_offer_price TEXT" + ")");

                String TABLE_eBOOK_DOWNLOAD = "ALTER TABLE eBook_Download ADD COLUMN ebook_premium INTEGER  DEFAULT 0";

                db.execSQL(TABLE_eBOOK_DOWNLOAD);
            }
            // The table must exist before migrateLibrary writes to it; it is created without the
            // columns that later ALTER steps add.
            if (oldVersion < 7) {
                String CREATE_TABLE_LIBRARY_BOOK = "CREATE TABLE tbl_my_library(" + "libId INTEGER" + ", " +
                        "ebookId INTEGER" + ", " + "ebookTitle TEXT" + ", " + "ebookAuthorId INTEGER" + ", " +
                        "authorName TEXT" + ", " + "ebookCatId INTEGER" + ", " + "catTitle TEXT" + ", " +
                        "ebookLangId INTEGER" + ", " + "langName TEXT" + ", " + "ebookLongDesc TEXT" + ", " +
                        "ebookImageName TEXT" + ", " + "ebookEpubFile TEXT" + ", " +
                        "ebookPremium INTEGER DEFAULT 0" + ", " + "dwn_cnt TEXT" + ", " + "ebook_status TEXT" + ", " +
                        "ebookCreatedDate TEXT" + ", " + "ebook_updated_date TEXT" + ", " +
                        "isRated INTEGER DEFAULT 0" + ", " + "bookDelStatus INTEGER DEFAULT 0" + ", " +
                        "ebookLastChapter INTEGER DEFAULT 0" + ", " + "ebookLastPage INTEGER DEFAULT 1" + ", " +
                        "ebookTotalChapter INTEGER DEFAULT 0" + ", " + "ebookTotalPage INTEGER DEFAULT 1" + ", " +
                        "ebookReadStatus INTEGER DEFAULT 0" + ", " + "ebookStartDate TEXT" + ", " +
                        "ebookEndDate TEXT" + ", " + "libCreatedDate TEXT" + ", " + "libUpdatedDate TEXT" + ", " +
                        "ebook_for_sale TEXT DEFAULT 'false'" + ", " + "isPurchasedEbook TEXT DEFAULT 'false'" + ", " +
                        "userId INTEGER" + ")";

                // The migration writes only columns present in this version 7 table, so it can run
                // before the later ALTER steps.
                db.execSQL(CREATE_TABLE_LIBRARY_BOOK);

                // Runs on the same database handle inside the upgrade, copying downloaded books
                // and their progress into the new table.
                migrateLibrary(db);
            }
            // plan_table exists here either from onCreate at an earlier version or from the
            // version 6 step.
            if (oldVersion < 9) {
                String CREATE_TABLE_PACKAGE_PLAN = "ALTER TABLE plan_table ADD COLUMN android_product_id TEXT ";
                db.execSQL(CREATE_TABLE_PACKAGE_PLAN);
            }
            // Installs below version 7 already got these columns from the version 7 step.
            if (oldVersion >= 7 && oldVersion < 10) {
                // An install at version 8 gets both columns here; one at 5 skips this step, since
                // the version 7 create already had them and adding a column twice fails.
                String CREATE_TABLE_FOR_SALE = "ALTER TABLE tbl_my_library ADD COLUMN ebook_for_sale TEXT DEFAULT 'false' ";
                db.execSQL(CREATE_TABLE_FOR_SALE);

                String CREATE_TABLE_IS_PURCHASED = "ALTER TABLE tbl_my_library ADD COLUMN isPurchasedEbook TEXT DEFAULT 'false' ";
                db.execSQL(CREATE_TABLE_IS_PURCHASED);
            }
            // This step precedes the version 12 step, which is fine because the tables are
            // independent; an install at 12 creates contacts here and skips search history.
            if (oldVersion < 13) {
                String CREATE_TABLE_CONTACTS = "CREATE TABLE tblMyContacts1(id TEXT, contact_id TEXT, name TEXT, email TEXT, " +
                        "countryCode TEXT, phone TEXT, invited INTEGER, registered INTEGER, user_id TEXT)";
                db.execSQL(CREATE_TABLE_CONTACTS);
            }
            if (oldVersion < 12) {
                // IF NOT EXISTS keeps this from failing when the table is already present.
                String CREATE_TABLE_SEARCH_DATA = "CREATE TABLE IF NOT EXISTS search_history(user_id INTEGER,search_key TEXT)";
                db.execSQL(CREATE_TABLE_SEARCH_DATA);
            }
            // The two new library columns hold the content position and percentage that
            // saveLibraryBook, updateReadBook and syncLibrary write.
            if (oldVersion < 14) {
                String CREATE_TABLE_BookmarkReader = "CREATE TABLE BookmarkReader(" + "bm_id LONG" + ", " +
                        "bm_book_id LONG" + ", " + "bm_text TEXT " + ", " + "bm_position INTEGER DEFAULT 0" + ", " +
                        "bm_start_index INTEGER" + ", " + "bm_end_index INTEGER" + ", " + "bm_date_time LONG" + ", " +
                        "user LONG" + ")";
                db.execSQL(CREATE_TABLE_BookmarkReader);

                String CREATE_COL_CONTENT_POS = "ALTER TABLE tbl_my_library ADD COLUMN rb_content_pos INTEGER DEFAULT 0";
                db.execSQL(CREATE_COL_CONTENT_POS);

                String CREATE_COL_READING_PER = "ALTER TABLE tbl_my_library ADD COLUMN rb_content_percentage INTEGER DEFAULT 0";
                db.execSQL(CREATE_COL_READING_PER);
            }
            // The last step, matching version 15 in the constructor; booleans in this column are
            // stored as "true" or "false".
            if (oldVersion < 15) {
                String CREATE_TABLE_IS_VISHESH = "ALTER TABLE tbl_my_library ADD COLUMN is_vishesh TEXT DEFAULT 'false' ";
                db.execSQL(CREATE_TABLE_IS_VISHESH);
            }
        } catch (SQLiteException e) {
            e.printStackTrace();
        }
    }


    /*Saves a downloaded ebook to the local library table*/
    public void saveEbook(eBook ebook) {
        // 1. get reference to writable DB
        SQLiteDatabase db = this.getWritableDatabase();
        // Only book details and last-read position are written; on update the other columns keep
        // their stored values, and on insert they take their column defaults.
        ContentValues values;
        values = new ContentValues();
        values.put("ebookId", ebook.getId());
        values.put("ebookTitle", ebook.getTitle());
        values.put("ebookAuthorId", ebook.getAuthorId());
        values.put("authorName", ebook.getAuthor());
        values.put("ebookCatId", ebook.getCategoryId());
        values.put("catTitle", ebook.getCategory());
        values.put("ebookLangId", ebook.getLanguageId());
        values.put("langName", ebook.getLanguage());
        values.put("ebookLongDesc", ebook.getDescription());
        values.put("ebookImageName", ebook.getCoverImage());
        values.put("ebookEpubFile", ebook.getBookFile());
        values.put("dwn_cnt", ebook.getDownloadCount());
        values.put("ebookCreatedDate", ebook.getCreatedDate());
        // The page and chapter come from string getters and go into INTEGER columns; SQLite stores
        // numeric text such as "5" as the integer 5.
        values.put("ebookLastPage", ebook.getLastReadPage());
        values.put("ebookLastChapter", ebook.getLastReadChapter());
        values.put("ebookPremium", ebook.getPremiumBook());
        // Appending "" turns the boolean into "true" or "false", the form Boolean.parseBoolean
        // reads back.
        values.put("ebook_for_sale", ebook.ebook_for_sale + "");
        values.put("isPurchasedEbook", ebook.isPurchasedEbook + "");
        values.put("userId", ebook.getUser());
        values.put("is_vishesh", ebook.isVishesh() + "");

        // Same book and user match as the other saves, with the quoted id relying on the column's
        // integer affinity.
        String condition = "ebookId='" + ebook.getId() + "' AND userId=" + ebook.getUser();
        Cursor cursor = db.rawQuery("SELECT * FROM tbl_my_library WHERE " + condition, null);
        // Update when a row for this book and user exists, otherwise insert, so repeated saves
        // keep one row.
        if (cursor.getCount() > 0) {
            db.update("tbl_my_library", values, condition, null);
        } else {
            db.insert("tbl_my_library", null, values);
        }

        cursor.close();
        // Closes the helper's database; the next call to getWritableDatabase opens it again.
        db.close();
    }

    /**
     * Works like saveEbook, but takes the book details from a BooksSeries object, mostly from its
     * public fields.
     */
    public void saveBooksSeries(BooksSeries mBookSeries) {
        // 1. get reference to writable DB
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values;
        values = new ContentValues();
        values.put("ebookId", mBookSeries.ebook_id);
        values.put("ebookTitle", mBookSeries.ebook_title);
        values.put("ebookAuthorId", mBookSeries.ebook_author_id);
        values.put("authorName", mBookSeries.author_name);
        values.put("ebookCatId", mBookSeries.ebook_cat_id);
        values.put("catTitle", mBookSeries.cat_title);
        values.put("ebookLangId", mBookSeries.lang_id);
        values.put("langName", mBookSeries.lang_name);
        values.put("ebookLongDesc", mBookSeries.ebook_long_desc);
        values.put("ebookImageName", mBookSeries.ebook_image_name);
        values.put("ebookEpubFile", mBookSeries.getBookFile());
        values.put("dwn_cnt", mBookSeries.dwn_cnt);
        values.put("ebookCreatedDate", mBookSeries.getCreatedDate());
        values.put("ebookLastPage", mBookSeries.getLastReadPage());
        values.put("ebookLastChapter", mBookSeries.getLastReadChapter());
        values.put("ebookPremium", mBookSeries.ebook_premium);
        values.put("ebook_for_sale", mBookSeries.ebook_for_sale + "");
        values.put("isPurchasedEbook", mBookSeries.isPurchasedEbook + "");
        values.put("userId", mBookSeries.getUser());
        // This is stored with the same + "" that saveEbook adds. Readers parse the column with
        // Boolean.parseBoolean, so the stored form has to read as "true" or "false".
        values.put("is_vishesh", mBookSeries.isVishesh() + "");

        // The row is matched on the series object's ebook_id and user, the same key saveEbook
        // uses.
        String condition = "ebookId='" + mBookSeries.ebook_id + "' AND userId=" + mBookSeries.getUser();
        Cursor cursor = db.rawQuery("SELECT * FROM tbl_my_library WHERE " + condition, null);
        // Update or insert, so a book saved through saveEbook and then through this method still
        // has one row.
        if (cursor.getCount() > 0) {
            db.update("tbl_my_library", values, condition, null);
        } else {
            db.insert("tbl_my_library", null, values);
        }

        cursor.close();
        db.close();
    }

    /**
     * Writes the full library entry, including totals, read status, dates and content position,
     * the widest set of columns of the single saves.
     */
    public void saveLibraryBook(MyLibrary library) {
        // 1. get reference to writable DB
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values;
        values = new ContentValues();
        values.put("libId", library.getLibId());
        values.put("ebookId", library.getBookId());
        values.put("ebookTitle", library.getTitle());
        values.put("ebookAuthorId", library.getAuthorId());
        values.put("authorName", library.getAuthor());
        values.put("ebookCatId", library.getCategoryId());
        values.put("catTitle", library.getCategory());
        values.put("ebookLangId", library.getLanguageId());
        values.put("langName", library.getLanguage());
        values.put("ebookLongDesc", library.getDescription());
        values.put("ebookImageName", library.getImage());
        values.put("ebookEpubFile", library.getBookFile());
        values.put("ebookPremium", library.getPremiumBook());
        values.put("ebookCreatedDate", library.getCreatedDate());
        values.put("ebook_for_sale", library.ebook_for_sale + "");
        values.put("isPurchasedEbook", library.isPurchasedEbook + "");
        values.put("userId", library.getUser());
        values.put("isRated", library.getRatedStatus());
        values.put("bookDelStatus", library.getDeleteStatus());
        values.put("ebookLastChapter", library.getLastChapter());
        values.put("ebookLastPage", library.getLastPage());
        values.put("ebookTotalChapter", library.getTotalChapter());
        values.put("ebookTotalPage", library.getTotalPage());
        values.put("ebookReadStatus", library.getReadStatus());
        values.put("ebookStartDate", library.getReadStartDate());
        values.put("ebookEndDate", library.getReadEndDate());
        values.put("libCreatedDate", library.getLibraryCreatedDate());
        values.put("libUpdatedDate", library.getLibraryUpdatedDate());
        values.put("rb_content_pos", library.getEbook_content_position());
        values.put("rb_content_percentage", library.getEbook_content_percentage());
        values.put("is_vishesh", library.isIs_vishesh() + "");

        // Logs the progress being saved, for example "12 = 345 -=> Page=3/10 Chapter=1/4".
        Log.e(TAG, library.getUser() + " = " + library.getBookId() + " -=> " +
                "Page=" + library.getLastPage() + "/" + library.getTotalPage() + " Chapter=" +
                library.getLastChapter() + "/" + library.getTotalChapter());
        // Book and user form the key; the update replaces every column listed above on that row.
        String condition = "ebookId='" + library.getBookId() + "' AND userId=" + library.getUser();
        Cursor cursor = db.rawQuery("SELECT * FROM tbl_my_library WHERE " + condition, null);
        if (cursor.getCount() > 0) {
            db.update("tbl_my_library", values, condition, null);
        } else {
            db.insert("tbl_my_library", null, values);
        }

        cursor.close();
        db.close();
    }

    /**
     * Removes every row for this book and user; unlike syncLibrary it does not touch the epub
     * file.
     */
    public void deleteFromLibrary(long book_id, long each_user) {
        // 1. get reference to writable DB
        SQLiteDatabase db = this.getWritableDatabase();
        // 2. delete
        String where = "ebookId='" + book_id + "' AND userId=" + each_user;
        db.delete("tbl_my_library", where, null);
        db.close();
    }

    /**
     * Returns the saved last chapter, or 0 when the book and user have no library row.
     */
    public int getLastChapter(long book_id, long each_user) {

        SQLiteDatabase db = this.getWritableDatabase();

        // The id is unquoted here, while other queries quote it; both match because ebookId has
        // integer affinity.
        String selectQuery = "SELECT ebookLastChapter FROM tbl_my_library WHERE ebookId=" + book_id +
                " AND userId=" + each_user;

        Cursor cursor_data = db.rawQuery(selectQuery, null);
        int last_chapter_no = 0;

        try {
            // Only the first matching row is read.
            if (cursor_data.moveToFirst()) {
                last_chapter_no = cursor_data.getInt(cursor_data.getColumnIndex("ebookLastChapter"));
            } else {
                last_chapter_no = 0;
            }
            cursor_data.close();

        } catch (Exception e) {
            e.printStackTrace();
        }
        return last_chapter_no == 0 ? 0 : last_chapter_no;
    }

    /**
     * Returns the saved last page, or 1 when there is no library row, matching the column default.
     */
    public int getLastPage(long book_id, long each_user) {
        SQLiteDatabase db = this.getWritableDatabase();
        String selectQuery = "SELECT ebookLastPage FROM tbl_my_library WHERE ebookId=" + book_id +
                " AND userId=" + each_user;

        Cursor cursor_data = db.rawQuery(selectQuery, null);
        int last_page_no = 0;

        try {
            if (cursor_data.moveToFirst()) {
                last_page_no = cursor_data.getInt(cursor_data.getColumnIndex("ebookLastPage"));
            } else {
                last_page_no = 1;
            }
            cursor_data.close();

        } catch (Exception e) {
            e.printStackTrace();
            // If reading failed before a value was set, the 0 becomes 1, so callers get the first
            // page rather than page 0.
            last_page_no = last_page_no == 0 ? 1 : last_page_no;
        }
        return last_page_no;
    }

    /**
     * Returns null when no row matches; otherwise the loop builds a new eBook for each row, so the
     * result comes from the last row in the sort order.
     */
    public eBook getLibraryBook(long each_book_id, long each_user) {

        eBook book = null;
        String query = "SELECT * FROM tbl_my_library WHERE ebookId='" + each_book_id + "' AND userId=" +
                each_user + " ORDER BY ebook_updated_date DESC";

        // The try-with-resources closes the database when the block ends, including after an
        // exception.
        try (SQLiteDatabase db = this.getReadableDatabase()) {
            Cursor cursor = db.rawQuery(query, null);
            // A null or empty cursor leaves book null.
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    book = new eBook();
                    book.setId(Long.parseLong(cursor.getString(cursor.getColumnIndex("ebookId"))));
                    book.setTitle(cursor.getString(cursor.getColumnIndex("ebookTitle")));
                    book.setAuthorId(Long.parseLong(cursor.getString(cursor.getColumnIndex("ebookAuthorId"))));
                    book.setAuthor(cursor.getString(cursor.getColumnIndex("authorName")));
                    book.setCategoryId(Long.parseLong(cursor.getString(cursor.getColumnIndex("ebookCatId"))));
                    book.setCategory(cursor.getString(cursor.getColumnIndex("catTitle")));
                    book.setLanguageId(Long.parseLong(cursor.getString(cursor.getColumnIndex("ebookLangId"))));
                    book.setLanguage(cursor.getString(cursor.getColumnIndex("langName")));
                    book.setDescription(cursor.getString(cursor.getColumnIndex("ebookLongDesc")));
                    book.setImage(cursor.getString(cursor.getColumnIndex("ebookImageName")));
                    book.setBookFile(cursor.getString(cursor.getColumnIndex("ebookEpubFile")));
                    // dwn_cnt has no default in tbl_my_library, and saveLibraryBook never sets it,
                    // so a null or empty value falls back to "0" before Long.parseLong.
                    String downloadCount = cursor.getString(cursor.getColumnIndex("dwn_cnt"));
                    if (!StringUtils.isNotEmpty(downloadCount)) {
                        downloadCount = "0";
                    }
                    book.setDownloadCount(Long.parseLong(downloadCount));
                    book.setCreatedDate(cursor.getString(cursor.getColumnIndex("ebookCreatedDate")));
                    // The INTEGER page and chapter columns are read as strings, the type the eBook
                    // setters take.
                    book.setLastReadPage(cursor.getString(cursor.getColumnIndex("ebookLastPage")));
                    book.setLastReadChapter(cursor.getString(cursor.getColumnIndex("ebookLastChapter")));
                    book.setUser(cursor.getInt(cursor.getColumnIndex("userId")));
                    // Boolean.parseBoolean gives true only for "true" in any case; null or any
                    // other text gives false.
                    book.ebook_for_sale = Boolean.parseBoolean(cursor.getString(cursor.getColumnIndex("ebook_for_sale")));
                    book.isPurchasedEbook = Boolean.parseBoolean(cursor.getString(cursor.getColumnIndex("isPurchasedEbook")));
                    book.setVishesh(Boolean.parseBoolean(cursor.getString(cursor.getColumnIndex("is_vishesh"))));
                    // ebook_type is not created by onCreate or onUpgrade, so getColumnIndex gives
                    // -1 here and the value is only read when the column exists.
                    int ebookTypeIndex = cursor.getColumnIndex("ebook_type");
                    if (ebookTypeIndex >= 0) {
                        book.setEbook_type(cursor.getString(ebookTypeIndex));
                    }
                } while (cursor.moveToNext());
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return book;
    }

    /**
     * Counts every row for the user, including rows with bookDelStatus set; the ORDER BY has no
     * effect on the count.
     */
    public int countLibraryBooks(long each_user) {
        SQLiteDatabase db = this.getReadableDatabase();
        int count = 0;
        String selectQuery = "SELECT * FROM tbl_my_library WHERE userId=" + each_user +
                " ORDER BY libUpdatedDate DESC";
        Cursor cursor = db.rawQuery(selectQuery, null);
        count = cursor.getCount();
        cursor.close();
        db.close();
        return count;
    }

    /**
     * Builds one query from a sort code and a filter code; codes outside the listed cases add no
     * ordering or no condition.
     */
    public ArrayList<MyLibrary> getLibraryBooks(long each_user, int sort, int filter, int searchlimit) {
        String sortQuery = "";
        // Example: sort 2 with filter 1 and user 7 gives "SELECT * FROM tbl_my_library WHERE
        // userId=7 AND ebookReadStatus=2  ORDER BY ebookTitle ".
        switch (sort) {
            case 0:
                // libUpdatedDate is TEXT, so these orders are string orders.
                sortQuery = " ORDER BY libUpdatedDate DESC ";
                break;
            case 1:
                sortQuery = " ORDER BY libUpdatedDate ";
                break;
            case 2:
                sortQuery = " ORDER BY ebookTitle ";
                break;
            case 3:
                sortQuery = " ORDER BY authorName ";
                break;
            default:
                sortQuery = "";
                break;
        }

        String statusQuery = "";
        // Filter 1 keeps read status 2, the value isBookCompleted treats as completed; 2 keeps
        // every other status, including the default 0; 3 and 4 split rows by isRated 1 or 0.
        switch (filter) {
            case 1:
                statusQuery = " AND ebookReadStatus=2 ";
                break;
            case 2:
                statusQuery = " AND ebookReadStatus<>2 ";
                break;
            case 3:
                statusQuery = " AND isRated=1 ";
                break;
            case 4:
                statusQuery = " AND isRated=0 ";
                break;
            default:
                statusQuery = "";
                break;
        }

        ArrayList<MyLibrary> myLibraryList = new ArrayList<>();
        MyLibrary myLibrary;

        // The filter goes before the sort so the AND condition stays inside the WHERE clause ahead
        // of ORDER BY; both fragments start with a space for that reason.
        String selectQuery = "SELECT * FROM tbl_my_library WHERE userId=" + each_user + statusQuery + sortQuery;
        // The database is closed when the try block ends.
        try (SQLiteDatabase db = this.getReadableDatabase()) {
            Cursor cursor = db.rawQuery(selectQuery, null);
            // No rows leaves the list empty rather than returning null.
            if (cursor != null && cursor.getCount() > 0) {
                if (cursor.moveToFirst()) {
                    do {
                        myLibrary = new MyLibrary();
                        // libId is stored as INTEGER but read as a string, the type setLibId
                        // takes.
                        myLibrary.setLibId(cursor.getString(cursor.getColumnIndex("libId")));
                        myLibrary.setBookId(Long.parseLong(cursor.getString(cursor.getColumnIndex("ebookId"))));
                        myLibrary.setTitle(cursor.getString(cursor.getColumnIndex("ebookTitle")));
                        myLibrary.setAuthorId(Long.parseLong(cursor.getString(cursor.getColumnIndex("ebookAuthorId"))));
                        myLibrary.setAuthor(cursor.getString(cursor.getColumnIndex("authorName")));
                        myLibrary.setCategoryId(Long.parseLong(cursor.getString(cursor.getColumnIndex("ebookCatId"))));
                        myLibrary.setCategory(cursor.getString(cursor.getColumnIndex("catTitle")));
                        myLibrary.setLanguageId(Long.parseLong(cursor.getString(cursor.getColumnIndex("ebookLangId"))));
                        myLibrary.setLanguage(cursor.getString(cursor.getColumnIndex("langName")));
                        myLibrary.setDescription(cursor.getString(cursor.getColumnIndex("ebookLongDesc")));
                        myLibrary.setImage(cursor.getString(cursor.getColumnIndex("ebookImageName")));
                        myLibrary.setBookFile(cursor.getString(cursor.getColumnIndex("ebookEpubFile")));
                        myLibrary.setPremiumBook(cursor.getInt(cursor.getColumnIndex("ebookPremium")));
                        myLibrary.setCreatedDate(cursor.getString(cursor.getColumnIndex("ebookCreatedDate")));
                        myLibrary.setRatedStatus(cursor.getInt(cursor.getColumnIndex("isRated")));
                        myLibrary.setDeleteStatus(cursor.getInt(cursor.getColumnIndex("bookDelStatus")));
                        myLibrary.setLastChapter(cursor.getInt(cursor.getColumnIndex("ebookLastChapter")));
                        myLibrary.setLastPage(cursor.getInt(cursor.getColumnIndex("ebookLastPage")));
                        myLibrary.setTotalChapter(cursor.getInt(cursor.getColumnIndex("ebookTotalChapter")));
                        myLibrary.setTotalPage(cursor.getInt(cursor.getColumnIndex("ebookTotalPage")));
                        myLibrary.setReadStatus(cursor.getInt(cursor.getColumnIndex("ebookReadStatus")));
                        myLibrary.setReadStartDate(cursor.getString(cursor.getColumnIndex("ebookStartDate")));
                        myLibrary.setReadEndDate(cursor.getString(cursor.getColumnIndex("ebookEndDate")));
                        myLibrary.setLibraryCreatedDate(cursor.getString(cursor.getColumnIndex("libCreatedDate")));
                        myLibrary.setLibraryUpdatedDate(cursor.getString(cursor.getColumnIndex("libUpdatedDate")));
                        myLibrary.setUser(cursor.getInt(cursor.getColumnIndex("userId")));
                        myLibrary.setEbook_content_position(cursor.getInt(cursor.getColumnIndex("rb_content_pos")));
                        myLibrary.setEbook_content_percentage(cursor.getInt(cursor.getColumnIndex("rb_content_percentage")));
                        // The three TEXT flags become false unless the stored text is "true".
                        myLibrary.ebook_for_sale = Boolean.parseBoolean(cursor.getString(cursor.getColumnIndex("ebook_for_sale")));
                        myLibrary.isPurchasedEbook = Boolean.parseBoolean(cursor.getString(cursor.getColumnIndex("isPurchasedEbook")));
                        myLibrary.setIs_vishesh(Boolean.parseBoolean(cursor.getString(cursor.getColumnIndex("is_vishesh"))));

                        myLibraryList.add(myLibrary);

                    } while (cursor.moveToNext());
                    cursor.close();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return myLibraryList;
    }

    /**
     * True only when a bookmark exists at exactly this book, chapter, page and user.
     */
    public boolean hasBookmark(long book_id, int chapterNo, int pageNo, long each_user) {
        boolean hasBookmark = false;
        try (SQLiteDatabase db = this.getReadableDatabase()) {
            // bm_book_id is TEXT, so a long 42 stored by addBookmark is held as '42' and the
            // quoted literal matches it.
            String query = "SELECT bm_id FROM Bookmarks WHERE bm_book_id='" + book_id + "' AND bm_chapter=" +
                    chapterNo + " AND bm_page=" + pageNo + " AND user=" + each_user;
            Cursor cursor = db.rawQuery(query, null);
            if (cursor != null) {
                if (cursor.getCount() > 0) {
                    hasBookmark = true;
                }
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return hasBookmark;
    }

    /**
     * Each call inserts a new row, so the same chapter and page can be stored twice unless the
     * caller checks hasBookmark first.
     */
    public void addBookmark(long book_id, int chapterNo, int pageNo, long userId) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        // The long book id goes into the TEXT column and is stored as text, which the quoted
        // comparisons elsewhere rely on.
        values.put("bm_book_id", book_id);
        values.put("bm_chapter", chapterNo);
        values.put("bm_page", pageNo);
        // The bookmark date is the current date string from DateFormatUtils.
        values.put("bm_date", DateFormatUtils.getCurrentDate());
        values.put("user", userId);
        db.insert("Bookmarks", null, values);

        db.close();
    }

    /**
     * Inserts a text bookmark with the id, range and timestamp the caller supplies; nothing here
     * checks for duplicates.
     */
    public void addBookmarkReader(BookmarkReader bookmarkReader) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("bm_id", bookmarkReader.getBm_id());
        values.put("bm_book_id", bookmarkReader.getBm_book_id());
        values.put("bm_text", bookmarkReader.getBookmarkText());
        values.put("bm_position", bookmarkReader.getPosition());
        values.put("bm_start_index", bookmarkReader.getStartIndex());
        values.put("bm_end_index", bookmarkReader.getEndIndex());
        values.put("bm_date_time", bookmarkReader.getDateTime());
        values.put("user", bookmarkReader.getBm_user());
        db.insert("BookmarkReader", null, values);

        db.close();
    }

    /**
     * True when the user has at least one text bookmark in this book, whatever its position.
     */
    public boolean hasBookmarkReader(long book_id, long each_user) {
        boolean hasBookmarkReader = false;
        try (SQLiteDatabase db = this.getReadableDatabase()) {
            // The column list comes from TextUtils.join, giving "bm_id,bm_book_id,...,user".
            Cursor cursor = db.rawQuery(" SELECT " +
                    TextUtils.join(",", new String[]{"bm_id", "bm_book_id", "bm_text", "bm_position",
                            "bm_start_index", "bm_end_index", "bm_date_time", "user"}) +
                    " FROM BookmarkReader WHERE bm_book_id=" + book_id + " AND user=" + each_user, null);
            if (cursor != null) {
                if (cursor.getCount() > 0) {
                    hasBookmarkReader = true;
                }
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return hasBookmarkReader;
    }


    /**
     * Without ORDER BY the bookmarks come back in whatever order SQLite returns them.
     */
    public List<BookmarkReader> getBookmarkReaders(long book_id, long each_user) {
        SQLiteDatabase db = this.getWritableDatabase();

        List<BookmarkReader> bookmarkReaderList = new ArrayList<>();
        BookmarkReader bookmarkReader;
        Cursor cursor;
        cursor = db.rawQuery(" SELECT " +
                TextUtils.join(",", new String[]{"bm_id", "bm_book_id", "bm_text", "bm_position",
                        "bm_start_index", "bm_end_index", "bm_date_time", "user"}) +
                " FROM BookmarkReader WHERE bm_book_id=" + book_id + " AND user=" + each_user, null);
        // A null or empty cursor gives an empty list.
        if (cursor != null && cursor.moveToFirst()) {
            do {
                bookmarkReader = new BookmarkReader();
                bookmarkReader.setBm_id(cursor.getLong(cursor.getColumnIndex("bm_id")));
                bookmarkReader.setBm_book_id(cursor.getLong(cursor.getColumnIndex("bm_book_id")));
                bookmarkReader.setBookmarkText(cursor.getString(cursor.getColumnIndex("bm_text")));
                bookmarkReader.setPosition(cursor.getInt(cursor.getColumnIndex("bm_position")));
                bookmarkReader.setStartIndex(cursor.getInt(cursor.getColumnIndex("bm_start_index")));
                bookmarkReader.setEndIndex(cursor.getInt(cursor.getColumnIndex("bm_end_index")));
                bookmarkReader.setDateTime(cursor.getLong(cursor.getColumnIndex("bm_date_time")));
                bookmarkReader.setBm_user(cursor.getLong(cursor.getColumnIndex("user")));
                bookmarkReaderList.add(bookmarkReader);
            } while (cursor.moveToNext());

            cursor.close();
        }

        return bookmarkReaderList;
    }


    /**
     * Requires the id, the book and the user to match, so the same bm_id under another book or
     * user is left alone.
     */
    public void deleteBookmarkReader(long id, long book_id, long each_user) {
        SQLiteDatabase db = this.getWritableDatabase();

        String query = "DELETE  FROM BookmarkReader WHERE bm_id=" + id + " AND bm_book_id=" + book_id +
                " AND user=" + each_user;

        db.execSQL(query);
        db.close();
    }

    /**
     * Deletes every bookmark at this chapter and page, including duplicates added by repeated
     * addBookmark calls.
     */
    public void deleteBookmark(long book_id, int chapterNo, int pageNo, long each_user) {
        SQLiteDatabase db = this.getWritableDatabase();

        String query = "DELETE  FROM Bookmarks WHERE bm_book_id='" + book_id + "' AND bm_chapter=" + chapterNo +
                " AND bm_page=" + pageNo + " AND user=" + each_user;

        db.execSQL(query);
        db.close();
    }

    // Get All Bookmarks
    public List<Bookmark> getBookmarks(long book_id, long each_user) {
        SQLiteDatabase db = this.getWritableDatabase();

        List<Bookmark> bookmarkList = new ArrayList<>();
        Bookmark bookmark;

        // The column order in this array sets the positions read below, 0 to 5; reordering it
        // would put values into the wrong fields.
        Cursor cursor = db.rawQuery(" SELECT " +
                TextUtils.join(",", new String[]{"bm_id", "bm_book_id", "bm_page", "bm_chapter", "bm_date", "user"}) +
                " FROM Bookmarks WHERE bm_book_id='" + book_id + "' AND user=" + each_user, null);
        if (cursor != null && cursor.moveToFirst()) {
            do {
                bookmark = new Bookmark();
                bookmark.setId(cursor.getInt(0));
                // The book id is read back as the text stored in the TEXT column.
                bookmark.setBookId(cursor.getString(1));
                bookmark.setPage(cursor.getInt(2));
                bookmark.setChapter(cursor.getInt(3));
                bookmark.setDate(cursor.getString(4));
                bookmark.setUser(cursor.getInt(5));
                bookmarkList.add(bookmark);
            } while (cursor.moveToNext());

            cursor.close();
        }

        return bookmarkList;
    }

    /**
     * True only when the first matching library row has read status 2; no row, another status or
     * an error gives false.
     */
    public boolean isBookCompleted(long book_id, long each_user) {
        SQLiteDatabase db = this.getWritableDatabase();

        String selectQuery = "SELECT ebookReadStatus FROM tbl_my_library WHERE ebookId=" + book_id +
                " AND userId=" + each_user;
        Cursor cursor = db.rawQuery(selectQuery, null);
        boolean isComleted = false;
        try {
            if (cursor.getCount() > 0) {
                if (cursor.moveToFirst()) {
                    // Index 0 is ebookReadStatus, the only selected column.
                    int completedStatus = cursor.getInt(0);
                    Log.i(TAG, "getBookCompletedStatus = " + completedStatus);
                    if (completedStatus == 2) {
                        isComleted = true;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            cursor.close();
        }
        return isComleted;
    }

    /**
     * Updates an existing library row only; when no row exists for the book and user, nothing is
     * written.
     */
    public void updateReadProgress(long book_id, int chapterNo, int pageNo, Boolean isCompleted, long mUserId) {
        SQLiteDatabase db = this.getWritableDatabase();

        Log.e(TAG, "bookId=" + book_id + "  chapterNo=" + chapterNo + "  pageNo=" + pageNo + "  isCompleted=" + isCompleted + "  userId=" + mUserId);
        ContentValues values = new ContentValues();
        values.put("ebookLastChapter", chapterNo);
        values.put("ebookLastPage", pageNo);
        // A true flag sets status 2; false leaves the stored status unchanged, so a completed book
        // stays completed.
        if (isCompleted) {
            values.put("ebookReadStatus", 2);
        }

        // The bound values arrive as strings and are compared using the columns' integer affinity,
        // so "42" matches 42.
        String condition = "ebookId=? AND userId=?";
        db.update("tbl_my_library", values, condition,
                new String[]{String.valueOf(book_id), String.valueOf(mUserId)});

        db.close();
    }

    /**
     * The query filters by book id only, and the first returned row decides the answer: isRated 1
     * gives true.
     */
    public boolean isRated(long book_id) {
        SQLiteDatabase db = this.getReadableDatabase();

        String selectQuery = "SELECT isRated FROM tbl_my_library WHERE ebookId=" + book_id;
        Cursor cursor = db.rawQuery(selectQuery, null);
        boolean isRated = false;
        try {
            Log.i(TAG, "Rating Size " + cursor.getCount());
            if (cursor.getCount() > 0) {
                if (cursor.moveToFirst()) {
                    int ratingStatus = cursor.getInt(cursor.getColumnIndex("isRated"));
                    Log.i(TAG, "getRatingStatus = " + ratingStatus);
                    cursor.close();
                    if (ratingStatus == 1) {
                        isRated = true;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return isRated;
    }

    /**
     * Stores 1 or 0 in isRated on the existing row for this book and user; it inserts nothing.
     */
    public void updateRatedStatus(long book_id, boolean isRated, long mUserId) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("isRated", isRated ? 1 : 0);

        String condition = "ebookId=? AND userId=?";
        db.update("tbl_my_library", values, condition,
                new String[]{String.valueOf(book_id), String.valueOf(mUserId)});

        db.close();
    }


    /**
     * Writes progress, totals, dates and content position onto the existing row for the book and
     * user; with no row, nothing is saved.
     */
    public void updateReadBook(ReadBook readBook) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        // ebookId and userId are written with the same values the condition matches, so the row
        // key does not change.
        values.put("ebookId", readBook.getBookId());
        values.put("ebookLastChapter", readBook.getLastChapter());
        values.put("ebookLastPage", readBook.getLastPage());
        values.put("ebookTotalChapter", readBook.getTotalChapter());
        values.put("ebookTotalPage", readBook.getTotalPage());
        values.put("ebookReadStatus", readBook.getReadStatus());
        values.put("ebookStartDate", readBook.getReadStartDate());
        values.put("ebookEndDate", readBook.getReadEndDate());
        values.put("userId", readBook.getUser());
        values.put("rb_content_pos", readBook.getRb_content_pos());
        values.put("rb_content_percentage", readBook.getRb_content_percentage());

        String condition = "ebookId='" + readBook.getBookId() + "' AND userId=" + readBook.getUser();
        Cursor cursor = db.rawQuery("SELECT  * FROM tbl_my_library WHERE " + condition, null);
        db.update("tbl_my_library", values, condition, null);
        cursor.close();
        db.close();
    }

    /**
     * Returns the stored progress, or a fresh ReadBook at chapter 0, page 1 of 1 and status 0 when
     * the book has no library row.
     */
    public ReadBook getReadBookProgress(long book_id, long each_user) {

        ReadBook readBook = new ReadBook();
        SQLiteDatabase db = this.getReadableDatabase();
        String selectQuery = "SELECT  * FROM tbl_my_library WHERE ebookId='" + book_id + "' AND userId=" + each_user;
        Cursor cursor = db.rawQuery(selectQuery, null);

        // Only the first matching row is read.
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            readBook.setBookId(Long.parseLong(cursor.getString(cursor.getColumnIndex("ebookId"))));
            readBook.setLastChapter(cursor.getInt(cursor.getColumnIndex("ebookLastChapter")));
            readBook.setLastPage(cursor.getInt(cursor.getColumnIndex("ebookLastPage")));
            readBook.setTotalChapter(cursor.getInt(cursor.getColumnIndex("ebookTotalChapter")));
            readBook.setTotalPage(cursor.getInt(cursor.getColumnIndex("ebookTotalPage")));
            readBook.setReadStatus(cursor.getInt(cursor.getColumnIndex("ebookReadStatus")));
            readBook.setReadStartDate(cursor.getString(cursor.getColumnIndex("ebookStartDate")));
            readBook.setReadEndDate(cursor.getString(cursor.getColumnIndex("ebookEndDate")));
            readBook.setUser(cursor.getInt(cursor.getColumnIndex("userId")));
            readBook.setRb_content_pos(cursor.getInt(cursor.getColumnIndex("rb_content_pos")));
            readBook.setRb_content_percentage(cursor.getInt(cursor.getColumnIndex("rb_content_percentage")));
        } else {
            // The requested book and user ids are kept in the default so the caller can save it
            // back to the right row.
            readBook.setBookId(book_id);
            readBook.setLastChapter(0);
            readBook.setLastPage(1);
            readBook.setTotalChapter(0);
            readBook.setTotalPage(1);
            readBook.setReadStatus(0);
            readBook.setReadStartDate("");
            readBook.setReadEndDate("");
            readBook.setUser(each_user);
            readBook.setRb_content_pos(0);
            readBook.setRb_content_percentage(0);
        }
        cursor.close();
        db.close();

        return readBook;
    }


    /**
     * Applies a library list to the local table in one transaction: deleted entries lose their row
     * and epub file, and the rest are updated or inserted by book and user.
     */
    public void syncLibrary(List<MyLibrary> myLibrariesList, String epubFolderPath) {
        // 1. get reference to writable DB
        SQLiteDatabase db = this.getWritableDatabase();
        // Every change in the list commits together when the transaction ends.
        db.beginTransaction();

        for (MyLibrary myLibrary : myLibrariesList) {
            if (myLibrary.isDeleted()) {
                String condition = "ebookId='" + myLibrary.getBookId() + "' AND userId=" + myLibrary.getUser();
                db.delete("tbl_my_library", condition, null);
                try {
                    // The path is plain concatenation, so epubFolderPath must end with a
                    // separator: "/books/" plus "a.epub" gives "/books/a.epub".
                    File epub = new File(epubFolderPath + myLibrary.getBookFile());
                    if (epub.exists()) {
                        if (epub.delete()) {
                            Log.e("", "");
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // A deleted entry writes no row, even when deleting the file failed.
                continue;
            }
            ContentValues values = new ContentValues();
            values.put("libId", myLibrary.getLibId());
            values.put("ebookId", myLibrary.getBookId());
            values.put("ebookTitle", myLibrary.getTitle());
            values.put("ebookAuthorId", myLibrary.getAuthorId());
            values.put("authorName", myLibrary.getAuthor());
            values.put("ebookCatId", myLibrary.getCategoryId());
            values.put("catTitle", myLibrary.getCategory());
            values.put("ebookLangId", myLibrary.getLanguageId());
            values.put("langName", myLibrary.getLanguage());
            values.put("ebookLongDesc", myLibrary.getDescription());
            // The cover comes from getBook_cover here, whereas saveLibraryBook uses getImage.
            values.put("ebookImageName", myLibrary.getBook_cover());
            values.put("ebookEpubFile", myLibrary.getBookFile());
            values.put("ebookPremium", myLibrary.getPremiumBook());
            values.put("ebookCreatedDate", myLibrary.getCreatedDate());
            values.put("ebook_for_sale", myLibrary.ebook_for_sale + "");
            values.put("isPurchasedEbook", myLibrary.isPurchasedEbook + "");
            values.put("userId", myLibrary.getUser());
            values.put("isRated", myLibrary.getRatedStatus());
            values.put("bookDelStatus", myLibrary.getDeleteStatus());
            values.put("ebookLastChapter", myLibrary.getLastChapter());
            values.put("ebookLastPage", myLibrary.getLastPage());
            values.put("ebookTotalChapter", myLibrary.getTotalChapter());
            values.put("ebookTotalPage", myLibrary.getTotalPage());
            values.put("ebookReadStatus", myLibrary.getReadStatus());
            values.put("ebookStartDate", myLibrary.getReadStartDate());
            values.put("ebookEndDate", myLibrary.getReadEndDate());
            values.put("libCreatedDate", myLibrary.getLibraryCreatedDate());
            values.put("libUpdatedDate", myLibrary.getLibraryUpdatedDate());
            values.put("rb_content_pos", myLibrary.getEbook_content_position());
            values.put("rb_content_percentage", myLibrary.getEbook_content_percentage());
            values.put("is_vishesh", myLibrary.isIs_vishesh() + "");


            // Same book and user key as the other saves, keeping one row per pair.
            String condition = "ebookId='" + myLibrary.getBookId() + "' AND userId=" + myLibrary.getUser();
            Cursor cursor = db.rawQuery("SELECT * FROM tbl_my_library WHERE " + condition, null);
            if (cursor.getCount() > 0) {
                db.update("tbl_my_library", values, condition, null);
            } else {
                db.insert("tbl_my_library", null, values);
            }
            cursor.close();
        }
        // Without this call endTransaction would roll back every change in the loop.
        db.setTransactionSuccessful();
        db.endTransaction();
        db.close();
    }

    /**
     * Returns an empty Rating when nothing matches; with several matches the loop overwrites the
     * same object, so the last row's values remain.
     */
    public Rating loadRating(long book_id, long user_id) {
        Rating rating = new Rating();
        String query = " SELECT " +
                TextUtils.join(",", new String[]{"rating_id", "book_id", "user_id", "user_name", "rating",
                        "rating_title", "rating_desc"}) +
                " FROM rating_table WHERE book_id LIKE '" + book_id + "' AND user_id LIKE '" + user_id + "'";
        try (SQLiteDatabase db = this.getReadableDatabase()) {
            Cursor cursor = db.rawQuery(query, null);
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    rating.setId(cursor.getString(cursor.getColumnIndex("rating_id")));
                    rating.setBookId(cursor.getString(cursor.getColumnIndex("book_id")));
                    rating.setUserId(cursor.getString(cursor.getColumnIndex("user_id")));
                    rating.setUserName(cursor.getString(cursor.getColumnIndex("user_name")));
                    rating.setRating(cursor.getString(cursor.getColumnIndex("rating")));
                    rating.setTitle(cursor.getString(cursor.getColumnIndex("rating_title")));
                    rating.setDescription(cursor.getString(cursor.getColumnIndex("rating_desc")));
                } while (cursor.moveToNext());

                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rating;

    }

    /**
     * Updates the row with this rating_id when present, otherwise inserts one.
     */
    public void saveRating(Rating rating, long book_id, long user_id) {
        // 1. get reference to writable DB
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values;
        values = new ContentValues();
        values.put("rating_id", rating.getId());
        values.put("book_id", book_id);
        // A user id already on the rating takes priority; the parameter is used only when it is
        // not filled.
        if (Utils.isFilled(rating.getUserId())) {
            values.put("user_id", rating.getUserId());
        } else {
            values.put("user_id", user_id);
        }
        values.put("user_name", rating.getUserName());
        values.put("rating", rating.getRating());
        values.put("rating_title", rating.getTitle());
        values.put("rating_desc", rating.getDescription());
        values.put("rating_status", rating.getStatus());
        values.put("rating_updated_date", rating.getUpdatedDate());
        values.put("rating_created_date", rating.getCreatedDate());

        // rating_id is the key for both the look-up and the update.
        String[] ratingIdArgs = new String[]{String.valueOf(rating.getId())};
        String query = "SELECT  * FROM rating_table WHERE rating_id=?";
        Cursor cursor = db.rawQuery(query, ratingIdArgs);
        if (cursor.getCount() > 0) {
            db.update("rating_table", values, "rating_id=?", ratingIdArgs);
        } else {
            db.insert("rating_table", null, values);
        }
        cursor.close();
        // 4. close
        db.close();

    }

    /**
     * Writes id and contact_id onto rows whose user_id equals the mobile number; it inserts
     * nothing, so with no matching row the call changes nothing.
     */
    public void saveContact(String id, String contact_id, long mobile) {
        ContentValues values = new ContentValues();
        try (SQLiteDatabase db = this.getWritableDatabase()) {
            values.put("id", id);
            values.put("contact_id", contact_id);
            values.put("user_id", mobile);
            // user_id is TEXT, so the number is compared as a quoted string.
            db.update("tblMyContacts1", values, "user_id='" + mobile + "'", null);
        }
    }
}
