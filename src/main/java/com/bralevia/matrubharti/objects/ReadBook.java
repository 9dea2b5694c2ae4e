/*
 * Tracks a user's reading progress in one book: last chapter and page, totals, a status code,
 * start and end dates, and a content position and percentage. The constants name a table, its keys
 * and default values, where pages default to 1 and chapters and status to 0. Both constructors
 * fill fields through the setters, while the row id and the content fields are set only through
 * their own setters.
 */
package com.bralevia.matrubharti.objects;

public class ReadBook {
	public static final String TABLE_NAME = "ReadBook";

	public static final String ID = "rb_id";
	public static final String BOOK_ID = "rb_book_id";
	public static final String BOOK_NAME = "rb_book_name";
	public static final String LAST_CHAPTER = "rb_last_chapter";
	public static final String LAST_PAGE = "rb_last_page";
	public static final String TOTAL_CHAPTER = "rb_total_chapter";
	public static final String TOTAL_PAGE = "rb_total_page";
	public static final String READ_STATUS = "rb_status";
	public static final String READ_START_DATE = "rb_start_date";
	public static final String READ_END_DATE = "rb_end_date";
	public static final String USER = "user";

	/**
	 * Page defaults are 1 while chapter and status defaults are 0; the class never applies these
	 * itself, so callers must pass them in.
	 */
	public static final int READ_STATUS_DEFAULT= 0;
	public static final int DEFAULT_TOTAL_CHAPTER= 0;
	public static final int DEFAULT_LAST_CHAPTER= 0;
	public static final int DEFAULT_TOTAL_PAGE= 1;
	public static final int DEFAULT_LAST_PAGE= 1;

	private long rb_book_id;
	private String rb_book_name;
	private int rb_id, rb_last_chapter, rb_last_page, rb_total_chapter, rb_total_page, rb_status;
	private long user;
	private String rb_start_date, rb_end_date;

	private int rb_content_percentage;
	private int rb_content_pos;



	public ReadBook() {
	}

	/**
	 * Sets every progress field except the book name, which stays null, and the row id, which
	 * stays 0.
	 */
	public ReadBook(long user, long bookId, int lastChapter, int lastPage, int totalChapter, int totalPage,
			int status, String startDate, String endDate) {
		setBookId(bookId);
		setLastChapter(lastChapter);
		setLastPage(lastPage);
		setTotalChapter(totalChapter);
		setTotalPage(totalPage);
		setReadStatus(status);
		setReadStartDate(startDate);
		setReadEndDate(endDate);
		setUser(user);
	}
	/**
	 * Same as the first constructor plus the book name, but the first parameter is the book id and
	 * the user id comes last as an int, widened to long by setUser.
	 */
	public ReadBook(long id, String book_name, int lastChapter, int lastPage, int totalChapter, int totalPage,
			int status, String startDate, String endDate, int user) {
		setBookId(id);
		setBookName(book_name);
		setLastChapter(lastChapter);
		setLastPage(lastPage);
		setTotalChapter(totalChapter);
		setTotalPage(totalPage);
		setReadStatus(status);
		setReadStartDate(startDate);
		setReadEndDate(endDate);
		setUser(user);
	}

	public long getBookId() {
		return rb_book_id;
	}

	public String getBookName() {
		return rb_book_name;
	}

	public int getId() {
		return rb_id;
	}

	public int getLastChapter() {
		return rb_last_chapter;
	}

	public int getLastPage() {
		return rb_last_page;
	}

	public int getRb_content_percentage() {
		return rb_content_percentage;
	}

	public int getRb_content_pos() {
		return rb_content_pos;
	}

	public String getReadEndDate() {
		return rb_end_date;
	}

	public String getReadStartDate() {
		return rb_start_date;
	}

	public int getReadStatus() {
		return rb_status;
	}

	public int getTotalChapter() {
		return rb_total_chapter;
	}

	public int getTotalPage() {
		return rb_total_page;
	}

	public long getUser() {
		return user;
	}

	public void setBookId(long id) {
		this.rb_book_id = id;
	}

	public void setBookName(String book_name) {
		this.rb_book_name = book_name;
	}

	public void setId(int id) {
		this.rb_id = id;
	}

	public void setLastChapter(int lastChapter) {
		this.rb_last_chapter = lastChapter;
	}

	public void setLastPage(int lastPage) {
		this.rb_last_page = lastPage;
	}

	public void setRb_content_percentage(int rb_content_percentage) {
		this.rb_content_percentage = rb_content_percentage;
	}

	public void setRb_content_pos(int rb_content_pos) {
		this.rb_content_pos = rb_content_pos;
	}

	public void setReadEndDate(String time) {
		this.rb_end_date = time;
	}

	public void setReadStartDate(String time) {
		this.rb_start_date = time;
	}

	public void setReadStatus(int readStatus) {
		this.rb_status = readStatus;
	}

	public void setTotalChapter(int totalChapter) {
		this.rb_total_chapter = totalChapter;
	}

	public void setTotalPage(int totalPage) {
		this.rb_total_page = totalPage;
	}

	public void setUser(long user) {
		this.user = user;
	}

	public String toString() {
		// Joins nine fields with ", " in a fixed order, leaving out the row id, user and content
		// fields. A no-arg ReadBook given only setBookId(12) prints "12, null, 0, 0, 0, 0, 0,
		// null, null", because int fields start at 0 here, not at the DEFAULT constants.
		return rb_book_id + ", " + rb_book_name + ", " + rb_last_chapter + ", " + rb_last_page + ", " + rb_total_chapter
				+ ", " + rb_total_page + ", " + rb_status + ", " + rb_start_date + ", " + rb_end_date;
	}
}
