/*
 * Holds one user's profile and account data as a plain mutable holder: ids, flags, counters,
 * contact details, language info and a list of posts, each reached through its own getter and
 * setter with no checks between fields. The only derived value is the display name, which
 * getUserName resolves from HTML before returning it. Most strings start as "" and numbers as 0,
 * so a new object reads as empty rather than null, apart from the fields noted below. No call
 * order is needed, and any setter may be called at any time.
 */
package com.bralevia.matrubharti.bites.objects;

import android.text.Html;

import com.bralevia.matrubharti.common.Utils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Implements Serializable, so all of its fields, including the post list, form its serialized
 * state.
 */
public class User implements Serializable {

    /**
     * maxLike has no initializer but, as a long field, still starts at 0 like the explicitly
     * zeroed ids.
     */
    private long maxLike, user_id = 0, login_user_id = 0, author_id = 0, block_user_id = 0;
    /**
     * Public field, so it can be read or changed directly without an accessor; it starts false.
     */
    public boolean is_aj = false;
    /**
     * Only is_active gets an explicit false; required_name and the flags on the next line start
     * false by the default for boolean fields.
     */
    private boolean required_name, is_active = false;
    private boolean required_photo, required_dob, required_gender, is_author;
    /**
     * lang_name, lang_color and text have no initializer, so unlike the other strings here they
     * start null and their getters return null until set.
     */
    private String user_name = "", user_email = "", photo_link = "",
            user_desc = "", languages = "", lang_name, lang_color, text;
    private int lang_id;
    private boolean is_followed = false;
    /**
     * These counts are long, while no_of_post and total_followers are int.
     */
    private long no_of_following = 0, no_of_follower = 0;
    private int no_of_post = 0;
    private String country_code = "", gender = "", user_phone = "", last_post_on = "";
    private int user_type = 0;
    private String user_username = "", user_photo = "", user_birth_date = "";
    /**
     * Boxed Float rather than float, so setUserCoins(null) is accepted and getUserCoins then
     * returns null; callers that unbox the result must expect that.
     */
    private Float user_coins = 0.0f;
    private int user_is_verified = 0, total_followers = 0;
    /**
     * Starts as an empty list, never null; getpost hands out this same list, so adding or removing
     * through the returned reference changes this User.
     */
    private List<PostList> post = new ArrayList<PostList>();

    private String analytic_card_url = "";
    private String share_content = "";
    private int downloads = 0;

    public int getDownloads() {
        return downloads;
    }

    public String getAnalytic_card_url() {
        return analytic_card_url;
    }

    public void setAnalytic_card_url(String analytic_card_url) {
        this.analytic_card_url = analytic_card_url;
    }

    public String getShare_content() {
        return share_content;
    }

    public void setShare_content(String share_content) {
        this.share_content = share_content;
    }

    public int getTotal_followers() {
        return total_followers;
    }

    public void setTotal_followers(int total_followers) {
        this.total_followers = total_followers;
    }

    public int getUser_is_verified() {
        return user_is_verified;
    }

    public void setUser_is_verified(int user_is_verified) {
        this.user_is_verified = user_is_verified;
    }

    public Float getUserCoins() {
        return user_coins;
    }

    public void setUserCoins(Float user_coins) {
        this.user_coins = user_coins;
    }

    public String getCountry_code() {
        return country_code;
    }

    public void setCountry_code(String country_code) {
        this.country_code = country_code;
    }

    public String getUser_photo() {
        return user_photo;
    }

    public String getUser_birth_date() {
        return user_birth_date;
    }

    public void setUser_birth_date(String user_birth_date) {
        this.user_birth_date = user_birth_date;
    }

    public void setUser_photo(String user_photo) {
        this.user_photo = user_photo;
    }

    public String getUser_username() {
        return user_username;
    }

    public void setUser_username(String user_username) {
        this.user_username = user_username;
    }

    public String getUser_phone() {
        return user_phone;
    }

    public void setUser_phone(String user_phone) {
        this.user_phone = user_phone;
    }

    public String getLast_post_on() {
        return last_post_on;
    }

    public void setLast_post_on(String last_post_on) {
        this.last_post_on = last_post_on;
    }

    public int getNo_of_post() {
        return no_of_post;
    }

    /**
     * Takes an Integer but stores into an int, so passing null throws NullPointerException during
     * unboxing.
     */
    public void setNo_of_post(Integer no_of_post) {
        this.no_of_post = no_of_post;
    }

    public String getUser_email() {
        return user_email;
    }

    public void setUser_email(String user_email) {
        this.user_email = user_email;
    }

    /**
     * Reads photo_link, the same field setPhoto_link writes; it is separate from user_photo.
     */
    public String getPhotoLink() {
        return photo_link;
    }

    public void setPhoto_link(String photo_link) {
        this.photo_link = photo_link;
    }

    public boolean isRequired_name() {
        return required_name;
    }

    public void setRequired_name(boolean required_name) {
        this.required_name = required_name;
    }

    public boolean isRequired_photo() {
        return required_photo;
    }

    public void setRequired_photo(boolean required_photo) {
        this.required_photo = required_photo;
    }

    public boolean isRequired_dob() {
        return required_dob;
    }

    public void setRequired_dob(boolean required_dob) {
        this.required_dob = required_dob;
    }

    public boolean isRequired_gender() {
        return required_gender;
    }

    public void setRequired_gender(boolean required_gender) {
        this.required_gender = required_gender;
    }

    public boolean isIs_author() {
        return is_author;
    }

    public void setIs_author(boolean is_author) {
        this.is_author = is_author;
    }

    public void setIs_followed(boolean is_followed) {
        this.is_followed = is_followed;
    }

    public String getUser_desc() {
        return user_desc;
    }

    public void setUser_desc(String user_desc) {
        this.user_desc = user_desc;
    }

    public String getLanguages() {
        return languages;
    }

    public void setLanguages(String languages) {
        this.languages = languages;
    }

    public boolean is_followed() {
        return is_followed;
    }

    public long getNo_of_following() {
        return no_of_following;
    }

    public void setNo_of_following(long no_of_following) {
        this.no_of_following = no_of_following;
    }

    public long getNo_of_follower() {
        return no_of_follower;
    }

    public void setNo_of_follower(long no_of_follower) {
        this.no_of_follower = no_of_follower;
    }

    public boolean isActive() {
        return is_active;
    }

    public void setActive(boolean isActive) {
        this.is_active = isActive;
    }

    /**
     * Returns user_id, the field setUser_id writes; login_user_id and author_id are stored
     * separately and never derived from it.
     */
    public long getUserId() {
        return user_id;
    }

    public void setUser_id(long user_id) {
        this.user_id = user_id;
    }

    public long getLogin_user_id() {
        return login_user_id;
    }

    public void setLogin_user_id(long login_user_id) {
        this.login_user_id = login_user_id;
    }

    public long getAuthor_id() {
        return author_id;
    }

    public void setAuthor_id(long author_id) {
        this.author_id = author_id;
    }

    public long getBlock_user_id() {
        return block_user_id;
    }

    public long getMaxLike() {
        return maxLike;
    }

    public void setMaxLike(long maxLike) {
        this.maxLike = maxLike;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public List<PostList> getpost() {
        return post;
    }

    public int getLang_id() {
        return lang_id;
    }

    public void setLang_id(int lang_id) {
        this.lang_id = lang_id;
    }

    public String getLang_color() {
        return lang_color;
    }

    public void setLang_color(String lang_color) {
        this.lang_color = lang_color;
    }

    public String getLang_name() {
        return lang_name;
    }

    public void setLang_name(String lang_name) {
        this.lang_name = lang_name;
    }

    /**
     * Boxes the int field, so the result is never null; it is 0 until setUser_type is called.
     */
    public Integer getUser_type() {
        return user_type;
    }

    public void setUser_type(int user_type) {
        this.user_type = user_type;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    /**
     * Returns the name with HTML markup resolved to plain text. For example, "A &amp; B" becomes
     * "A & B". If user_name is not filled, the result is "", never the raw value.
     */
    public String getUserName() {
        String name = "";
        if (Utils.isFilled(user_name))
            name = Html.fromHtml(user_name).toString();
        return name;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }
}
