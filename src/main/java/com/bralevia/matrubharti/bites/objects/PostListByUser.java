/*
 * Holds one post in a per-user list as a serializable bean with author, content, category,
 * counters, attachments and the current user's like and save flags. Only total_share has an
 * initializer, so most getters return null, zero or false until set. Setters exist only for the
 * category, like-count, share and like and save fields.
 */
package com.bralevia.matrubharti.bites.objects;

import java.io.Serializable;
import java.util.List;

public class PostListByUser implements Serializable {

    private User user_info ;
    private String epost_content;
    private String epost_createddate;
    private String photo_link;
    private String ecat_title;
    private int ecat_id;
    private int epost_id;
    private int total_share = 0;
    /**
     * totalLike and totalCmnt are boxed Integers, so getTotal_like and getTotal_comment return
     * null until set. Unboxing that null into an int throws NullPointerException.
     */
    private Integer totalLike;
    private Integer totalCmnt;
    private List<Post_Attachement> post_attachement;
    private boolean is_user_liked;
    private boolean is_user_saved;

    public int getEcat_id() {
        return ecat_id;
    }

    public String getEcat_title() {
        return ecat_title;
    }

    public String getEpost_content() {
        return epost_content;
    }

    public String getEpost_createddate() {
        return epost_createddate;
    }

    public int getEpost_id() {
        return epost_id;
    }

    public String getPhoto_link() {
        return photo_link;
    }

    /**
     * Returns the attachment field under the name getPost_images. The class has no setter for it,
     * so it is null on a new object.
     */
    public List<Post_Attachement> getPost_images() {
        return post_attachement;
    }

    public Integer getTotal_comment() {
        return totalCmnt;
    }

    public Integer getTotal_like() {
        return totalLike;
    }

    public int getTotal_share() {
        return total_share;
    }

    public User getUser_info() {
        return user_info;
    }

    public boolean is_user_liked() {
        return is_user_liked;
    }

    public boolean is_user_saved() {
        return is_user_saved;
    }

    public void setEcat_id(int ecat_id) {
        this.ecat_id = ecat_id;
    }

    public void setEcat_title(String ecat_title) {
        this.ecat_title = ecat_title;
    }

    public void setIs_user_liked(boolean is_user_liked) {
        this.is_user_liked = is_user_liked;
    }

    public void setIs_user_saved(boolean is_user_saved) {
        this.is_user_saved = is_user_saved;
    }

    public void setTotal_like(Integer total_like) {
        this.totalLike = total_like;
    }

    public void setTotal_share(int total_share) {
        this.total_share = total_share;
    }
}
