/*
 * Holds two post lists from one reply: PostList entries in data and PostListTrending entries in
 * dataTrending. It also carries a sync time, a count and an unread count. It is Serializable, so
 * both element types must be serializable too.
 */
package com.bralevia.matrubharti.bites.callback;

import com.bralevia.matrubharti.bites.objects.PostList;
import com.bralevia.matrubharti.bites.objects.PostListTrending;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CallbackListOfPost implements Serializable
{
	private int errorcode = 0;
	private String message = "";
	private String syncTime = "";
	/**
	 * Read from the reply, not computed from either list.
	 */
	private int count = 0;
	private int unreadCount;
	private List<PostList> data = new ArrayList<PostList>();
	/**
	 * Filled independently of data, so either list can be empty while the other has entries.
	 */
	private List<PostListTrending> dataTrending = new ArrayList<PostListTrending>();

	public int getCount()
	{
		return count;
	}

	public List<PostList> getData()
	{
		return data;
	}

	public List<PostListTrending> getDataTrending()
	{
		return dataTrending;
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

	public int getUnreadCount()
	{
		return unreadCount;
	}

	public boolean isSuccess()
	{
		return errorcode == 1;
	}
}
