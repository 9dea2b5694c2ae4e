/*
 * Holds the BookDetail.Ratings produced by a submit. getRating reads the data field, which starts
 * as a new empty rating, and isSuccess accepts only errorcode 1.
 */
package com.bralevia.matrubharti.ws.callback;

import com.bralevia.matrubharti.objects.BookDetail;

public class CallbackRatingSubmit {
	private int errorcode = 0;
	private String message = "";
	private BookDetail.Ratings data = new BookDetail.Ratings();

	public String getMessage() {
		return message;
	}
	public BookDetail.Ratings getRating() {
		return data;
	}

	public boolean isSuccess() {
		return (errorcode == 1 ? true : false);
	}
}
