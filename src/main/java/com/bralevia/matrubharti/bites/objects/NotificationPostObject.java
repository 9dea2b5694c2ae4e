/*
 * Holds the post carried inside a notification as a serializable bean: content, dates, counters,
 * author fields, file fields and a list of Post_Attachement items, plus two public flags and a
 * public user_info reference that callers read and write directly. Each accessor is a plain read
 * or write of one field, and no method calls another, so all state is per instance. Some fields,
 * such as enoti_id, user_name, file and share_content, have a getter but no setter in this class.
 */
package com.bralevia.matrubharti.bites.objects;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Java serialization writes every non-transient field, so writing an instance whose user_info is
 * non-null fails with NotSerializableException unless that field's class is Serializable;
 * Post_Attachement is.
 */
public class NotificationPostObject implements Serializable{

    private String epost_content;
    private String epost_createddate;
    private String photo_link;
    private int totalViews;
    private String user_photo;
    private long user_id;
    /**
     * Public fields read and written directly with no accessor; both start false.
     */
    public boolean is_live=false;
    public boolean is_aj=false;
    /**
     * Starts at 0, and the class offers only a getter for it.
     */
    private long enoti_id = 0;

    public long getEnoti_id() {
        return enoti_id;
    }

    /**
     * The empty-string defaults here and on epost_type, user_username, file and share_content make
     * their getters return "" on a new object. Fields with no initializer, such as epost_content
     * or file_thumb, return null.
     */
    private String epost_deleted = "";
    /**
     * Starts as an empty ArrayList. The getter hands out this same list, not a copy, so callers
     * that add to it change the object, and setPost_attachement can replace it with null.
     */
    private List<Post_Attachement> post_attachement = new ArrayList<>();
    private String epost_type = "";
    private String user_name;
    /**
     * Public with no initializer, so it is null until a caller assigns it.
     */
    public com.bralevia.matrubharti.bites.objects.user_info user_info;
    private String user_username = "";
    private String epost_images;
    private String file = "";
    private String file_thumb;
    private String file_path;
    private String file_download;
    private long epost_user_id;
    private boolean is_user_liked;
    private boolean is_user_saved;
    private long epost_id;
    private int total_share = 0;
    private int total_comment;
    /**
     * Held as an int with default 0, not as a boolean.
     */
    private int user_is_verified = 0;
    private int total_like;
    private String share_content = "";

    public String getShare_content() {
        return share_content;
    }

    public String getEpost_content() {
        return epost_content;
    }

    public String getEpost_createddate() {
        return epost_createddate;
    }

    public String getPhoto_link() {
        return photo_link;
    }

    public String getEpost_deleted() {
        return epost_deleted;
    }

    public List<Post_Attachement> getPost_attachement() {
        return post_attachement;
    }

    public String getEpost_type() {
        return epost_type;
    }

    public String getUser_username() {
        return user_username;
    }

    public int getTotal_like() {
        return total_like;
    }

    public String getEpost_images() {
        return epost_images;
    }

    public String getFile() {
        return file;
    }

    public String getFile_thumb() {
        return file_thumb;
    }

    public String getFile_path() {
        return file_path;
    }

    public String getFile_download() {
        return file_download;
    }

    public int getTotal_comment() {
        return total_comment;
    }

    public long getEpost_user_id() {
        return epost_user_id;
    }

    public boolean getIs_user_liked() {
        return is_user_liked;
    }

    public boolean getIs_user_saved() {
        return is_user_saved;
    }

    public void setIs_user_liked(boolean is_user_liked) {
        this.is_user_liked = is_user_liked;
    }

    public void setIs_user_saved(boolean is_user_saved) {
        this.is_user_saved = is_user_saved;
    }

    public void setTotal_comment(int total_comment) {
        this.total_comment = total_comment;
    }
    public long getEpost_id() {
        return epost_id;
    }

    public void setEpost_user_id(long epost_user_id) {
        this.epost_user_id = epost_user_id;
    }

    public void setEpost_content(String epost_content) {
        this.epost_content = epost_content;
    }

    public void setEpost_createddate(String epost_createddate) {
        this.epost_createddate = epost_createddate;
    }

    public void setEpost_type(String epost_type) {
        this.epost_type = epost_type;
    }

    public void setUser_username(String user_username) {
        this.user_username = user_username;
    }
    public void setTotal_like(int total_like) {
        this.total_like = total_like;
    }

    public void setEpost_images(String epost_images) {
        this.epost_images = epost_images;
    }

    public int getUser_is_verified() {
        return user_is_verified;
    }

    public void setUser_is_verified(int user_is_verified) {
        this.user_is_verified = user_is_verified;
    }

    public void setFile_thumb(String file_thumb) {
        this.file_thumb = file_thumb;
    }

    public void setFile_path(String file_path) {
        this.file_path = file_path;
    }

    public void setFile_download(String file_download) {
        this.file_download = file_download;
    }

    public void setPost_attachement(List<Post_Attachement> post_attachement) {
        this.post_attachement = post_attachement;
    }
    /**
     * Takes an int, which Java widens into the long field. Ids stored through this setter are
     * therefore limited to the int range of about plus or minus 2.1 billion, even though
     * getEpost_id returns a long.
     */
    public void setEpost_id(int epost_id) {
        this.epost_id = epost_id;
    }

    public int getTotal_share() {
        return total_share;
    }

    public void setTotal_share(int total_share) {
        this.total_share = total_share;
    }


    public int getTotalViews() {
        return totalViews;
    }

    public long getUser_id() {
        return user_id;
    }

    public String getUser_name() {
        return user_name;
    }

    public String getUser_photo() {
        return user_photo;
    }

}
