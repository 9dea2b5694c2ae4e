/*
 * Holds an eBook list with a count and a message. count is kept apart from the list's size, and
 * isSuccess is true only for errorcode 1.
 */
package com.bralevia.matrubharti.ws.callback;

import com.bralevia.matrubharti.objects.eBook;

import java.util.ArrayList;

public class CallbackTopTenBooks {
	private int errorcode = 0;
	private String message = "";
	private ArrayList<eBook> data = new ArrayList<eBook>();
	private int count = 0;

	public int getCount() {
		return count;
	}

	public ArrayList<eBook> getData() {
		return data;
	}

	public String getMessage() {
		return message;
	}

	public boolean isSuccess() {
		return (errorcode == 1 ? true : false);
	}
}
