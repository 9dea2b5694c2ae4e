/*
 * Models a feed post as a serializable bean: ids, category and language text, the author as a
 * User, content, counters, the current user's like and save state, attachments, and a list of
 * related PostList items, so posts can nest other posts. Field initializers and the constructor
 * give every reference field a non-null starting value, so a fresh object can be read without null
 * checks until a setter stores null. Two getter and setter pairs, PostImages and Post_attachement,
 * read and write the same attachment list.
 */
package com.bralevia.matrubharti.bites.objects;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PostList implements Serializable {


    /**
     * A fixed public key equal to the class's simple name; nothing in this class reads it.
     */
    public static final String SENDEXTRA = "PostList";

    private long epost_id = 0;

    private long ecat_id = 0;

    private long word_id = 0;

    private String ecat_title = "";

    /**
     * Starts as an empty User, so getUserInfo returns non-null unless setUserInfo is passed null.
     */
    private User user_info = new User();

    private String epost_content = "";

    private String epost_createddate = "";

    private String share_content = "";

    private String epost_type = "";

    /**
     * Each related item is itself a PostList, so Java serialization writes the nested posts and
     * their own related_data recursively.
     */
    private List<PostList> related_data;

    private String lang_name = "";

    private List<Post_Attachement> post_attachement;

    private int totalLike = 0;

    private int total_share = 0;

    private int totalCmnt = 0;

    private int totalViews = 0;

    private boolean is_user_liked = false;

    private boolean is_user_saved = false;

    /**
     * Public and read or written directly with no accessor; defaults to false.
     */
    public boolean is_live = false;

    /**
     * tempId and sldVisibleCV are plain per-instance values that no other member reads.
     */
    private int tempId = 0;
    private boolean sldVisibleCV=false;

    /**
     * Creating both lists here means getPostImages, getPost_attachement and getRelatedData return
     * empty lists rather than null on a new object.
     */
    public PostList() {
        this.post_attachement = new ArrayList<Post_Attachement>();
        this.related_data = new ArrayList<>();
    }

    public long getCategoryId() {
        return ecat_id;
    }

    public String getCategoryTitle() {
        return ecat_title;
    }

    public String getCreatedDate() {
        return epost_createddate;
    }

    public String getLanguageName() {
        return lang_name;
    }

    public String getPostContent() {
        return epost_content;
    }

    public long getPostId() {
        return epost_id;
    }

    /**
     * Returns the same list as getPost_attachement, not a copy, so a change made through one
     * getter shows through the other.
     */
    public List<Post_Attachement> getPostImages() {
        return post_attachement;
    }

    public String getPostType() {
        return epost_type;
    }

    public List<Post_Attachement> getPost_attachement() {
        return post_attachement;
    }

    public List<PostList> getRelatedData() {
        return related_data;
    }

    public String getShareContent() {
        return share_content;
    }

    public int getTempId() {
        return tempId;
    }

    public int getTotalComment() {
        return totalCmnt;
    }

    public int getTotalLike() {
        return totalLike;
    }

    public int getTotalShare() {
        return total_share;
    }

    public int getTotalViews() {
        return totalViews;
    }

    public User getUserInfo() {
        return user_info;
    }

    public long getWordId() {
        return word_id;
    }

    public boolean isSldVisibleCV() {
        return sldVisibleCV;
    }

    public boolean isUserLiked() {
        return is_user_liked;
    }

    public boolean isUserSaved() {
        return is_user_saved;
    }

    public void setCategoryId(long ecat_id) {
        this.ecat_id = ecat_id;
    }

    public void setCategoryTitle(String ecat_title) {
        this.ecat_title = ecat_title;
    }

    public void setCreatedDate(String epost_createddate) {
        this.epost_createddate = epost_createddate;
    }

    public void setIsUserLiked(boolean is_user_liked) {
        this.is_user_liked = is_user_liked;
    }

    public void setIsUserSaved(boolean is_user_saved) {
        this.is_user_saved = is_user_saved;
    }

    public void setLanguageName(String lang_name) {
        this.lang_name = lang_name;
    }

    public void setPostContent(String epost_content) {
        this.epost_content = epost_content;
    }

    public void setPostId(long epost_id) {
        this.epost_id = epost_id;
    }

    /**
     * Writes the same field as setPost_attachement, so whichever of the two setters is called last
     * decides the list.
     */
    public void setPostImages(List<Post_Attachement> post_images) {
        this.post_attachement = post_images;
    }

    public void setPostType(String epost_type) {
        this.epost_type = epost_type;
    }

    public void setPost_attachement(List<Post_Attachement> post_attachement) {
        this.post_attachement = post_attachement;
    }

    public void setRelatedData(List<PostList> related_data) {
        this.related_data = related_data;
    }

    public void setSldVisibleCV(boolean visibleCV) {
        sldVisibleCV = visibleCV;
    }

    public void setTempId(int tempId) {
        this.tempId = tempId;
    }

    public void setTotalComment(int totalCmnt) {
        this.totalCmnt = totalCmnt;
    }

    public void setTotalLike(int totalLike) {
        this.totalLike = totalLike;
    }

    public void setTotalShare(int totalshare) {
        this.total_share = totalshare;
    }

    public void setTotalViews(int totalViews) {
        this.totalViews = totalViews;
    }

    public void setUserInfo(User user_info) {
        this.user_info = user_info;
    }

    public void setWordId(long word_id) {
        this.word_id = word_id;
    }
}
