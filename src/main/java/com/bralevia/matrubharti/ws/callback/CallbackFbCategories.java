/*
 * Holds a category-list reply: a status code, a message and a list of FbCategoriesModel items,
 * with isSuccess reading the code.
 */
package com.bralevia.matrubharti.ws.callback;

import com.bralevia.matrubharti.objects.FbCategoriesModel;

import java.util.ArrayList;

public class CallbackFbCategories
{
	private int errorcode = 0;
	private String message = "";
	
	private ArrayList<FbCategoriesModel> data = new ArrayList<FbCategoriesModel>();
	
	public CallbackFbCategories()
	{
		errorcode = 0;
		message = "";
		data = new ArrayList<FbCategoriesModel>();
	}
	
	public ArrayList<FbCategoriesModel> getData()
	{
		return data;
	}
	public void setData(ArrayList<FbCategoriesModel> data)
	{
		this.data = data;
	}
	public String getMessage()
	{
		return message;
	}

	/**
	 * Only errorcode 1 counts as success; the default 0 and every other value read as failure.
	 */
	public boolean isSuccess()
	{
		return errorcode == 1;
	}
}
