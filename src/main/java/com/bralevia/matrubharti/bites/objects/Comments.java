/*
 * Models one comment with its author, text, creation date, sticker, like count and liked flag.
 * Replies nest as more Comments objects under "sub_comment", so a thread forms a tree of this same
 * type.
 */
package com.bralevia.matrubharti.bites.objects;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class Comments {
    /**
     * Each reply is itself a Comments object that can hold further replies.
     */
    @SerializedName("sub_comment")
    private ArrayList<Comments> comments = new ArrayList<>();
    private String post_id;
    @SerializedName("user_info")
    public User user_info;
    private String ecmnt_id;
    private boolean is_cmnt_liked;
    private String sticker;
    private String ecmnt_createddate;
    private String ecmnt_comment;
    /**
     * Like count for this comment; it starts at 0 and changes only through setTotaCmntlLike or
     * deserialization.
     */
    private int totaCmntlLike;

    /**
     * Leaves post_id and sticker null, is_cmnt_liked false and the like count 0; the replies list
     * starts empty.
     */
    public Comments(String ecmnt_id, User user_info, String ecmnt_createddate, String ecmnt_comment) {
        this.ecmnt_id = ecmnt_id;
        this.user_info = user_info;
        this.ecmnt_createddate = ecmnt_createddate;
        this.ecmnt_comment = ecmnt_comment;
    }

    public String getEcmnt_comment() {
        return ecmnt_comment;
    }

    public String getEcmnt_createddate() {
        return ecmnt_createddate;
    }

    public String getEcmnt_id() {
        return ecmnt_id;
    }

    public String getPost_id() {
        return post_id;
    }

    public User getUser_info() {
        return user_info;
    }

    public int getTotaCmntlLike() {
        return totaCmntlLike;
    }

    public boolean is_cmnt_liked() {
        return is_cmnt_liked;
    }


    public String getSticker() {
        return sticker;
    }

    public void setComments(ArrayList<Comments> comments) {
        this.comments = comments;
    }

    public void setEcmnt_comment(String ecmnt_comment) {
        this.ecmnt_comment = ecmnt_comment;
    }

    public void setIs_cmnt_liked(boolean is_cmnt_liked) {
        this.is_cmnt_liked = is_cmnt_liked;
    }


    public void setSticker(String sticker) {
        this.sticker = sticker;
    }

    public void setTotaCmntlLike(int totaCmntlLike) {
        this.totaCmntlLike = totaCmntlLike;
    }

    public ArrayList<Comments> getComments() {
        return comments;
    }

}
