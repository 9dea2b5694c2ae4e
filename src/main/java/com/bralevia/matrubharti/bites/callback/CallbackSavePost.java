/*
 * Holds user_id, post_id and an IsPostSave object; its getters use underscore names, unlike the
 * ones in CallbackAddLike.
 */
package com.bralevia.matrubharti.bites.callback;

import com.bralevia.matrubharti.bites.objects.IsPostSave;

public class CallbackSavePost
{
	private long user_id = 0, post_id = 0;
	private IsPostSave data = new IsPostSave();

	public IsPostSave getData()
	{
		return data;
	}


	public long getPost_id()
	{
		return post_id;
	}

	public long getUser_id()
	{
		return user_id;
	}

}
