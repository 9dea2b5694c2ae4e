/*
 * Holds one User record with its count, message and errorcode.
 */
package com.bralevia.matrubharti.bites.callback;

import com.bralevia.matrubharti.bites.objects.User;

public class CallbackUserProfile
{
	private int errorcode = 0;
	private String message = "";
	private int count = 0;

	/**
	 * Defaults to an empty User, so getData is non-null unless the reply sends null for data.
	 */
	private User data = new User();

	public int getCount()
	{
		return count;
	}

	public User getData()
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
