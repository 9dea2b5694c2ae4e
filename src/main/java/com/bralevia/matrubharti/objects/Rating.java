/*
 * Models one book rating with its id, status, score, title, description, user id, name and photo,
 * and dates. The constants name a table and its keys, and toString reuses them to emit the rating
 * as a JSON string. getRatingFloat turns the stored text score into a number.
 */
package com.bralevia.matrubharti.objects;

import com.bralevia.matrubharti.common.Utils;

import org.json.JSONObject;

public class Rating {
	public static final String TABLE_NAME = "rating_table";
	public static final String ID = "rating_id";
	public static final String STATUS = "rating_status";
	public static final String BOOK_ID = "book_id";
	public static final String USER_ID = "user_id";
	public static final String USER_NAME = "user_name";
	public static final String RATING = "rating";
	public static final String CREATED_DATE = "rating_created_date";
	public static final String UPDATED_DATE = "rating_updated_date";
	public static final String TITLE = "rating_title";
	public static final String DESCRIPTION = "rating_desc";
	public static final String PHOTO_LINK = "photo_link";

	/**
	 * book_id and the dates are explicitly null and the rest are null by default, so each getter
	 * returns null until a value is set.
	 */
	private String book_id = null, rating_created_date = null, rating_updated_date = null;
	private String user_id, user_name, photo_link;
	private String rating_id, rating_status, rating, rating_title, rating_desc;

	public String getBookId() {
		return book_id;
	}

	public String getCreatedDate() {
		return rating_created_date;
	}

	public String getDescription() {
		return rating_desc;
	}
	public String getId() {
		return rating_id;
	}
	public String getRating() {
		return rating;
	}

	/**
	 * Parses only when Utils.isFilled(rating) is true and otherwise returns 0f; for "4.5" it
	 * returns 4.5f. Filled but non-numeric text makes Float.parseFloat throw
	 * NumberFormatException.
	 */
	public Float getRatingFloat() {
		return Utils.isFilled(rating) ? Float.parseFloat(rating) : 0f;
	}
	public String getRating_created_date() {
		return rating_created_date;
	}
	public String getStatus() {
		return rating_status;
	}
	public String getTitle() {
		return rating_title;
	}
	public String getUpdatedDate() {
		return rating_updated_date;
	}
	public String getUserId() {
		return user_id;
	}
	public String getUserName() {
		return user_name;
	}
	public String getUser_image() {
		return photo_link;
	}
	public void setBookId(String bookId) {
		this.book_id = bookId;
	}
	public void setDescription(String description) {
		this.rating_desc = description;
	}
	public void setId(String id) {
		this.rating_id = id;
	}
	public void setRating(String rating) {
		this.rating = rating;
	}
	public void setRating_created_date(String rating_created_date) {
		this.rating_created_date = rating_created_date;
	}
	public void setStatus(String status) {
		this.rating_status = status;
	}
	public void setTitle(String title) {
		this.rating_title = title;
	}
	public void setUserId(String userId) {
		this.user_id = userId;
	}
	public void setUserName(String userName) {
		this.user_name = userName;
	}
	public void setUser_image(String user_image) {
		this.photo_link = user_image;
	}
	/**
	 * Writes seven fields (id, user id, rating, created date, title, description, user name) under
	 * the class's key constants, leaving out status, book id, updated date and photo link. With
	 * org.json a null value removes the key, so a rating with nothing set yields "{}". If building
	 * the JSON throws, it prints the stack trace and falls back to Object's default toString.
	 */
	public String toString() {
		try {
			JSONObject jobj = new JSONObject();
			jobj.put(ID, getId());
			jobj.put(USER_ID, getUserId());
			jobj.put(RATING, getRating());
			jobj.put(CREATED_DATE, getCreatedDate());
			jobj.put(TITLE, getTitle());
			jobj.put(DESCRIPTION, getDescription());
			jobj.put(USER_NAME, getUserName());
			return jobj.toString();
		} catch (Exception e) {
			e.printStackTrace();
			return super.toString();
		}
	}
}
