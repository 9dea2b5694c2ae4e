/*
 * Groups two nested rating models, Ratings and RatingReply, both Parcelable and Serializable so
 * they can pass through an Android Parcel or a Java object stream. Ratings carries one user's
 * score, text and author details plus a list of RatingReply entries that Gson fills from the JSON
 * key "replies". getRatingObj turns a Ratings into a separate Rating object holding a subset of
 * its fields. Each class writes its fields to a Parcel in a fixed order, and its Parcel
 * constructor, reached through CREATOR, reads them back in that same order.
 */
package com.bralevia.matrubharti.objects;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Has no state or methods of its own; both nested classes are static, so they are created without
 * any BookDetail instance.
 */
public class BookDetail {

    //ratings
    public static class Ratings implements Parcelable, Serializable{
        private String rating_id;
        public String getId() {
            return rating_id;
        }

        private String user_id;
        public String getUserId() {
            return user_id;
        }

        private float rating;
        public float getRating() {
            return rating;
        }

        private String rating_title;
        public String getTitle() {
            return rating_title;
        }
        private String rating_desc;
        public String getDescription() {
            return rating_desc;
        }

        private String rating_created_date;
        public String getDate() {
            return rating_created_date;
        }

        private String user_name;
        public String getUserName() {
            return user_name;
        }

        private String photo_link;

        /**
         * Returns photo_link, not user_photo; the two are separate values and both are carried
         * through the Parcel.
         */
        public String getUser_image() {
            return photo_link;
        }

        private String user_photo;

        public String getUser_photo() {
            return user_photo;
        }

        /**
         * Starts as an empty list, so getRatingReplies gives an empty list rather than null when
         * the JSON has no "replies" key; an explicit null from JSON, the setter or the Parcel can
         * still replace it.
         */
        @SerializedName("replies") private ArrayList<RatingReply> ratingReplies = new ArrayList<>();

        public void setRatingReplies(ArrayList<RatingReply> ratingReplies) {
            this.ratingReplies = ratingReplies;
        }

        public ArrayList<RatingReply> getRatingReplies() {
            return ratingReplies;
        }

        private int user_is_verified = 0;

        public int getUser_is_verified() {
            return user_is_verified;
        }

        public void setUser_is_verified(int user_is_verified) {
            this.user_is_verified = user_is_verified;
        }

        /**
         * Builds a new Rating on every call and copies only id, user id, score, title,
         * description, date and user name; both photo fields, the replies and the verification
         * flag are not passed on.
         */
        public Rating getRatingObj(){
            Rating ratingObj = new Rating();
            ratingObj.setId(this.rating_id);
            ratingObj.setUserId(this.user_id);
            // Rating takes the score as text, so the float is concatenated with an empty string:
            // 4.5f becomes "4.5" and 4f becomes "4.0".
            ratingObj.setRating(this.rating+"");
            ratingObj.setTitle(this.rating_title);
            ratingObj.setDescription(this.rating_desc);
            ratingObj.setRating_created_date(this.rating_created_date);
            ratingObj.setUserName(this.user_name);
            return ratingObj;
        }

        /**
         * Public no-argument constructor for creation outside a Parcel; Gson uses such a
         * constructor when present, so field initializers such as the empty reply list run.
         */
        public Ratings() {

        }

        /**
         * Returns 0 because no field is a file descriptor.
         */
        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Writes eleven values whose order is the parcel layout; the Parcel constructor reads them
         * in exactly this order, so adding, removing or moving a field here without the same
         * change there shifts every later value into the wrong field.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.rating_id);
            dest.writeString(this.user_id);
            dest.writeFloat(this.rating);
            dest.writeString(this.rating_title);
            dest.writeString(this.rating_desc);
            dest.writeString(this.rating_created_date);
            dest.writeString(this.user_name);
            dest.writeString(this.photo_link);
            dest.writeString(this.user_photo);
            // Each reply is written by its own writeToParcel and read back by createTypedArrayList
            // with RatingReply.CREATOR.
            dest.writeTypedList(this.ratingReplies);
            dest.writeInt(this.user_is_verified);
        }

        protected Ratings(Parcel in) {
            this.rating_id = in.readString();
            this.user_id = in.readString();
            this.rating = in.readFloat();
            this.rating_title = in.readString();
            this.rating_desc = in.readString();
            this.rating_created_date = in.readString();
            this.user_name = in.readString();
            this.photo_link = in.readString();
            this.user_photo = in.readString();
            this.ratingReplies = in.createTypedArrayList(RatingReply.CREATOR);
            this.user_is_verified = in.readInt();
        }

        /**
         * Android finds this public static final field by the name CREATOR to rebuild Ratings
         * objects and arrays from a Parcel.
         */
        public static final Parcelable.Creator<Ratings> CREATOR = new Parcelable.Creator<Ratings>() {
            @Override
            public Ratings createFromParcel(Parcel source) {
                return new Ratings(source);
            }

            @Override
            public Ratings[] newArray(int size) {
                return new Ratings[size];
            }
        };
    }

    /**
     * One reply to a rating, holding the replying user's id, name, photo fields, reply text and
     * update time as strings, with the verification flag as an int that defaults to 0.
     */
    public static class RatingReply implements Parcelable, Serializable{
        private String reply_id;
        private String rating_id;
        private String book_id;
        private String user_id;
        private String user_name;
        private String photo_link;
        private String reply_desc;
        private String reply_updated_at;
        private String user_photo;
        private int user_is_verified = 0;

        public String getReply_updated_at() {
            return reply_updated_at;
        }

        public void setReply_updated_at(String reply_updated_at) {
            this.reply_updated_at = reply_updated_at;
        }

        public String getBook_id() {
            return book_id;
        }

        public String getPhoto_link() {
            return photo_link;
        }

        public String getRating_id() {
            return rating_id;
        }

        public String getReply_desc() {
            return reply_desc;
        }

        public String getReply_id() {
            return reply_id;
        }

        public String getUser_id() {
            return user_id;
        }

        public int getUser_is_verified() {
            return user_is_verified;
        }

        public String getUser_name() {
            return user_name;
        }

        public String getUser_photo() {
            return user_photo;
        }

        public void setBook_id(String book_id) {
            this.book_id = book_id;
        }

        public void setPhoto_link(String photo_link) {
            this.photo_link = photo_link;
        }

        public void setRating_id(String rating_id) {
            this.rating_id = rating_id;
        }

        public void setReply_desc(String reply_desc) {
            this.reply_desc = reply_desc;
        }

        public void setReply_id(String reply_id) {
            this.reply_id = reply_id;
        }

        public void setUser_id(String user_id) {
            this.user_id = user_id;
        }

        public void setUser_is_verified(int user_is_verified) {
            this.user_is_verified = user_is_verified;
        }

        public void setUser_name(String user_name) {
            this.user_name = user_name;
        }

        public void setUser_photo(String user_photo) {
            this.user_photo = user_photo;
        }

        public RatingReply() {
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Writes ten values in the order the Parcel constructor reads them; Ratings relies on this
         * layout for every element of its reply list.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.reply_id);
            dest.writeString(this.rating_id);
            dest.writeString(this.book_id);
            dest.writeString(this.user_id);
            dest.writeString(this.user_name);
            dest.writeString(this.photo_link);
            dest.writeString(this.reply_desc);
            dest.writeString(this.reply_updated_at);
            dest.writeString(this.user_photo);
            dest.writeInt(this.user_is_verified);
        }

        protected RatingReply(Parcel in) {
            this.reply_id = in.readString();
            this.rating_id = in.readString();
            this.book_id = in.readString();
            this.user_id = in.readString();
            this.user_name = in.readString();
            this.photo_link = in.readString();
            this.reply_desc = in.readString();
            this.reply_updated_at = in.readString();
            this.user_photo = in.readString();
            this.user_is_verified = in.readInt();
        }

        /**
         * Also passed by Ratings to createTypedArrayList, so renaming or removing it breaks
         * reading Ratings from a Parcel.
         */
        public static final Parcelable.Creator<RatingReply> CREATOR = new Parcelable.Creator<RatingReply>() {
            @Override
            public RatingReply createFromParcel(Parcel source) {
                return new RatingReply(source);
            }

            @Override
            public RatingReply[] newArray(int size) {
                return new RatingReply[size];
            }
        };
    }

}
