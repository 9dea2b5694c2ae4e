/*
 * Holds a Languages list with its message and errorcode; unlike the other list replies, it has no
 * count field.
 */
package com.bralevia.matrubharti.bites.callback;

import com.bralevia.matrubharti.bites.objects.Languages;

import java.util.ArrayList;
import java.util.List;

public class CallbackGetLanguages
{
	private int errorcode = 0;
	private String message = "";

	/**
	 * Callers get an empty list, not null, when data is missing.
	 */
	private List<Languages> data = new ArrayList<Languages>();

	public List<Languages> getData()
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

	public boolean isSuccess()
	{
		return errorcode == 1;
	}
}
