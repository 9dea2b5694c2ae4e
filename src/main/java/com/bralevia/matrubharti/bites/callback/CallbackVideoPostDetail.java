/*
 * Holds one PostList read from the JSON key data, with its errorcode and message. Every field has
 * a setter, and there is no isSuccess, so callers compare errorcode themselves.
 */
package com.bralevia.matrubharti.bites.callback;

import com.google.gson.annotations.SerializedName;
import com.bralevia.matrubharti.bites.objects.PostList;

public class CallbackVideoPostDetail
{
	/**
	 * Has no initializer, so errorcode is 0 and message is null when the reply omits them.
	 */
	private int errorcode;
	private String message;
	/**
	 * Binds the JSON key data to postList, so renaming the field keeps the mapping.
	 */
	@SerializedName(value = "data")
	private PostList postList;

	public int getErrorcode()
	{
		return errorcode;
	}

	public String getMessage()
	{
		return message;
	}

	public PostList getPostList()
	{
		return postList;
	}

	public void setErrorcode(int errorcode)
	{
		this.errorcode = errorcode;
	}

	public void setMessage(String message)
	{
		this.message = message;
	}

	public void setPostList(PostList postList)
	{
		this.postList = postList;
	}
}
