/*
 * Holds a social sign-in response: an error code, a message, two update flags, membership plan
 * data and a Login record of the user's profile. isSuccess is true only for errorcode 1, and the
 * flags and membership data are read separately from it. data starts as an empty Login, while
 * membershipData has no initializer and can be null.
 */
package com.bralevia.matrubharti.ws.callback;

import com.google.gson.annotations.SerializedName;
import com.bralevia.matrubharti.vishesh.model.PlanModel;

public class CallbackSocialRegistration {

    private int errorcode = 0;
    private String message = "";
    /**
     * update_flag is read through isUpdateFlag and update_name_flag through isUpdate_name_flag;
     * both start false.
     */
    private boolean update_flag = false;
    private boolean update_name_flag = false;
    /**
     * The annotation names the same key as the field, so renaming the field still leaves it filled
     * from membershipData.
     */
    @SerializedName("membershipData")
    private PlanModel membershipData;

    public Login getData() {
        return data;
    }

    public PlanModel getMembershipData() {
        return membershipData;
    }

    public void setMembershipData(PlanModel membershipData) {
        this.membershipData = membershipData;
    }

    /**
     * Declared after its getter, which Java allows; getData still returns this field.
     */
    private Login data = new Login();

    public String getMessage() {
        return message;
    }

    public boolean isUpdateFlag() {
        return update_flag;
    }
    public boolean isUpdate_name_flag() {
        return update_name_flag;
    }

    public boolean isSuccess() {
        return (errorcode == 1 ? true : false);
    }

    /**
     * A read-only record with getters and no setters. It has the same twelve fields and getters as
     * Registration in CallbackRegistration, except that user_id here is a long.
     */
    public class Login {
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
        private String fav_category = "";

        /**
         * Getters rename several fields: getUserMobile reads user_phone, getBirthDate reads
         * user_birth_date and getFavCategory reads fav_category.
         */
        public int getUserType() {
            return user_type;
        }

        public String getLanguages() {
            return languages;
        }

        public long getUserId() {
            return user_id;
        }

        public String getFavCategory() {
            return fav_category;
        }

        public String getUserName() {
            return user_name;
        }

        public String getUserEmail() {
            return user_email;
        }

        public String getUserMobile() {
            return user_phone;
        }

        public String getPhotoLink() {
            return photo_link;
        }

        public String getUser_photo() {
            return user_photo;
        }

        public String getCountryCode() {
            return country_code;
        }

        public String getGender() {
            return gender;
        }

        public String getBirthDate() {
            return user_birth_date;
        }
    }
}
