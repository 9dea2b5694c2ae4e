/*
 * Holds a profile edit reply: a status, a message and a Login with the user's profile fields.
 * Success means errorcode exactly 1.
 */
package com.bralevia.matrubharti.ws.callback;

public class CallbackEditProfile {

    private int errorcode = 0;
    private String message = "";
    
    /**
     * Login is a non-static inner class, so creating one needs an enclosing CallbackEditProfile;
     * this initializer supplies that, keeping data non-null until it is replaced.
     */
    private Login data = new Login();

    
    public Login getData() {
        return data;
    }
    
    public String getMessage() {
        return message;
    }

    public boolean isSuccess() {
        return (errorcode == 1);
    }
    /**
     * Several getters rename their field: getBirthDate returns user_birth_date, getUserMobile
     * returns user_phone, getUserId returns user_id and getPhotoLink returns photo_link, while
     * getLogin_user_id and getUser_photo keep the field spelling.
     */
    public class Login {
        /**
         * Login has no setters, so its fields change only when the reply is filled in.
         */
        private String device_type = "android";
        private long login_user_id;
        private long user_id;
        private String user_phone;
        private String user_email;
        private String fav_category;
        private String user_birth_date;
        private String languages;
        private String gender;
        private String contact_type;
        private String country_code;
        /**
         * user_type is an int and the ids are longs, so missing keys read as 0 rather than null.
         */
        private int user_type;
        private String user_name;
        private String photo_link;
        private String user_photo;

        public String getBirthDate() {
            return user_birth_date;
        }

        public String getContact_type() {
            return contact_type;
        }

        public String getCountryCode() {
            return country_code;
        }

        public String getDevice_type() {
            return device_type;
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

        public long getLogin_user_id() {
            return login_user_id;
        }

        public String getPhotoLink() {
            return photo_link;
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

    }

}
