/*
 * Holds PostListTrending entries with their count, message and errorcode.
 */
package com.bralevia.matrubharti.bites.callback;

import com.bralevia.matrubharti.bites.objects.PostListTrending;

import java.util.ArrayList;
import java.util.List;

public class CallbackListOfPostTrending
{
	private int errorcode = 0;
	private String message = "";
	private int count = 0;

	/**
	 * The JSON key is data, but the getter is named getDataTrending, which matches the trending
	 * getter in CallbackListOfPost.
	 */
	private List<PostListTrending> data = new ArrayList<PostListTrending>();

	public int getCount()
	{
		return count;
	}

	public List<PostListTrending> getDataTrending()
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
