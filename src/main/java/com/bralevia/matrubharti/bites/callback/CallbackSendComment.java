/*
 * Carries the user id, the post id, the comment string and the type of a sent comment.
 */
package com.bralevia.matrubharti.bites.callback;

public class CallbackSendComment
{
	private long user_id = 0, post_id = 0;
	private String comment = "";
	private String type = "";

	public String getComment()
	{
		return comment;
	}

	public long getPostId()
	{
		return post_id;
	}

	public String getType()
	{
		return type;
	}

	public long getUserId()
	{
		return user_id;
	}
}
