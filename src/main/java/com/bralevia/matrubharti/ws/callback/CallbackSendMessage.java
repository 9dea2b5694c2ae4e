/*
 * Holds the Comment returned by a send, plus a message. data has no initializer, so getData can
 * return null, and isSuccess is true only for errorcode 1.
 */
package com.bralevia.matrubharti.ws.callback;

import com.bralevia.matrubharti.objects.Comment;

public class CallbackSendMessage {
	private int errorcode = 0;
	private String message = "";
	private Comment data;

	public Comment getData() {
		return data;
	}

	public String getMessage() {
		return message;
	}

	public boolean isSuccess() {
		return (errorcode == 1 ? true : false);
	}

	public void setData(Comment data) {
		this.data = data;
	}
}
