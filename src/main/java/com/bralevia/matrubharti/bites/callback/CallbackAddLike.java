/*
 * Read-only holder for the user id, post id, message and success code of a like request.
 */
package com.bralevia.matrubharti.bites.callback;

public class CallbackAddLike
{
	private int errorcode = 0;
	private String message = "";
	private long user_id = 0, post_id = 0;

	private AddLike data = new AddLike();

	public String getMessage()
	{
		return message;
	}

	public long getPostId()
	{
		return post_id;
	}

	public long getUserId()
	{
		return user_id;
	}

	public boolean isSuccess()
	{
		// Only errorcode 1 counts as success; the default 0 means failure.
		return errorcode == 1;
	}

	class AddLike
	{
		public boolean post_liked = false;
	}
}
