/*
 * Holds one trending post as a serializable bean with id, category, content, date, counters,
 * attachments, author and the current user's like and save flags. The constructor creates an empty
 * attachment list and an empty User, so getPostImages and getUser_info start non-null, while
 * epost_content, epost_createddate and ecat_title start null. Every field has a setter, and each
 * accessor is a plain read or write with no checks.
 */
package com.bralevia.matrubharti.bites.objects;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PostListTrending implements Serializable {
    private String epost_content;
    private String epost_createddate;
    private int totalLike;
    private int total_share;
    private int totalCmnt;
    private List<Post_Attachement> post_attachement;
    /**
     * epost_id and ecat_id are ints, so values beyond about 2.1 billion cannot be held.
     */
    private int epost_id = 0;
    private int ecat_id = 0;
    private String ecat_title;
    private User user_info ;
    private boolean is_user_liked = false;
	private boolean is_user_saved = false;
	
	/**
	 * Setting these here lets a caller add attachments or read user fields right after
	 * construction. Calling setPostImages or setUser_info with null undoes that.
	 */
	public PostListTrending(){
		post_attachement = new ArrayList<Post_Attachement>();
		user_info = new User();
	}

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

    public List<Post_Attachement> getPostImages() {
        return post_attachement;
    }

    public int getTotal_share() {
        return total_share;
    }

    public User getUser_info() {
        return user_info;
    }

    public int gettotalCmnt() {
        return totalCmnt;
    }

    public int gettotalLike() {
        return totalLike;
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

    public void setEpost_content(String epost_content) {
        this.epost_content = epost_content;
    }

    public void setEpost_createddate(String epost_createddate) {
        this.epost_createddate = epost_createddate;
    }

    public void setEpost_id(int epost_id) {
        this.epost_id = epost_id;
    }

    public void setIs_user_liked(boolean is_user_liked) {
        this.is_user_liked = is_user_liked;
    }

    public void setIs_user_saved(boolean is_user_saved) {
        this.is_user_saved = is_user_saved;
    }

    /**
     * Stores the caller's list itself, not a copy, so later changes to that list show through
     * getPostImages.
     */
    public void setPostImages(List<Post_Attachement> postImages) {
        this.post_attachement = postImages;
    }

    public void setTotalCmnt(int totalCmnt) {
        this.totalCmnt = totalCmnt;
    }

    public void setTotal_share(int total_share) {
        this.total_share = total_share;
    }

    public void setUser_info(User user_info) {
        this.user_info = user_info;
    }

    public void settotalLike(int totalLike) {
        this.totalLike = totalLike;
    }
}
