/*
 * Carries one notification entry as a serializable bean: who acted and when, the event type, the
 * notification text, comment text and id, a snapshot of the post's content and counters, a read
 * status, and a public NotificationPostObject for the full post. getNotification and getUserName
 * pass their value through StringUtils.isNotEmpty and fall back to an empty string, so both return
 * a non-null String. The read state is stored as an int and exposed both raw and as a boolean.
 */
package com.bralevia.matrubharti.bites.objects;

import com.bralevia.matrubharti.common.StringUtils;

import java.io.Serializable;

public class PostNotification implements Serializable{


    /**
     * String fields from user_name through ecmnt_comment that carry an empty-string initializer
     * read as "" on a new object. epost_content, epost_createddate, epost_images and totalCmnt
     * start null.
     */
    private long post_id = 0;
    private String user_name = "";
    private String photo_link = "";
    private String user_photo = "";
    private String enoti_createddate = "";
    private String type = "";
    private String notification = "";
    /**
     * Stored as a String, unlike the int totalLike, so getTotal_comment returns text and returns
     * null if the value was never set.
     */
    private String totalCmnt;
    private String ecmnt_comment = "";
    private int totalLike;
    private String epost_content;
    private String epost_createddate;
    private String epost_images;
    /**
     * Read through getNotificationId but has no setter in this class, so it stays 0 on a new
     * object.
     */
    private long enoti_id;
    private long user_id = 0;
    private boolean is_user_liked;
    private boolean is_user_saved;
    private long ecmnt_id;
    private int enoti_read_status = 0;
    /**
     * Public and uninitialized, so it is null until a caller assigns the nested post.
     */
    public NotificationPostObject post ;

    public String getEcmnt_comment() {
        return ecmnt_comment;
    }

    public long getEcmnt_id() {
        return ecmnt_id;
    }

    public String getEnoti_createddate() {
        return enoti_createddate;
    }

    public String getEpost_content() {
        return epost_content;
    }

    public String getEpost_createddate() {
        return epost_createddate;
    }

    public String getEpost_images() {
        return epost_images;
    }

    public String getNotification() {
        // Falls back to "" whenever StringUtils.isNotEmpty rejects the value, for example after
        // setNotification(null), so the result is never null.
        return StringUtils.isNotEmpty(notification) ? notification : "";
    }

    public long getNotificationId() {
        return enoti_id;
    }

    public int getNotificationReadStatus() {
        return enoti_read_status;
    }

    public String getPhotoLink() {
        return photo_link;
    }

    public long getPostId() {
        return post_id;
    }

    public String getTotal_comment() {
        return totalCmnt;
    }

    public int getTotal_like() {
        return totalLike;
    }

    public String getType() {
        return type;
    }

    public long getUserId() {
        return user_id;
    }

    /**
     * Applies the same fallback as getNotification: a name that StringUtils.isNotEmpty rejects
     * comes back as "".
     */
    public String getUserName() {
        return StringUtils.isNotEmpty(user_name) ? user_name : "";
    }

    public String getUser_photo() {
        return user_photo;
    }

    public boolean isIs_user_liked() {
        return is_user_liked;
    }

    public boolean isIs_user_saved() {
        return is_user_saved;
    }

    /**
     * True only when the status equals 1; the default 0 and any other value, such as 2, count as
     * unread.
     */
    public boolean isNotificationRead() {
        return enoti_read_status == 1;
    }

    public void setEcmnt_comment(String ecmnt_comment) {
        this.ecmnt_comment = ecmnt_comment;
    }

    public void setEcmnt_id(long ecmnt_id) {
        this.ecmnt_id = ecmnt_id;
    }

    public void setEnoti_createddate(String enoti_createddate) {
        this.enoti_createddate = enoti_createddate;
    }

    public void setEpost_content(String epost_content) {
        this.epost_content = epost_content;
    }

    public void setEpost_createddate(String epost_createddate) {
        this.epost_createddate = epost_createddate;
    }

    public void setEpost_images(String epost_images) {
        this.epost_images = epost_images;
    }

    public void setIs_user_liked(boolean is_user_liked) {
        this.is_user_liked = is_user_liked;
    }

    public void setIs_user_saved(boolean is_user_saved) {
        this.is_user_saved = is_user_saved;
    }

    public void setNotification(String notification) {
        this.notification = notification;
    }

    /**
     * Accepts any int without checks; only 1 makes isNotificationRead return true.
     */
    public void setNotificationReadStatus(int readStatus) {
        this.enoti_read_status = readStatus;
    }

    public void setPhotoLink(String photo_link) {
        this.photo_link = photo_link;
    }

    public void setPostId(long post_id) {
        this.post_id = post_id;
    }

    public void setTotal_comment(String totalCmnt) {
        this.totalCmnt = totalCmnt;
    }

    public void setTotal_like(int totalLike) {
        this.totalLike = totalLike;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUserId(long user_id) {
        this.user_id = user_id;
    }

    public void setUserName(String user_name) {
        this.user_name = user_name;
    }
}
