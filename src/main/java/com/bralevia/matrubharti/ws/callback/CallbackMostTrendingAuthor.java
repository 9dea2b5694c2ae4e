/*
 * Holds a trending-author reply: a status code, a message, a count and a List of MyAuthor entries;
 * isSuccess is true only when errorcode is 1.
 */
package com.bralevia.matrubharti.ws.callback;

import com.bralevia.matrubharti.objects.MyAuthor;

import java.util.ArrayList;
import java.util.List;

public class CallbackMostTrendingAuthor
{
	private int errorcode = 0;
	private String message = "";
	/**
	 * The count is separate from data; nothing here keeps it equal to data.size().
	 */
	private int count = 0;
	
	private List<MyAuthor> data = new ArrayList<>();
	
	public CallbackMostTrendingAuthor()
	{
		errorcode = 0;
		message = "";
		count = 0;
		
		data = new ArrayList<>();
	}
	
	public int getCount()
	{
		return count;
	}

	public List<MyAuthor> getData()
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
