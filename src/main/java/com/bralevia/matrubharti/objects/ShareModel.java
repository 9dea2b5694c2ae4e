/*
 * Carries the six string values of one share action (post, channel, device, file location and
 * name, and the logged-in user) through getter and setter pairs with no checks or conversion.
 * Every field stays null until its setter runs, and Serializable lets an instance be passed
 * wherever Java serialization is used.
 */
package com.bralevia.matrubharti.objects;

import java.io.Serializable;

/**
 * Data container for posts get share on different social sites.
 *
 */
public class ShareModel implements Serializable {

	
	private String post_id;
	private String share_via;
	private String device_type;

	private String fileUrl;
	private String fileName;
	private String login_user_id;

	public String getDevice_type() {
		return device_type;
	}

	public String getFileName() {
		return fileName;
	}

	public String getFileUrl() {
		return fileUrl;
	}

	public String getLogin_user_id() {
		return login_user_id;
	}

	public String getPost_id() {
		return post_id;
	}

	public String getShare_via() {
		return share_via;
	}

	public void setDevice_type(String device_type) {
		this.device_type = device_type;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public void setFileUrl(String fileUrl) {
		this.fileUrl = fileUrl;
	}

	public void setLogin_user_id(String login_user_id) {
		this.login_user_id = login_user_id;
	}

	public void setPost_id(String post_id) {
		this.post_id = post_id;
	}

	public void setShare_via(String share_via) {
		this.share_via = share_via;
	}

}
