/*
 * Parcelable bookmark inside a book's text: a book id, user, bookmarked text, a position, a start
 * and end index and a timestamp, plus the column names of the BookmarkReader table. Values move
 * through plain getters and setters. writeToParcel and the private Parcel constructor share one
 * field order, and CREATOR is the only way to rebuild an instance from a Parcel.
 */
package com.bralevia.matrubharti.objects;

import android.os.Parcel;
import android.os.Parcelable;

public class BookmarkReader implements Parcelable{
    public static final String TABLE_NAME = "BookmarkReader";
    /**
     * ID and BOOK_ID repeat the column names used by Bookmark, but these belong to the
     * BookmarkReader table.
     */
    public static final String ID = "bm_id";
    public static final String BOOK_ID = "bm_book_id";
    public static final String POSITION = "bm_position";
    public static final String BOOKMARKTEXT = "bm_text";
    public static final String USER = "user";
    public static final String DATETIME = "bm_date_time";
    public static final String STARTINDEX = "bm_start_index";
    public static final String ENDINDEX = "bm_end_index";

    private long bm_id;
    private long bm_book_id;
    /**
     * Starts empty rather than null, and dateTime starts at 0, until a setter or the Parcel
     * supplies a value.
     */
    private String bookmarkText = "";
    private int position = DEFAULT_POSITION;
    private int startIndex = DEFAULT_POSITION;
    private int endIndex = DEFAULT_POSITION;
    private long dateTime = 0;
    private long bm_user;

    /**
     * Declared after the fields that use it; being a static constant it is set before any instance
     * is created, so position, startIndex and endIndex all start at 0.
     */
    public static final int DEFAULT_POSITION = 0;

    public long getBm_book_id() {
        return bm_book_id;
    }

    public long getBm_id() {
        return bm_id;
    }

    public long getBm_user() {
        return bm_user;
    }

    public String getBookmarkText() {
        return bookmarkText;
    }

    public long getDateTime() {
        return dateTime;
    }

    public int getEndIndex() {
        return endIndex;
    }

    public int getPosition() {
        return position;
    }

    public int getStartIndex() {
        return startIndex;
    }

    public void setBm_book_id(long bm_book_id) {
        this.bm_book_id = bm_book_id;
    }

    public void setBm_id(long bm_id) {
        this.bm_id = bm_id;
    }

    public void setBm_user(long bm_user) {
        this.bm_user = bm_user;
    }

    public void setBookmarkText(String bookmarkText) {
        this.bookmarkText = bookmarkText;
    }

    public void setDateTime(long dateTime) {
        this.dateTime = dateTime;
    }

    public void setEndIndex(int endIndex) {
        this.endIndex = endIndex;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setStartIndex(int startIndex) {
        this.startIndex = startIndex;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes eight values; the private constructor reads them in the same order and types, so a
     * change to one must be mirrored in the other.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.bm_id);
        dest.writeLong(this.bm_book_id);
        dest.writeString(this.bookmarkText);
        dest.writeInt(this.position);
        dest.writeInt(this.startIndex);
        dest.writeInt(this.endIndex);
        dest.writeLong(this.dateTime);
        dest.writeLong(this.bm_user);
    }

    public BookmarkReader() {
    }

    /**
     * Private, so outside code can build from a Parcel only through CREATOR.
     */
    private BookmarkReader(Parcel in) {
        this.bm_id = in.readLong();
        this.bm_book_id = in.readLong();
        this.bookmarkText = in.readString();
        this.position = in.readInt();
        this.startIndex = in.readInt();
        this.endIndex = in.readInt();
        this.dateTime = in.readLong();
        this.bm_user = in.readLong();
    }

    public static final Parcelable.Creator<BookmarkReader> CREATOR = new Parcelable.Creator<BookmarkReader>() {
        @Override
        public BookmarkReader createFromParcel(Parcel source) {
            return new BookmarkReader(source);
        }

        @Override
        public BookmarkReader[] newArray(int size) {
            return new BookmarkReader[size];
        }
    };
}
