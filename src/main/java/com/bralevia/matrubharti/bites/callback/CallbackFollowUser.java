/*
 * Holds a follow reply whose Data wraps a User record in user_info.
 */
package com.bralevia.matrubharti.bites.callback;

import com.bralevia.matrubharti.bites.objects.User;

public class CallbackFollowUser
{
	private int errorcode = 0;
	private String message = "";

	private Data data = new Data();

	public Data getData()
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

	/**
	 * A non-static inner class, so each Data belongs to an enclosing CallbackFollowUser instance.
	 */
	public class Data
	{
		public User user_info = new User();
	}
}
