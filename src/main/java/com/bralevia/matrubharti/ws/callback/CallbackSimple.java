/*
 * Holds a message, a photo link and a user photo value. isSuccess is true only for errorcode 1,
 * and setPhotoLink lets callers overwrite the link, while user_photo has no setter.
 */
package com.bralevia.matrubharti.ws.callback;

public class CallbackSimple {
	private int errorcode = 0;
	private String message = "";
	private String photo_link = "";
	private String user_photo = "";

	public String getMessage() {
		return message;
	}

	public String getPhotoLink() {
		return photo_link;
	}

	public String getUser_photo() {
		return user_photo;
	}

	public boolean isSuccess() {
		return (errorcode == 1 ? true : false);
	}

	public void setPhotoLink(String photo_link) {
		this.photo_link = photo_link;
	}
}
