/*
 * Holds PostNotification entries plus a total count; setData lets callers replace the list after
 * parsing.
 */
package com.bralevia.matrubharti.bites.callback;

import com.bralevia.matrubharti.bites.objects.PostNotification;

import java.util.ArrayList;
import java.util.List;

public class CallbackNotifications
{
	private int errorcode = 0;
	private String message = "";

	/**
	 * Read from the reply, not computed from data, so it can differ from getData().size().
	 */
	private int total_notificaiton = 0;
	private List<PostNotification> data = new ArrayList<PostNotification>();

	public List<PostNotification> getData()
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

	public int getTotalNotificaiton()
	{
		return total_notificaiton;
	}

	public boolean isSuccess()
	{
		return errorcode == 1;
	}

	/**
	 * Replaces the reference: the list passed in is stored as is, not copied.
	 */
	public void setData(List<PostNotification> data)
	{
		this.data = data;
	}
}
