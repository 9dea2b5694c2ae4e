package com.bralevia.matrubharti.objects;

import java.io.Serializable;

/**
 * Describes one support ticket with seven string fields, exposed only through getter and setter
 * pairs. Nothing is parsed or checked, so unread_msg and ticket_updated_date stay plain text and
 * callers must convert them themselves. Every field is null until set, and Serializable lets the
 * object travel wherever Java serialization is used.
 */
public class ViewTicketModel implements Serializable {
	private String cat_content;
	private String cat_id;
	private String ticket_id;
	private String ticket_status;
	private String ticket_updated_date;
	private String unread_msg;
	private String user_id;
	public String getCat_content() {
		return cat_content;
	}
	public String getCat_id() {
		return cat_id;
	}
	public String getTicket_id() {
		return ticket_id;
	}
	public String getTicket_status() {
		return ticket_status;
	}
	public String getTicket_updated_date() {
		return ticket_updated_date;
	}
	public String getUnread_msg() {
		return unread_msg;
	}
	public String getUser_id() {
		return user_id;
	}
	public void setCat_content(String cat_content) {
		this.cat_content = cat_content;
	}
	public void setCat_id(String cat_id) {
		this.cat_id = cat_id;
	}
	public void setTicket_id(String ticket_id) {
		this.ticket_id = ticket_id;
	}
	public void setTicket_status(String ticket_status) {
		this.ticket_status = ticket_status;
	}
	public void setTicket_updated_date(String ticket_updated_date) {
		this.ticket_updated_date = ticket_updated_date;
	}
	public void setUnread_msg(String unread_msg) {
		this.unread_msg = unread_msg;
	}
	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	
}
