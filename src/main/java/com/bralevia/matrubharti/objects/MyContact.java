/*
 * Holds one address-book contact in public fields. The DB_* constants give the table name and
 * column names, spelled to match the fields.
 */
package com.bralevia.matrubharti.objects;

public class MyContact {

	public static final String TABLE_NAME = "tblMyContacts1";

	public static final String DB_ID = "id";
	public static final String DB_CONTACT_ID = "contact_id";
	public static final String DB_NAME = "name";
	public static final String DB_EMAIL = "email";
	public static final String DB_COUNTRY_CODE = "countryCode";
	public static final String DB_PHONE = "phone";
	public static final String DB_INVITED = "invited";
	public static final String DB_REGISTERED = "registered";
	public static final String DB_USER = "user_id";

	/**
	 * The id is a String defaulting to "0", not a number.
	 */
	public String id = "0";
	public String contact_id = "";
	public String name = "";
	public String email = "";
	public String countryCode = "";
	public String phone = "";
	/**
	 * invited and registered are int flags but are read differently. isInvited is true only for
	 * exactly 1, while isRegistered is true for any positive value. So registered = 2 counts as
	 * registered, but invited = 2 does not count as invited.
	 */
	public int invited = 0;
	public int registered = 0;
	/**
	 * userId pairs with DB_USER. It has no getter or setter and is used only through the public
	 * field.
	 */
	public int userId = 0;
	/**
	 * headerPosition and itemPosition have no DB_* column constant.
	 */
	public int headerPosition = 0;
	public int itemPosition = 0;

	public String getContactId() {
		return contact_id;
	}

	public String getCountryCode() {
		return countryCode;
	}

	public String getEmail() {
		return email;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getPhone() {
		return phone;
	}

	public boolean isInvited() {
		return invited == 1;
	}

	public boolean isRegistered() {
		return registered > 0;
	}

	public void setContactId(String contactId) {
		this.contact_id = contactId;
	}

	public void setCountryCode(String countryCode) {
		this.countryCode = countryCode;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setInvited(int invited) {
		this.invited = invited;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public void setRegistered(int registered) {
		this.registered = registered;
	}

}
