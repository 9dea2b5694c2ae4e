/*
 * Holds one post's ids, category and language ids, text, status and dates, attachments, the author
 * as a User, and like, comment, view and share counts with the viewer's liked and saved flags.
 * Most fields are only readable here, with setters for the counters, flags, type and category.
 * toPostList turns the post into a PostList that carries a subset of these fields.
 */
package com.bralevia.matrubharti.bites.objects;

import java.io.Serializable;
import java.util.List;

public class UserInfo_Post implements Serializable {

    private long epost_id, epost_user_id;
    /**
     * Boxed Integers with no initializer, so both getters return null until the fields are
     * assigned.
     */
    private Integer epost_cate_id, epost_lang_id;
    private String epost_content, epost_status, epost_createddate, epost_updateddate;
    /**
     * Also boxed and uninitialized: getTotalCmnt and getTotalLike return null until set, and the
     * setters accept null.
     */
    private Integer totalCmnt, totalLike;
    private List<Post_Attachement> post_attachement;
    private int ecat_id;
    private String ecat_title;
    private User user_info;
    private int totalViews = 0;
    /**
     * The = false binds only to is_live; is_user_saved starts false as the boolean default. Both
     * are public, so they can also be set directly.
     */
    public boolean is_user_saved, is_live = false;
    private int total_share = 0;
    private String epost_type = "";
    private boolean sldVisibleCV = false;
    private String share_content = "";

    public String getShare_content() {
        return share_content;
    }

    public boolean isSldVisibleCV() {
        return sldVisibleCV;
    }

    /**
     * Reads totalShare, a long declared further down, which is separate from the int total_share
     * behind getTotal_share and setTotal_share; changing one leaves the other as it was.
     */
    public long getTotalShare() {
        return totalShare;
    }

    public boolean is_user_saved() {
        return is_user_saved;
    }

    public void setIs_user_saved(boolean is_user_saved) {
        this.is_user_saved = is_user_saved;
    }

    private boolean is_user_liked;

    public String getEcat_title() {
        return ecat_title;
    }

    public void setEcat_title(String ecat_title) {
        this.ecat_title = ecat_title;
    }

    public int getEcat_id() {
        return ecat_id;
    }

    public void setEcat_id(int ecat_id) {
        this.ecat_id = ecat_id;
    }

    public String getEpost_type() {
        return epost_type;
    }

    public void setEpost_type(String epost_type) {
        this.epost_type = epost_type;
    }

    public User getUser_info() {
        return user_info;
    }

    private long totalShare;

    public boolean is_user_liked() {
        return is_user_liked;
    }

    public void setIs_user_liked(boolean is_user_liked) {
        this.is_user_liked = is_user_liked;
    }

    public long getEpost_id() {
        return epost_id;
    }

    public long getEpost_user_id() {
        return epost_user_id;
    }

    public Integer getEpost_cate_id() {
        return epost_cate_id;
    }

    public Integer getEpost_lang_id() {
        return epost_lang_id;
    }

    public String getEpost_content() {
        return epost_content;
    }

    public String getEpost_status() {
        return epost_status;
    }

    public String getEpost_createddate() {
        return epost_createddate;
    }

    public String getEpost_updateddate() {
        return epost_updateddate;
    }

    public Integer getTotalCmnt() {
        return totalCmnt;
    }

    public void setTotalCmnt(Integer totalCmnt) {
        this.totalCmnt = totalCmnt;
    }

    public Integer getTotalLike() {
        return totalLike;
    }

    public void setTotalLike(Integer totalLike) {
        this.totalLike = totalLike;
    }

    public List<Post_Attachement> getPostImages() {
        return post_attachement;
    }

    public int getTotalViews() {
        return totalViews;
    }

    public void setSldVisibleCV(boolean sldVisibleCV) {
        this.sldVisibleCV = sldVisibleCV;
    }

    public void setTotalViews(int totalViews) {
        this.totalViews = totalViews;
    }

    public int getTotal_share() {
        return total_share;
    }

    public void setTotal_share(int total_share) {
        this.total_share = total_share;
    }

    /**
     * Copies category id and title, post id, content, type and creation date, and passes the same
     * User and attachment list references; counters, liked and saved flags, status, language and
     * update date are not carried over.
     */
    public PostList toPostList() {
        PostList model = new PostList();
        model.setCategoryId(ecat_id);
        model.setCategoryTitle(ecat_title);
        model.setPostId(epost_id);
        model.setPostContent(epost_content);
        model.setPostType(epost_type);

        model.setCreatedDate(epost_createddate);

        model.setUserInfo(user_info);
        model.setPostImages(post_attachement);

        return model;
    }
}
