/*
 * Holds a page of BiteCarosuel items with its sync time, count and unread count. It is
 * Serializable, so every field type, including BiteCarosuel, must be serializable too for Java
 * serialization to succeed.
 */
package com.bralevia.matrubharti.bites.callback;

import com.bralevia.matrubharti.bites.objects.BiteCarosuel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CallbackBite implements Serializable
{
	private int errorcode = 0;
	private String message = "";
	private String syncTime = "";
	private int count = 0;
	private int unreadCount;
	/**
	 * Empty by default, so getData is non-null unless the reply sets data to null.
	 */
	private List<BiteCarosuel> data = new ArrayList<BiteCarosuel>();

	public int getCount()
	{
		return count;
	}

	public List<BiteCarosuel> getData()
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

	public int getUnreadCount()
	{
		return unreadCount;
	}

	public boolean isSuccess()
	{
		return errorcode == 1;
	}
}
