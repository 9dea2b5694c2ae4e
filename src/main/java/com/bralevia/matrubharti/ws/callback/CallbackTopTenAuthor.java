/*
 * Holds a MyAuthor list and a message, and isSuccess accepts only errorcode 1. message starts as a
 * single space, so an isEmpty check on the default is false.
 */
package com.bralevia.matrubharti.ws.callback;

import com.bralevia.matrubharti.objects.MyAuthor;

import java.util.ArrayList;

public class CallbackTopTenAuthor {
	private int errorcode = 0;
	private String message = " ";
	private boolean update_flag = false;
	private ArrayList<MyAuthor> data = new ArrayList<MyAuthor>();

	public ArrayList<MyAuthor> getData() {
		return data;
	}

	public String getMessage() {
		return message;
	}

	public boolean isSuccess() {
		return (errorcode == 1 ? true : false);
	}
}
