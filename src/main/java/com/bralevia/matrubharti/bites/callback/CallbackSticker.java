/*
 * Holds Sticker entries with a sync time, a message and an errorcode. Unlike most replies here,
 * every field has a setter, so an instance can be built in code as well as parsed. It is
 * Serializable, so Sticker must be serializable too.
 */
package com.bralevia.matrubharti.bites.callback;

import com.bralevia.matrubharti.bites.objects.Sticker;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CallbackSticker implements Serializable
{
	private int errorcode = 0;
	private String message = "";
	private String syncTime = "";
	private List<Sticker> data = new ArrayList<Sticker>();

	public void setData(List<Sticker> data)
	{
		this.data = data;
	}

	public void setErrorcode(int errorcode)
	{
		this.errorcode = errorcode;
	}

	public void setMessage(String message)
	{
		this.message = message;
	}

	public void setSyncTime(String syncTime)
	{
		this.syncTime = syncTime;
	}

	public List<Sticker> getData()
	{
		return data;
	}

	/**
	 * getErrorCode and getErrorcode both return the same errorcode field.
	 */
	public int getErrorCode()
	{
		return errorcode;
	}

	public int getErrorcode()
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

	public boolean isSuccess()
	{
		return errorcode == 1;
	}
}
