/*
 * Holds CardBackground entries with a sync time, a count and an unread count. It is Serializable,
 * so CardBackground must be serializable too.
 */
package com.bralevia.matrubharti.bites.callback;

import com.bralevia.matrubharti.bites.objects.CardBackground;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CallbackListOfBackgroundCard implements Serializable
{
	private int errorcode = 0;
	private String message = "";
	private int count = 0;
	/**
	 * The only field with a setter, so callers can overwrite the sync time after parsing.
	 */
	private String syncTime = "";
	/**
	 * Has no initializer, so it is 0 when the reply omits it.
	 */
	private int unreadCount;

	private List<CardBackground> data = new ArrayList<CardBackground>();

	public int getCount()
	{
		return count;
	}

	public List<CardBackground> getData()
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

	public void setSyncTime(String syncTime)
	{
		this.syncTime = syncTime;
	}
}
