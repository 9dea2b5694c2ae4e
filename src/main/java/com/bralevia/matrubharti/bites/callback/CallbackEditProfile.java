/*
 * Read-only holder for user_id, user_name, bdate, user_status and user_desc after an edit; the
 * strings default to empty and the id to 0.
 */
package com.bralevia.matrubharti.bites.callback;

public class CallbackEditProfile
{
	private long user_id = 0;
	private String user_name = "";
	private String bdate = "";
	private String user_status = "";
	private String user_desc = "";

	public String getBdate()
	{
		return bdate;
	}


	public String getUser_desc()
	{
		return user_desc;
	}

	public long getUser_id()
	{
		return user_id;
	}

	public String getUser_name()
	{
		return user_name;
	}

	public String getUser_status()
	{
		return user_status;
	}

	
}
