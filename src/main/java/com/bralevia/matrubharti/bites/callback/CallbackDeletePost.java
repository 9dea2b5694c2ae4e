/*
 * Carries the user and post ids of a deleted post.
 */
package com.bralevia.matrubharti.bites.callback;

public class CallbackDeletePost
{
	private long user_id = 0, post_id = 0;

	public long getPostId() {
		return post_id;
	}

	public long getUserId() {
		return user_id;
	}
	
}
