/*
 * Joins a book's catalog data with one user's reading progress in a single library row, and
 * defines that row's table and column names. fromEbook, in both overloads, fills the catalog half
 * and fromReadBook fills the progress half. toEbook and toReadBook split the row back into those
 * two objects. Both fromEbook(eBook) and fromReadBook write user_id, so whichever runs last
 * decides it. fromReadBook never sets ebook_id, so the book id must come from fromEbook or
 * setBookId before toReadBook is used.
 */
package com.bralevia.matrubharti.objects;

import android.text.Html;

import com.bralevia.matrubharti.common.Utils;

public class MyLibrary {

	private long user_id;
	/**
	 * The progress fields have no initializers, so they start at 0. That includes last page and
	 * total page, whose DEFAULT_* constants are 1; this class never applies those constants
	 * itself.
	 */
	private int ebook_last_chapter;
	private int ebook_last_page;
	private int ebook_total_chapter;
	private int ebook_total_page;
	private int ebook_read_status;
	private int ebook_content_position;
	private int ebook_content_percentage;
	private String ebook_title;
	private String author_name;
	private String cat_title;
	private String lang_name;
	private long ebook_id;
	private long ebook_author_id;
	private long ebook_cat_id;
	private long ebook_lang_id;
	/**
	 * The library id and library dates are reached only through their setters and getters. None of
	 * the from/to methods copy them.
	 */
	private String lib_id;
	private String lib_status;
	private String lib_created_date;
	private String lib_updated_date;
	private String ebook_start_date;
	private String ebook_end_date;
	private String ebook_long_desc;
	private String ebook_image_name;
	private String book_cover;
	private String ebook_epub_file;
	/**
	 * This is the only string field with an initial "", so getEbook_type returns "" rather than
	 * null until it is set. No from/to method copies it.
	 */
	private String ebook_type = "";
	private String ebook_created_date;

	/**
	 * isPremiumBook is true only for exactly 1. Any other value, such as 2, reads as not premium.
	 */
	private int ebook_premium;

	/**
	 * isDeleted compares this field with DELETE_TRUE (1). Any value other than 1 reads as not
	 * deleted.
	 */
	private int book_del_status;

	/**
	 * isRated is true only when this equals RATED_TRUE (1).
	 */
	private int rated;

	private boolean is_vishesh;

	/**
	 * These are the default progress values. Chapters, position and percentage default to 0; pages
	 * default to 1.
	 */
	public static final int DEFAULT_LAST_CHAPTER = 0;
	public static final int DEFAULT_LAST_PAGE = 1;
	public static final int DEFAULT_TOTAL_CHAPTER = 0;
	public static final int DEFAULT_TOTAL_PAGE = 1;
	public static final int DEFAULT_CONTENT_POSITION = 0;
	public static final int DEFAULT_CONTENT_PERCENTAGE = 0;
	/**
	 * The read status progresses through three values: 0 default, 1 reading, 2 complete.
	 */
	public static final int READ_STATUS_DEFAULT = 0;
	public static final int READ_STATUS_READING = 1;

	public static final int READ_STATUS_COMPLETE = 2;
	public static final int DELETE_FALSE = 0;
	/**
	 * DELETE_TRUE is private, unlike DELETE_FALSE. Outside code can only test it through
	 * isDeleted.
	 */
	private static final int DELETE_TRUE = 1;

	public static final int RATED_FALSE = 0;
	public static final int RATED_TRUE = 1;

	/**
	 * These two public flags are copied directly, in both directions, by fromEbook and toEbook.
	 */
	public boolean ebook_for_sale;
	public boolean isPurchasedEbook;

	// Table name
	public static final String TABLE_NAME = "tbl_my_library";

	// Column names
	public static final String USER = "userId";
	/**
	 * Column names mix camelCase and snake_case, and the progress columns use an rb_ prefix, so
	 * they must be used exactly as written. UPDATED_DATE, STATUS and DOWNLOAD_COUNT have no
	 * matching field in this class.
	 */
	public static final String BOOK_ID = "ebookId";
	public static final String TITLE = "ebookTitle";
	public static final String AUTHOR = "authorName";
	public static final String AUTHOR_ID = "ebookAuthorId";
	public static final String CATEGORY = "catTitle";
	public static final String CATEGORY_ID = "ebookCatId";
	public static final String LANGUAGE = "langName";
	public static final String LANGUAGE_ID = "ebookLangId";
	public static final String LAST_CHAPTER = "ebookLastChapter";
	public static final String LAST_PAGE = "ebookLastPage";
	public static final String TOTAL_CHAPTER = "ebookTotalChapter";
	public static final String TOTAL_PAGE = "ebookTotalPage";
	public static final String READ_STATUS = "ebookReadStatus";
	public static final String CONTENT_POSITION = "rb_content_pos";
	public static final String CONTENT_PERCENTAGE = "rb_content_percentage";
	public static final String LIB_CREATED_DATE = "libCreatedDate";
	public static final String LIB_UPDATED_DATE = "libUpdatedDate";
	public static final String READ_START_DATE = "ebookStartDate";
	public static final String READ_END_DATE = "ebookEndDate";
	public static final String IMAGE = "ebookImageName";
	public static final String COVERIMAGE = "bookCover";
	public static final String DESCRIPTION = "ebookLongDesc";
	public static final String BOOK_FILE = "ebookEpubFile";
	public static final String PREMIUM = "ebookPremium";
	public static final String LIB_ID = "libId";
	public static final String DELETE_STATUS = "bookDelStatus";
	public static final String CREATED_DATE = "ebookCreatedDate";
	public static final String UPDATED_DATE = "ebook_updated_date";
	public static final String STATUS = "ebook_status";
	public static final String IS_PURCHASED_BOOK = "isPurchasedEbook";
	public static final String EBOOK_TYPE = "ebook_type";

	public static final String IS_RATED = "isRated";
	public static final String IS_VISHESH = "is_vishesh";
	public static final String IS_FOR_SALE = "ebook_for_sale";

	public static final String DOWNLOAD_COUNT = "dwn_cnt";

	public MyLibrary() {

	}

	/**
	 * Copies only catalog fields. The one cover image goes into both ebook_image_name and
	 * book_cover. Progress, library, rated, delete, vishesh and type fields are left as they were.
	 */
	public void fromEbook(eBook ebook) {

		this.ebook_id = ebook.getId();
		this.user_id = ebook.getUser();
		this.ebook_title = ebook.getTitle();
		this.author_name = ebook.getAuthor();
		this.ebook_author_id = ebook.getAuthorId();
		this.cat_title = ebook.getCategory();
		this.ebook_cat_id = ebook.getCategoryId();
		this.lang_name = ebook.getLanguage();
		this.ebook_lang_id = ebook.getLanguageId();
		this.ebook_long_desc = ebook.getDescription();
		this.ebook_image_name = ebook.getCoverImage();
		this.book_cover = ebook.getCoverImage();
		this.ebook_epub_file = ebook.getBookFile();
		this.ebook_premium = ebook.getPremiumBook();
		this.ebook_created_date = ebook.getCreatedDate();
		this.isPurchasedEbook = ebook.isPurchasedEbook;
		this.ebook_for_sale = ebook.ebook_for_sale;

	}

	/**
	 * Unlike the eBook overload, this one sets neither user_id nor book_cover. The language id is
	 * parsed from a string, so "3" becomes 3L, while null or non-numeric text throws
	 * NumberFormatException. Fields assigned before that line have already changed when it throws.
	 */
	public void fromEbook(BooksSeries ebook) {

		this.ebook_id = ebook.ebook_id;
		this.ebook_title = ebook.ebook_title;
		this.author_name = ebook.author_name;
		this.ebook_author_id = ebook.ebook_author_id;
		this.cat_title = ebook.cat_title;
		this.ebook_cat_id = ebook.ebook_cat_id;
		this.lang_name = ebook.lang_name;
		this.ebook_lang_id = Long.parseLong(ebook.ebook_lang_id);
		this.ebook_long_desc = ebook.ebook_long_desc;
		this.ebook_image_name = ebook.ebook_image_name;
		this.ebook_epub_file = ebook.getBookFile();
		this.ebook_premium = ebook.ebook_premium;
		this.ebook_created_date = ebook.getCreatedDate();
		this.isPurchasedEbook = ebook.isPurchasedEbook;
		this.ebook_for_sale = ebook.ebook_for_sale;

	}

	/**
	 * Copies only user and progress fields. The book id is not part of this copy.
	 */
	public void fromReadBook(ReadBook readBook) {

		this.user_id = readBook.getUser();
		this.ebook_last_chapter = readBook.getLastChapter();
		this.ebook_last_page = readBook.getLastPage();
		this.ebook_total_chapter = readBook.getTotalChapter();
		this.ebook_total_page = readBook.getTotalPage();
		this.ebook_read_status = readBook.getReadStatus();
		this.ebook_start_date = readBook.getReadStartDate();
		this.ebook_end_date = readBook.getReadEndDate();
		this.ebook_content_position = readBook.getRb_content_pos();
		this.ebook_content_percentage = readBook.getRb_content_percentage();

	}

	public String getAuthor() {
		return author_name;
	}

	public long getAuthorId() {
		return ebook_author_id;
	}

	public String getBookFile() {
		return ebook_epub_file;
	}

	public long getBookId() {
		return ebook_id;
	}

	public String getBook_cover() {
		return book_cover;
	}

	public String getCategory() {
		return cat_title;
	}

	public long getCategoryId() {
		return ebook_cat_id;
	}

	public String getCreatedDate() {
		return ebook_created_date;
	}

	public int getDeleteStatus() {
		return book_del_status;
	}

	public String getDescription() {
		return ebook_long_desc;
	}

	public int getEbook_content_percentage() {
		return ebook_content_percentage;
	}

	public int getEbook_content_position() {
		return ebook_content_position;
	}

	public String getEbook_type() {
		return ebook_type;
	}

	public String getImage() {
		return ebook_image_name;
	}

	public String getLanguage() {
		return lang_name;
	}

	public long getLanguageId() {
		return ebook_lang_id;
	}

	public int getLastChapter() {
		return ebook_last_chapter;
	}

	public int getLastPage() {
		return ebook_last_page;
	}

	public String getLibId() {
		return lib_id;
	}

	public String getLibraryCreatedDate() {
		return lib_created_date;
	}

	public String getLibraryStatus() {
		return lib_status;
	}

	public String getLibraryUpdatedDate() {
		return lib_updated_date;
	}

	public int getPremiumBook() {
		return ebook_premium;
	}

	public int getRatedStatus() {
		return rated;
	}

	public String getReadEndDate() {
		return ebook_end_date;
	}

	public String getReadStartDate() {
		return ebook_start_date;
	}

	public int getReadStatus() {
		return ebook_read_status;
	}

	/**
	 * Works like MyAuthor.getName: when Utils.isFilled accepts the title, HTML entities and tags
	 * are turned into plain text, and otherwise the stored value is returned.
	 */
	public String getTitle() {

		if (Utils.isFilled(ebook_title))
			return Html.fromHtml(ebook_title).toString();

		return ebook_title;

	}

	public int getTotalChapter() {
		return ebook_total_chapter;
	}

	public int getTotalPage() {
		return ebook_total_page;
	}

	public long getUser() {
		return user_id;
	}

	public boolean isDeleted() {
		return book_del_status == DELETE_TRUE;
	}

	public boolean isIs_vishesh() {
		return is_vishesh;
	}

	public boolean isPremiumBook() {
		return ebook_premium == 1;
	}

	public boolean isRated() {
		return rated == RATED_TRUE;
	}

	public void setAuthor(String author) {
		this.author_name = author;
	}

	public void setAuthorId(long authorId) {
		this.ebook_author_id = authorId;
	}

	public void setBookFile(String bookFile) {
		this.ebook_epub_file = bookFile;
	}

	public void setBookId(long bookId) {
		this.ebook_id = bookId;
	}

	public void setBook_cover(String book_cover) {
		this.book_cover = book_cover;
	}

	public void setCategory(String category) {
		this.cat_title = category;
	}

	public void setCategoryId(long categoryId) {
		this.ebook_cat_id = categoryId;
	}

	public void setCreatedDate(String createdDate) {
		this.ebook_created_date = createdDate;
	}

	public void setDeleteStatus(int deleteStatus) {
		this.book_del_status = deleteStatus;
	}

	public void setDescription(String description) {
		this.ebook_long_desc = description;
	}

	public void setEbook_content_percentage(int ebook_content_percentage) {
		this.ebook_content_percentage = ebook_content_percentage;
	}

	public void setEbook_content_position(int ebook_content_position) {
		this.ebook_content_position = ebook_content_position;
	}

	public void setEbook_type(String ebook_type) {
		this.ebook_type = ebook_type;
	}

	public void setImage(String image) {
		this.ebook_image_name = image;
	}

	public void setIs_vishesh(boolean is_vishesh) {
		this.is_vishesh = is_vishesh;
	}

	public void setLanguage(String language) {
		this.lang_name = language;
	}

	public void setLanguageId(long languageId) {
		this.ebook_lang_id = languageId;
	}

	public void setLastChapter(int lastChapter) {
		this.ebook_last_chapter = lastChapter;
	}

	public void setLastPage(int lastPage) {
		this.ebook_last_page = lastPage;
	}

	public void setLibId(String libId) {
		this.lib_id = libId;
	}

	public void setLibraryCreatedDate(String libraryCreatedDate) {
		this.lib_created_date = libraryCreatedDate;
	}

	public void setLibraryStatus(String libraryStatus) {
		this.lib_status = libraryStatus;
	}

	public void setLibraryUpdatedDate(String libraryUpdatedDate) {
		this.lib_updated_date = libraryUpdatedDate;
	}

	public void setPremiumBook(int premiumBook) {
		this.ebook_premium = premiumBook;
	}

	public void setRatedStatus(int ratedStatus) {
		this.rated = ratedStatus;
	}

	public void setReadEndDate(String readEndDate) {
		this.ebook_end_date = readEndDate;
	}

	public void setReadStartDate(String readStartDate) {
		this.ebook_start_date = readStartDate;
	}

	public void setReadStatus(int readStatus) {
		this.ebook_read_status = readStatus;
	}

	public void setTitle(String bookTitle) {
		this.ebook_title = bookTitle;
	}

	public void setTotalChapter(int totalChapter) {
		this.ebook_total_chapter = totalChapter;
	}

	public void setTotalPage(int totalPage) {
		this.ebook_total_page = totalPage;
	}

	public void setUser(long user) {
		this.user_id = user;
	}

	/**
	 * Builds a fresh eBook from the catalog fields only. The image comes from ebook_image_name;
	 * book_cover and all progress fields are not passed. Because the fields copied here match
	 * those that fromEbook(eBook) sets, apart from book_cover, converting an eBook in and back out
	 * keeps those values.
	 */
	public eBook toEbook() {

		eBook ebook = new eBook();

		ebook.setId(ebook_id);
		ebook.setUser(user_id);
		ebook.setTitle(ebook_title);
		ebook.setAuthor(author_name);
		ebook.setAuthorId(ebook_author_id);
		ebook.setCategory(cat_title);
		ebook.setCategoryId(ebook_cat_id);
		ebook.setLanguage(lang_name);
		ebook.setLanguageId(ebook_lang_id);
		ebook.setDescription(ebook_long_desc);
		ebook.setImage(ebook_image_name);
		ebook.setBookFile(ebook_epub_file);
		ebook.setPremiumBook(ebook_premium);
		ebook.setCreatedDate(ebook_created_date);
		ebook.isPurchasedEbook = isPurchasedEbook;
		ebook.ebook_for_sale = ebook_for_sale;

		return ebook;

	}

	/**
	 * Builds a fresh ReadBook from user, book id and progress fields. Its book id is ebook_id,
	 * which fromReadBook itself never sets.
	 */
	public ReadBook toReadBook() {

		ReadBook readBook = new ReadBook();

		readBook.setUser(user_id);
		readBook.setBookId(ebook_id);
		readBook.setLastChapter(ebook_last_chapter);
		readBook.setLastPage(ebook_last_page);
		readBook.setTotalChapter(ebook_total_chapter);
		readBook.setTotalPage(ebook_total_page);
		readBook.setReadStatus(ebook_read_status);
		readBook.setReadStartDate(ebook_start_date);
		readBook.setReadEndDate(ebook_end_date);
		readBook.setRb_content_pos(ebook_content_position);
		readBook.setRb_content_percentage(ebook_content_percentage);

		return readBook;

	}

}
