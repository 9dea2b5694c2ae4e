/*
 * Holds a list of PostList entries with its count, message and errorcode.
 */
package com.bralevia.matrubharti.bites.callback;

import com.bralevia.matrubharti.bites.objects.PostList;

import java.util.ArrayList;
import java.util.List;

public class CallbackGetFavoriteList
{
	private int errorcode = 0;
	private String message = "";
	private int count = 0;
	/**
	 * Defaults to an empty list, so getData returns an empty list rather than null when data is
	 * absent.
	 */
	private List<PostList> data = new ArrayList<PostList>();

	public int getCount()
	{
		return count;
	}

	public List<PostList> getData()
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
