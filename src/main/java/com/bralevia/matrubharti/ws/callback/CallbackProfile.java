/*
 * Holds a profile response: an error code, a message and a nested Login record of the user's
 * profile, which getData returns. Callers should check isSuccess before trusting the record,
 * because only errorcode 1 counts as success. Login keeps the profile fields, and most are exposed
 * through getters whose names differ from the fields. Gson's SerializedName ties several JSON keys
 * to differently named fields, so the annotation, not the field name, decides which key fills
 * them.
 */
package com.bralevia.matrubharti.ws.callback;

import com.google.gson.annotations.SerializedName;

public class CallbackProfile {

    /**
     * Only 1 means success in isSuccess; any other value, including the starting 0, reads as
     * failure.
     */
    private int errorcode = 0;
    private String message = "";
    /**
     * Starts as an empty Login, so getData returns an object rather than null while the field is
     * never reassigned.
     */
    private Login data = new Login();

    public Login getData() {
        return data;
    }

    public String getMessage() {
        return message;
    }

    /**
     * Example: errorcode 1 gives true, while 0 or 2 give false.
     */
    public boolean isSuccess() {
        return (errorcode == 1);
    }

    /**
     * Non-static inner class, so each Login belongs to an enclosing CallbackProfile instance.
     * Getters rename many fields: getUserMobile reads user_phone, getBirthDate reads
     * user_birth_date, getUserId reads user_id and getCountryCode reads country_code.
     */
    public class Login {
        /**
         * Held as a long; the Registration record in CallbackRegistration holds the same id as an
         * int.
         */
        private long user_id = 0;
        private String user_name = "";
        private String user_username = "";
        private String user_desc = "";
        private String user_email = "";
        private String user_phone = "";
        private String languages = "";
        /**
         * photo_link and user_photo are separate fields with separate getters and setters, and
         * neither is derived from the other.
         */
        private String photo_link = "";
        private String user_photo = "";
        /**
         * Exposed as an int through getUserType.
         */
        private int user_type = 0;
        private String country_code = "";
        private String gender = "";
        private String user_birth_date = "";
        /**
         * Filled from the JSON key total_downloads and returned by getDownloadedBooks. Renaming
         * the field leaves the key unchanged, but editing the annotation changes which key is
         * read.
         */
        @SerializedName("total_downloads")
        private int downloaded_books = 0;
        private int rated_books = 0;
        /**
         * Filled from allow_change_password and read through isPasswordAvailable, so the getter,
         * the field and the key all carry different names.
         */
        @SerializedName("allow_change_password")
        private boolean password_status = false;
        private String upgrade_to_free = "";
        /**
         * Follower and following counts come from total_followers and total_following and are held
         * as text starting at "0", like total_books and total_post, so callers must parse them to
         * do arithmetic.
         */
        @SerializedName("total_followers")
        private String no_of_follower = "0";
        @SerializedName("total_following")
        private String no_of_following = "0";
        private String total_books = "0";

        public boolean isIs_author() {
            return is_author;
        }

        public void setIs_author(boolean is_author) {
            this.is_author = is_author;
        }

        /**
         * Declared after its getter and setter, which Java allows. It has no initializer, so it
         * starts false like ticket_updates.
         */
        private boolean is_author;
        private String total_post = "0";


        public boolean isTicket_updates() {
            return ticket_updates;
        }

        public void setTicket_updates(boolean ticket_updates) {
            this.ticket_updates = ticket_updates;
        }

        private boolean ticket_updates;
        /**
         * A boxed Float, so unlike the primitive counts it can hold null. setUserCoins and
         * setUser_coins both write this same field.
         */
        private Float user_coins= 0.0f;
        private String total_views= "";
        private String total_ratings= "";
        private String avg_ratings= "";
        /**
         * Starts empty, and getAuthor_id reports an empty value as "-1".
         */
        private String author_id= "";

        public int getUser_is_verified() {
            return user_is_verified;
        }

        public void setUser_is_verified(int user_is_verified) {
            this.user_is_verified = user_is_verified;
        }

        private int user_is_verified= 0;

        public String getShare_content() {
            return share_content;
        }

        public void setShare_content(String share_content) {
            this.share_content = share_content;
        }

        private String share_content="";


        /**
         * Folds null and empty into one sentinel, so callers only need to test for "-1". For
         * example, null or "" returns "-1", while "57" is returned unchanged.
         */
        public String getAuthor_id() {
            if (author_id == null) {
                return "-1";
            } else if (author_id.length() == 0) {
                return "-1";
            } else {
                return author_id;
            }

        }

        public void setAuthor_id(String author_id) {
            this.author_id = author_id;
        }

        public String getAvg_ratings() {
            return avg_ratings;
        }

        public void setAvg_ratings(String avg_ratings) {
            this.avg_ratings = avg_ratings;
        }

        public String getTotal_views() {
            return total_views;
        }

        public void setTotal_views(String total_views) {
            this.total_views = total_views;
        }

        public String getTotal_ratings() {
            return total_ratings;
        }

        public void setTotal_ratings(String total_ratings) {
            this.total_ratings = total_ratings;
        }


        public Float getUserCoins() {
            return user_coins;
        }

        public void setUserCoins(Float user_coins) {
            this.user_coins = user_coins;
        }



        /**
         * Returns password_status, which is fed by the allow_change_password key.
         */
        public boolean isPasswordAvailable() {
            return password_status;
        }

        public void setPassword_status(boolean password_status) {
            this.password_status = password_status;
        }

        public int getUserType() {
            return user_type;
        }

        public void setUser_type(int user_type) {
            this.user_type = user_type;
        }

        public String getLanguages() {
            return languages;
        }

        public void setLanguages(String languages) {
            this.languages = languages;
        }

        public long getUserId() {
            return user_id;
        }

        public void setUser_id(long user_id) {
            this.user_id = user_id;
        }

        public String getUserName() {
            return user_name;
        }

        public void setUser_name(String user_name) {
            this.user_name = user_name;
        }

        public String getUserEmail() {
            return user_email;
        }

        public void setUser_email(String user_email) {
            this.user_email = user_email;
        }

        /**
         * Returns user_phone; the getter uses "mobile" where the field uses "phone".
         */
        public String getUserMobile() {
            return user_phone;
        }

        public void setUser_phone(String user_phone) {
            this.user_phone = user_phone;
        }

        public String getPhotoLink() {
            return photo_link;
        }

        public void setPhoto_link(String photo_link) {
            this.photo_link = photo_link;
        }

        public String getUser_photo() {
            return user_photo;
        }

        public void setUser_photo(String user_photo) {
            this.user_photo = user_photo;
        }

        public String getCountryCode() {
            return country_code;
        }

        public void setCountry_code(String country_code) {
            this.country_code = country_code;
        }

        public String getGender() {
            return gender;
        }

        public void setGender(String gender) {
            this.gender = gender;
        }

        public String getBirthDate() {
            return user_birth_date;
        }

        public void setUser_birth_date(String user_birth_date) {
            this.user_birth_date = user_birth_date;
        }

        public String getUser_desc() {
            return user_desc;
        }

        public void setUser_desc(String user_desc) {
            this.user_desc = user_desc;
        }

        public int getDownloadedBooks() {
            return downloaded_books;
        }

        public void setDownloaded_books(int downloaded_books) {
            this.downloaded_books = downloaded_books;
        }

        public int getRatedBooks() {
            return rated_books;
        }

        public void setRated_books(int rated_books) {
            this.rated_books = rated_books;
        }

        public String getUpgradeToFree() {
            return upgrade_to_free;
        }

        public void setUpgrade_to_free(String upgrade_to_free) {
            this.upgrade_to_free = upgrade_to_free;
        }

        public String getUser_username() {
            return user_username;
        }

        public void setUser_username(String user_username) {
            this.user_username = user_username;
        }

        public String getNo_of_follower() {
            return no_of_follower;
        }

        public void setNo_of_follower(String no_of_follower) {
            this.no_of_follower = no_of_follower;
        }

        public String getNo_of_following() {
            return no_of_following;
        }

        public void setNo_of_following(String no_of_following) {
            this.no_of_following = no_of_following;
        }

        public String getTotal_books() {
            return total_books;
        }

        public void setTotal_books(String total_books) {
            this.total_books = total_books;
        }

        public String getTotal_post() {
            return total_post;
        }

        public void setTotal_post(String total_post) {
            this.total_post = total_post;
        }

        /**
         * Duplicate of setUserCoins: both assign user_coins, so either one may be used.
         */
        public void setUser_coins(Float user_coins) {
            this.user_coins = user_coins;
        }
    }
}
