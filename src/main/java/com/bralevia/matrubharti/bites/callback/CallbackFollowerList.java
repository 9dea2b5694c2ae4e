/*
 * Holds a page of follower User records with a count, a message and the raw errorcode.
 * getErrorCode exposes that code beyond the success check.
 */
package com.bralevia.matrubharti.bites.callback;

import com.bralevia.matrubharti.bites.objects.User;

import java.util.ArrayList;
import java.util.List;

public class CallbackFollowerList
{
	/**
	 * isSuccess treats 1 as success; callers can tell other values apart through getErrorCode.
	 */
	private int errorcode = 0;
	private String message = "";
	private int count = 0;

	private List<User> data = new ArrayList<User>();

	public int getCount()
	{
		return count;
	}

	public List<User> getData()
	{
		return data;
	}

	public int getErrorCode()
	{
		return errorcode;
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
