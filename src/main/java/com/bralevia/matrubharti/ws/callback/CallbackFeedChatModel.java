/*
 * Carries a feedback chat reply: a status code, a message, a ticket id, a count and a list of
 * FeedbackChatModel entries. It also holds a nested FriendFeedNew record with book, user and
 * status strings and an eBook detail.
 */
package com.bralevia.matrubharti.ws.callback;

import android.text.Html;

import com.bralevia.matrubharti.objects.FeedbackChatModel;
import com.bralevia.matrubharti.objects.eBook;

import java.util.ArrayList;

public class CallbackFeedChatModel {
	private int errorcode = 0;
	private String message = "";
	/**
	 * This field has no initializer and the constructor does not reset it, so it stays null until
	 * setTicket_id assigns it.
	 */
	private String ticket_id;
	private int count = 0;
	private ArrayList<FeedbackChatModel> data = new ArrayList<FeedbackChatModel>();

	public CallbackFeedChatModel() {
		errorcode = 0;
		message = "";
		count = 0;
		data = new ArrayList<FeedbackChatModel>();
	}

	public ArrayList<FeedbackChatModel> getFeedbackChatModels() {
		return data;
	}

	public String getMessage() {
		return message;
	}

	public boolean isSuccess() {
		return errorcode == 1;
	}

	/**
	 * This is a non-static inner class, so each instance is tied to an enclosing
	 * CallbackFeedChatModel.
	 */
	public class FriendFeedNew {
		String book_id = "";
		String user_id = "";
		String status = "";
		String ff_created_date = "";
		String user_name = "";

		eBook book_detail = new eBook();

		public eBook getBookDetail() {
			return book_detail;
		}

		public String getBookId() {
			return book_id;
		}

		public String getDate() {
			return ff_created_date;
		}

		public String getStatus() {
			return status;
		}

		public String getUserId() {
			return user_id;
		}

		/**
		 * Parses user_name as HTML and returns the plain text, so "A &amp; B" comes back as "A &
		 * B".
		 */
		public String getUserName() {
			return Html.fromHtml(user_name).toString();
		}
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public String getTicket_id() {
		return ticket_id;
	}

	public void setTicket_id(String ticket_id) {
		this.ticket_id = ticket_id;
	}
}
