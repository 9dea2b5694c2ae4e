/*
 * Carries one notification-settings record: user id, item type and value, an error code, a
 * Blocking holder of three string values, and a device type that defaults to "android".
 */
package com.bralevia.matrubharti.objects;

public class NotificationStatus {

	/**
	 * Blocking is a non-static inner class, so each instance needs an enclosing
	 * NotificationStatus. The field initializer for data supplies one.
	 */
	public class Blocking {

		public String block_noti_fav_cat = "";
		public String block_noti_fav_author = "";
		public String block_noti_author_bday = "";

	}

	public long login_user_id = 0;
	public String item_type = "";
	public String item_value = "";
	public int errorcode;
	public Blocking data = new Blocking();

	public String device_type = "android";

	public NotificationStatus() {

	}

}
