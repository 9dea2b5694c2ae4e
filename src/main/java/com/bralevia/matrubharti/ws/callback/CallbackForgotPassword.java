/*
 * Holds a password-reset reply: a status code, a message and a user id that defaults to 0;
 * isSuccess is true only for code 1.
 */
package com.bralevia.matrubharti.ws.callback;

public class CallbackForgotPassword
{
	private int errorcode = 0;
	private String message = "";

	private long user_id = 0;

	public CallbackForgotPassword()
	{
		errorcode = 0;
		message = "";

		user_id = 0;
	}

	public String getMessage()
	{
		return message;
	}

	public long getUserId()
	{
		return user_id;
	}

	public boolean isSuccess()
	{
		return errorcode == 1;
	}
}
