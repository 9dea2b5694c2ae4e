/*
 * Groups the types of a post-like push notification payload: PostLike carries the liker's name,
 * id, photo, type, like total, comment total and like/save flags, and its nested Post carries the
 * liked post's content, author, language, category, dates, status and images. Both nested classes
 * are inner (non-static), so a PostLike instance needs an enclosing PushNotificationMessage and a
 * Post needs an enclosing PostLike.
 */
package com.bralevia.matrubharti.objects;

import java.io.Serializable;

public class PushNotificationMessage implements Serializable {

    public class PostLike implements Serializable{

        public class Post implements Serializable{
            public String epost_updateddate;
            public int epost_deleted;
            public long epost_id;
            public long epost_lang_id;
            public long epost_cate_id;
            public String photo_link;
            public String user_name;
            public String epost_status;
            public String epost_content;
            public String epost_createddate;
            public long epost_user_id;
            public String epost_images;
            public int enoti_id;

        }


        private  boolean is_user_liked;
        private  boolean is_user_saved;


        public int getTotalLike() {
            return totalLike;
        }

        public void setTotalLike(int totalLike) {
            this.totalLike = totalLike;
        }

        /**
         * Package-private unlike its neighbours, so outside the package it is reached only through
         * getTotalLike and setTotalLike; the comment total beside it is a string, not an int.
         */
        int totalLike;
        public String totalCmnt;
        public String user_name;
        public long user_id;
        public String type;
        public String profile_photo;
        public Post post;
        public int enoti_id;
        public long post_id;
        public long friend_id;

        public String getProfile_photo() {
            return profile_photo;
        }

        public boolean isIs_user_liked() {
            return is_user_liked;
        }

        public boolean isIs_user_saved() {
            return is_user_saved;
        }

        public void setIs_user_liked(boolean is_user_liked) {
            this.is_user_liked = is_user_liked;
        }

        public void setIs_user_saved(boolean is_user_saved) {
            this.is_user_saved = is_user_saved;
        }

        public void setProfile_photo(String profile_photo) {
            this.profile_photo = profile_photo;
        }
    }
}
