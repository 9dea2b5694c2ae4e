/*
 * Holds one NotificationPostObject and the raw errorcode; it has no isSuccess.
 */
package com.bralevia.matrubharti.bites.callback;

import com.bralevia.matrubharti.bites.objects.NotificationPostObject;

public class CallbackNotificationPostDetail
{
	/**
	 * Neither field has an initializer, so errorcode is 0 and data is null when the reply omits
	 * them.
	 */
	private int errorcode;
	private NotificationPostObject data;

	public NotificationPostObject getData()
	{
		return data;
	}

	public int getErrorcode()
	{
		return errorcode;
	}
}
