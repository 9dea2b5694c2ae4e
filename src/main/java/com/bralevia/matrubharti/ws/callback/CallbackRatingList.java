/*
 * Holds a list of BookDetail.Ratings with a count and a message. The list starts empty, count is
 * kept apart from its size, and isSuccess is true only for errorcode 1.
 */
package com.bralevia.matrubharti.ws.callback;

import com.bralevia.matrubharti.objects.BookDetail;

import java.util.ArrayList;

public class CallbackRatingList {
	private int errorcode = 0;
	private String message = "";
	private ArrayList<BookDetail.Ratings> data = new ArrayList<BookDetail.Ratings>();
	private int count = 0;

	public int getCount() {
		return count;
	}

	public ArrayList<BookDetail.Ratings> getData() {
		return data;
	}

	public String getMessage() {
		return message;
	}

	public boolean isSuccess() {
		return (errorcode == 1 ? true : false);
	}
}
