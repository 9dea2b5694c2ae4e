/*
 * Holds one author's profile: id, name, image, about text, social links, book and download totals
 * kept as strings, a verified flag, a favorite flag and the author's eBook list. Values arrive
 * through the setters or the all-arguments constructor and leave through the getters. getName is
 * the only getter that changes what it returns: it turns HTML markup in the stored name into plain
 * text. The class is Serializable, so instances can be handed around in serialized form.
 */
package com.bralevia.matrubharti.objects;

import android.text.Html;

import com.bralevia.matrubharti.common.Utils;

import java.io.Serializable;
import java.util.ArrayList;

public class MyAuthor implements Serializable {

	/**
	 * MyCategory uses this same value. Changing it makes instances serialized under the old value
	 * fail to deserialize.
	 */
	private static final long serialVersionUID = 6663408501416574200L;

	/**
	 * The string fields start as "" rather than null. They stay that way only until a setter or
	 * the full constructor stores another value, and that value may be null.
	 */
	private long author_id = 0;
	private boolean is_vishesh;
	private String author_name = "";
	private String author_image = "";
	private String author_about_self = "";
	private String facebook_url = "";
	private String twitter_url = "";
	private String youtube_url = "";
	private String blog_url = "";
	private String total_books = "";
	private String total_downloads = "";
	private String user_photo = "";
	/**
	 * Kept as a raw int and returned as is. No value in this class is treated as meaning verified.
	 */
	private int user_is_verified = 0;
	private boolean favorite = false;

	/**
	 * Starts as an empty list. setBookData and the full constructor store the caller's list
	 * reference itself, so later changes the caller makes to that list show up here.
	 */
	private ArrayList<eBook> book_details = new ArrayList<eBook>();

	public MyAuthor() {

	}

	public String getAboutSelf() {
		return author_about_self;
	}

	public String getBlogURL() {
		return blog_url;
	}

	public ArrayList<eBook> getBookData() {
		return book_details;
	}

	public String getFacebookURL() {
		return facebook_url;
	}

	public long getId() {
		return author_id;
	}

	public String getImage() {
		return author_image;
	}

	/**
	 * When Utils.isFilled accepts the name, it is parsed as HTML, so "A &amp; B" comes back as "A
	 * & B" and tags are dropped. Otherwise the stored value is returned untouched.
	 */
	public String getName() {

		if (Utils.isFilled(author_name))
			return Html.fromHtml(author_name).toString();

		return author_name;

	}

	public String getTotalBooks() {
		return total_books;
	}

	public String getTotalDownloads() {
		return total_downloads;
	}

	public String getTwitterURL() {
		return twitter_url;
	}

	public String getUserPhoto() {
		return user_photo;
	}

	public int getUser_is_verified() {
		return user_is_verified;
	}

	public String getYouTubeURL() {
		return youtube_url;
	}

	public boolean isFavorite() {
		return favorite;
	}

	public boolean isVishesh() {
		return is_vishesh;
	}

	public void setAboutSelf(String aboutSelf) {
		this.author_about_self = aboutSelf;
	}

	public void setBlogURL(String blogURL) {
		this.blog_url = blogURL;
	}

	public void setBookData(ArrayList<eBook> book_details) {
		this.book_details = book_details;
	}

	public void setFacebookURL(String facebookURL) {
		this.facebook_url = facebookURL;
	}

	public void setFavorite(boolean favorite) {
		this.favorite = favorite;
	}

	public void setId(long id) {
		this.author_id = id;
	}

	public void setImage(String image) {
		this.author_image = image;
	}

	public void setIs_vishesh(boolean is_vishesh) {
		this.is_vishesh = is_vishesh;
	}

	public void setName(String name) {
		this.author_name = name;
	}

	public void setTotalBooks(String totalBooks) {
		this.total_books = totalBooks;
	}

	public void setTotalDownloads(String totalDownloads) {
		this.total_downloads = totalDownloads;
	}

	public void setTwitterURL(String twitterURL) {
		this.twitter_url = twitterURL;
	}

	public void setUser_is_verified(int user_is_verified) {
		this.user_is_verified = user_is_verified;
	}

	public void setYouTubeURL(String youTubeURL) {
		this.youtube_url = youTubeURL;
	}

	/**
	 * This constructor does not assign is_vishesh, user_photo or user_is_verified, so they keep
	 * false, "" and 0.
	 */
	public MyAuthor(long id, String name, String image, String aboutaouther,
			String facebookURL, String twitterURL, String youTubeURL,
			String blogURL, String totalBook, String totalDownload,
			boolean favorite, ArrayList<eBook> book_details) {
		super();
		this.author_id = id;
		this.author_name = name;
		this.author_image = image;
		this.author_about_self = aboutaouther;
		this.facebook_url = facebookURL;
		this.twitter_url = twitterURL;
		this.youtube_url = youTubeURL;
		this.blog_url = blogURL;

		this.total_books = totalBook;
		this.total_downloads = totalDownload;

		this.favorite = favorite;
		this.book_details = book_details;

	}

}
