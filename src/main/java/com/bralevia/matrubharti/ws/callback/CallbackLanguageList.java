/*
 * Holds a language-list reply: a status code, a message, a count and a list of Language items;
 * success means errorcode equals 1.
 */
package com.bralevia.matrubharti.ws.callback;

import com.bralevia.matrubharti.objects.Language;

import java.util.ArrayList;

public class CallbackLanguageList
{
	private int errorcode = 0;
	private String message = "";
	/**
	 * The count is reported separately from data, so it need not match data.size().
	 */
	private int count = 0;
	
	private ArrayList<Language> data = new ArrayList<Language>();
	
	public CallbackLanguageList()
	{
		errorcode = 0;
		message = "";
		count = 0;
		
		data = new ArrayList<Language>();
	}
	
	public int getCount()
	{
		return count;
	}

	public ArrayList<Language> getData()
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
