/*
 * Holds only the errorcode and message of a report request; isSuccess is true only when errorcode
 * equals 1.
 */
package com.bralevia.matrubharti.bites.callback;

public class CallbackPostReport
{
	private int errorcode = 0;
	private String message = "";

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
