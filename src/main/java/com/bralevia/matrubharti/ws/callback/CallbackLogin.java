/*
 * Models a login reply: status fields, an optional membership plan, and a nested Login record. The
 * Login record holds the auth token, profile fields and required_* flags. There are two
 * independent success checks: getSuccess returns the boolean field, while isSuccess tests
 * errorcode == 1, so the two can disagree.
 */
package com.bralevia.matrubharti.ws.callback;

import com.google.gson.annotations.SerializedName;
import com.bralevia.matrubharti.vishesh.model.PlanModel;

public class CallbackLogin {
	private boolean success = false;
	private int errorcode = 0;
	private String message = "";
	/**
	 * This flag has no setter; isUpdateFlag reports whatever value the field holds, which is false
	 * by default.
	 */
	private boolean update_flag = false;

	/**
	 * Gson maps the JSON key membershipData here; with no initializer the field stays null until
	 * it is filled or set, so getMembershipData can return null.
	 */
	@SerializedName("membershipData")
	private PlanModel membershipData;
	private Login data = new Login();

	public CallbackLogin() {
		success = false;
		errorcode = 0;
		message = "";
		update_flag = false;

		data = new Login();
	}

	public Login getData() {
		return data;
	}

	public PlanModel getMembershipData() {
		return membershipData;
	}

	public String getMessage() {
		return message;
	}

	public boolean getSuccess() {
		return success;
	}

	public boolean isSuccess() {
		return errorcode == 1;
	}

	public boolean isUpdateFlag() {
		return update_flag;
	}

	public void setMembershipData(PlanModel membershipData) {
		this.membershipData = membershipData;
	}

	/**
	 * Changes only the boolean read by getSuccess; isSuccess still depends on errorcode alone.
	 */
	public void setSuccess(boolean success) {
		this.success = success;
	}

	/**
	 * This is a non-static inner class, tied to its CallbackLogin instance; the constructor gives
	 * data a fresh, empty Login.
	 */
	public class Login {
		private String token_type = "";
		private String auth_token = "";

		private long user_id = 0;
		private String user_name = "";
		private String user_email = "";
		private String user_phone = "";
		private String languages = "";

		private String photo_link = "";
		private String user_photo = "";
		private int user_type = 0;
		private String country_code = "";
		private String gender = "";
		private String user_birth_date = "";
		/**
		 * The constructor does not reset the three required_* flags or user_photo; the booleans
		 * start false by Java default and user_photo starts as the empty string.
		 */
		private boolean required_name;
		private boolean required_gender;
		private boolean required_photo;

		private String fav_category = "";

		public Login() {
			token_type = "";
			auth_token = "";

			user_id = 0;
			user_name = "";
			user_email = "";
			user_phone = "";
			languages = "";

			photo_link = "";

			user_type = 0;

			country_code = "";
			gender = "";
			user_birth_date = "";

			fav_category = "";
		}

		public String getAuthToken() {
			return auth_token;
		}

		public String getBirthDate() {
			return user_birth_date;
		}

		public String getCountryCode() {
			return country_code;
		}

		public String getFavCategory() {
			return fav_category;
		}

		public String getGender() {
			return gender;
		}

		public String getLanguages() {
			return languages;
		}

		public String getPhotoLink() {
			return photo_link;
		}

		public String getTokenType() {
			return token_type;
		}

		public String getUserEmail() {
			return user_email;
		}

		public long getUserId() {
			return user_id;
		}

		public String getUserMobile() {
			return user_phone;
		}

		public String getUserName() {
			return user_name;
		}

		public int getUserType() {
			return user_type;
		}

		public String getUser_photo() {
			return user_photo;
		}

		public boolean isRequired_gender() {
			return required_gender;
		}

		public boolean isRequired_name() {
			return required_name;
		}

		public boolean isRequired_photo() {
			return required_photo;
		}

		/**
		 * These token setters let auth_token and token_type be replaced in place on the held Login
		 * object.
		 */
		public void setAuthToken(String auth_token) {
			this.auth_token = auth_token;
		}

		public void setRequired_gender(boolean required_gender) {
			this.required_gender = required_gender;
		}

		public void setRequired_name(boolean required_name) {
			this.required_name = required_name;
		}

		public void setRequired_photo(boolean required_photo) {
			this.required_photo = required_photo;
		}

		public void setTokenType(String token_type) {
			this.token_type = token_type;
		}
	}
}
