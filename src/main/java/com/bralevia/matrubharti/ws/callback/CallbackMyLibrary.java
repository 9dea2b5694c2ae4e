/*
 * Holds a library reply as a status code, a message and a list of MyLibrary items; only errorcode
 * 1 counts as success, and the list starts empty, not null, after construction.
 */
package com.bralevia.matrubharti.ws.callback;

import com.bralevia.matrubharti.objects.MyLibrary;

import java.util.ArrayList;

public class CallbackMyLibrary
{
	private int errorcode = 0;
	private String message = "";
	
	private ArrayList<MyLibrary> data = new ArrayList<MyLibrary>();
	
	public CallbackMyLibrary()
	{
		errorcode = 0;
		message = "";
		
		data = new ArrayList<MyLibrary>();
	}
	
	public ArrayList<MyLibrary> getData()
	{
		return data;
	}

	public String getMessage()
	{
		return message;
	}

	public boolean isSuccess()
	{
		return errorcode == 1;
	}
}
