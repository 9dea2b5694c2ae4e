/*
 * Holds the MyContact list returned by a contact sync, with a message. The list starts empty
 * rather than null, and isSuccess is true only for errorcode 1.
 */
package com.bralevia.matrubharti.ws.callback;

import com.bralevia.matrubharti.objects.MyContact;

import java.util.ArrayList;
import java.util.List;

public class CallbackSyncContacts {
	private int errorcode = 0;
	private String message = "";
	private List<MyContact> data = new ArrayList<MyContact>();

	public List<MyContact> getData() {
		return data;
	}

	public String getMessage() {
		return message;
	}

	public boolean isSuccess() {
		return (errorcode == 1 ? true : false);
	}
}
