/*
 * Holds a page of Likes entries with its count, message and errorcode.
 */
package com.bralevia.matrubharti.bites.callback;

import com.bralevia.matrubharti.bites.objects.Likes;

import java.util.ArrayList;
import java.util.List;

public class CallbackLikeList
{
	private int errorcode = 0;
	private String message = "";
	private int count = 0;

	/**
	 * Defaults to an empty list, so getData returns an empty list rather than null when the reply
	 * omits data.
	 */
	private List<Likes> data = new ArrayList<Likes>();

	public int getCount()
	{
		return count;
	}

	public List<Likes> getData()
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
