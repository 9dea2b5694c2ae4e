/*
 * Holds a Data_Search_Post result with a long count, a message and an errorcode.
 */
package com.bralevia.matrubharti.bites.callback;

import com.bralevia.matrubharti.bites.objects.Data_Search_Post;

public class CallbackSearchPost
{
	private int errorcode = 0;
	private String message = "";
	/**
	 * Declared long here, while CallbackSearchUser stores its count as an int.
	 */
	private long count = 0;
	private Data_Search_Post data = new Data_Search_Post();

	public long getCount()
	{
		return count;
	}

	public Data_Search_Post getData()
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
