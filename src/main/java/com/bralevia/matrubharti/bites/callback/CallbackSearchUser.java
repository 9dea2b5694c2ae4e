/*
 * Holds a Data_Search_User result with its count, message and errorcode.
 */
package com.bralevia.matrubharti.bites.callback;

import com.bralevia.matrubharti.bites.objects.Data_Search_User;

public class CallbackSearchUser
{
	private int errorcode = 0;
	private String message = "";
	private int count = 0;
	private Data_Search_User data = new Data_Search_User();

	/**
	 * Returns the int count widened to long, matching the getter type in CallbackSearchPost.
	 */
	public long getCount()
	{
		return count;
	}

	public Data_Search_User getData()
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
