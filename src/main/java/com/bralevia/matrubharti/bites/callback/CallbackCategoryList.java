/*
 * Holds a category list reply with its count and message; count is read from the reply, not
 * derived from the list size.
 */
package com.bralevia.matrubharti.bites.callback;

import com.bralevia.matrubharti.bites.objects.Category;

import java.util.ArrayList;
import java.util.List;

public class CallbackCategoryList
{
	private int errorcode = 0;
	private String message = "";
	private int count = 0;

	/**
	 * Empty by default, so getData never starts out null.
	 */
	private List<Category> data = new ArrayList<Category>();

	public int getCount()
	{
		return count;
	}

	public List<Category> getData()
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
