/*
 * Holds a page of Comments with its sync time, page count and total_count. total_count is the only
 * field with a setter, so callers can change it after parsing while the other fields stay as read.
 */
package com.bralevia.matrubharti.bites.callback;

import com.bralevia.matrubharti.bites.objects.Comments;

import java.util.ArrayList;
import java.util.List;

public class CallbackGetComment
{
	private int errorcode = 0;
	private String message = "";
	private String syncTime = "";
	private int count = 0;
	/**
	 * Kept apart from count: count is fixed once read, while this value can be changed through
	 * setTotal_count.
	 */
	private int total_count = 0;
	private List<Comments> data = new ArrayList<Comments>();

	public int getCount()
	{
		return count;
	}

	public List<Comments> getData()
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

	public String getSyncTime()
	{
		return syncTime;
	}

	public int getTotal_count()
	{
		return total_count;
	}

	public boolean isSuccess()
	{
		return errorcode == 1;
	}

	public void setTotal_count(int total_count)
	{
		this.total_count = total_count;
	}
}
