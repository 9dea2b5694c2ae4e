/*
 * Holds one inbox thread's messages as Comment items, together with the thread id, an unread
 * counter, a blocked flag and a total count. Unlike the replies that compare an error code,
 * success here is a plain boolean field.
 */
package com.bralevia.matrubharti.ws.callback;

import com.bralevia.matrubharti.objects.Comment;

import java.util.ArrayList;

public class CallbackInboxDetail
{
	private boolean success = false;
	private String message = "";

	private long thread_id = 0;
	private int inbox_unread_count = 0;
	private boolean is_user_blocked = false;

	/**
	 * The count is stored separately from data, so it need not equal data.size().
	 */
	private long count = 0;
	private ArrayList<Comment> data = new ArrayList<Comment>();

	public CallbackInboxDetail()
	{
		success = false;
		message = "";

		thread_id = 0;
		inbox_unread_count = 0;
		is_user_blocked = false;

		count = 0;
		data = new ArrayList<Comment>();
	}

	public long getCount()
	{
		return count;
	}

	public ArrayList<Comment> getData()
	{
		return data;
	}

	public int getInbox_unread_count()
	{
		return inbox_unread_count;
	}

	public String getMessage()
	{
		return message;
	}

	public long getThreadId()
	{
		return thread_id;
	}

	public boolean isIs_user_blocked()
	{
		return is_user_blocked;
	}

	public boolean isSuccess()
	{
		return success;
	}

	/**
	 * These two setters let callers change the unread counter and the blocked flag locally; no
	 * other state is touched.
	 */
	public void setInbox_unread_count(int inbox_unread_count)
	{
		this.inbox_unread_count = inbox_unread_count;
	}

	public void setIs_user_blocked(boolean is_user_blocked)
	{
		this.is_user_blocked = is_user_blocked;
	}
}
