/*
 * Holds one post with its ids, category and language ids, text, status, dates, attachments, author
 * as a User, counters and the viewer's liked, saved and live flags. Several of these are public
 * fields that can be read and written directly beside their accessors. toPostList builds a
 * PostList from a subset of the fields.
 */
package com.bralevia.matrubharti.bites.objects;

import java.io.Serializable;
import java.util.List;

public class eBitePost implements Serializable {

    private long epost_id, epost_user_id;
    /**
     * Boxed Integers with no initializer, so getEpost_cate_id and getEpost_lang_id return null
     * until assigned.
     */
    private Integer epost_cate_id, epost_lang_id;
    private String epost_content, epost_status, epost_createddate, epost_updateddate;

    private List<Post_Attachement> post_attachement;
    private int ecat_id;
    private String ecat_title;

    /**
     * Public and with no initializer, so it is null until assigned; getUser_info returns it as is.
     */
    public User user_info;
    /**
     * Public ints, so they start at 0 and never read as null. totalShare is separate from the
     * private total_share below, which getTotal_share and setTotal_share use.
     */
    public int totalLike, totalCmnt, totalShare;

    private int total_share = 0;
    /**
     * The = false binds only to is_live; the other two start false as the boolean default.
     */
    public boolean is_user_liked, is_user_saved, is_live = false;

    private int totalViews = 0;
    private String epost_type = "";

    private String share_content = "";

    public String getShare_content() {
        return share_content;
    }

    public void setSldVisibleCV(boolean sldVisibleCV) {
        this.sldVisibleCV = sldVisibleCV;
    }

    public boolean isSldVisibleCV() {
        return sldVisibleCV;
    }

    /**
     * Declared after the accessors that use it; field order in the class body does not affect
     * them.
     */
    private boolean sldVisibleCV = false;

    public String getEpost_type() {
        return epost_type;
    }

    public void setEpost_type(String epost_type) {
        this.epost_type = epost_type;
    }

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

    public User getUser_info() {
        return user_info;
    }

    public boolean is_user_liked() {
        return is_user_liked;
    }

    public void setIs_user_liked(boolean is_user_liked) {
        this.is_user_liked = is_user_liked;
    }

    public void setIs_user_saved(boolean is_user_saved) {
        this.is_user_saved = is_user_saved;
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

    public int getTotalLike() {
        return totalLike;
    }

    public void setTotalLike(int totalLike) {
        this.totalLike = totalLike;
    }

    public void setTotalCmnt(int totalCmnt) {
        this.totalCmnt = totalCmnt;
    }

    public List<Post_Attachement> getPostImages() {
        return post_attachement;
    }

    public int getTotalViews() {
        return totalViews;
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
     * Copies category id and title, post id, content, type and creation date into a new PostList
     * and passes the same User and attachment list references; counters, flags, status, language
     * and update date stay behind.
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
