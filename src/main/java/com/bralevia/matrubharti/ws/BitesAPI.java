/*
 * Declares the Retrofit endpoints for the bites feed, social actions, notifications, post editing,
 * profiles and contests. Retrofit turns each method into an HTTP request and returns a Call, which
 * the caller then executes. Most endpoints use the ebites.php script and choose the server action
 * with the fixed request query value. Retrofit appends each annotated @Query parameter to that
 * value with an ampersand. Most methods take the apikey and locale as per-call headers, so every
 * caller has to pass them on each call. A response is either parsed into a callback model by the
 * configured converter, or returned as a raw ResponseBody that the caller must read and close.
 */
package com.bralevia.matrubharti.ws;

import com.bralevia.matrubharti.bites.callback.CallbackAddLike;
import com.bralevia.matrubharti.bites.callback.CallbackBasicInfo;
import com.bralevia.matrubharti.bites.callback.CallbackCategoryList;
import com.bralevia.matrubharti.bites.callback.CallbackDeletePost;
import com.bralevia.matrubharti.bites.callback.CallbackFollowUser;
import com.bralevia.matrubharti.bites.callback.CallbackFollowerList;
import com.bralevia.matrubharti.bites.callback.CallbackFollowingList;
import com.bralevia.matrubharti.bites.callback.CallbackGetComment;
import com.bralevia.matrubharti.bites.callback.CallbackLikeList;
import com.bralevia.matrubharti.bites.callback.CallbackListOfPost;
import com.bralevia.matrubharti.bites.callback.CallbackNotificationPostDetail;
import com.bralevia.matrubharti.bites.callback.CallbackNotifications;
import com.bralevia.matrubharti.bites.callback.CallbackPostReport;
import com.bralevia.matrubharti.bites.callback.CallbackSavePost;
import com.bralevia.matrubharti.bites.callback.CallbackSendComment;
import com.bralevia.matrubharti.bites.callback.CallbackUserProfile;
import com.bralevia.matrubharti.bites.objects.User;
import com.bralevia.matrubharti.bites.objects.user_info;
import com.bralevia.matrubharti.objects.CommonProfile;
import com.bralevia.matrubharti.objects.ShareModel;
import com.bralevia.matrubharti.objects.UpdateStoryDetails;
import com.bralevia.matrubharti.ws.callback.CallbackCommonProfile;
import com.bralevia.matrubharti.ws.callback.CallbackFbCategories;
import com.bralevia.matrubharti.ws.callback.CallbackShareModel;
import com.bralevia.matrubharti.ws.callback.CallbackSimple;
import com.bralevia.matrubharti.ws.request.ReqOrderDetail;
import com.bralevia.matrubharti.ws.request.ReqOrderList;
import com.bralevia.matrubharti.ws.request.RequestAddPostComment;
import com.bralevia.matrubharti.ws.request.RequestCategory;
import com.bralevia.matrubharti.ws.request.RequestDeleteBiteComment;
import com.bralevia.matrubharti.ws.request.RequestStickerList;
import com.bralevia.matrubharti.ws.request.RequestVideoList;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;

public interface BitesAPI {

    /**
     * Sends only the device_type query and the two headers. The reply is parsed into
     * CallbackCategoryList.
     */
    @GET("ebites.php?request=eBiteCategoryList")
    Call<CallbackCategoryList> getCategory(@Query("device_type") String device_type, @Header("apikey") String android_key, @Header("locale") String locale);

    /*
    * To get the list of users being followed
    * */
    @GET("ebites.php?request=followingList")
    Call<CallbackFollowingList> getFollowingList(@Query("user_id") long user_id, @Query("friend_id") long friend_id, @Query("start") int start, @Query("limit") int limit, @Query("device_type") String device_type, @Header("apikey") String android_key, @Header("locale") String locale);

    /*
*To get follower list
* */
    @GET("ebites.php?request=followerList")
    Call<CallbackFollowerList> getFollowerList(@Query("user_id") long user_id, @Query("friend_id") long friend_id, @Query("start") int start, @Query("limit") int limit, @Query("device_type") String device_type, @Header("apikey") String android_key, @Header("locale") String locale);


    /**
     * The start and limit values are primitive ints, so both are always written into the query
     * string. The post_id value selects the post.
     */
    @GET("ebites.php?request=likeList")
    Call<CallbackLikeList> getLikes(@Query("user_id") long user_id, @Query("post_id") long post_id, @Query("start") int start, @Query("limit") int limit, @Query("device_type") String device_type, @Header("apikey") String android_key, @Header("locale") String locale);

    /**
     * Here start and limit are boxed Integers, and Retrofit leaves a null query value out of the
     * URL, so a caller can omit paging. The syncTime value is sent as the string it is given.
     */
    @GET("ebites.php?request=commentList")
    Call<CallbackGetComment> getComment(@Query("user_id") long user_id, @Query("post_id") long post_id, @Query("start") Integer start, @Query("limit") Integer limit, @Query("device_type") String device_type, @Query("syncTime") String syncTime, @Header("apikey") String android_key, @Header("locale") String locale);


    /**
     * The RequestAddPostComment object is serialized by the configured converter. The caller also
     * supplies the Content-Type value as an ordinary header parameter.
     */
    @POST("ebites.php?request=addPostComment")
    Call<CallbackSendComment> sendComment(@Body RequestAddPostComment requestAddPostComment, @Header("apikey") String android_key, @Header("locale") String locale, @Header("Content-Type") String json);


    @FormUrlEncoded
    @POST("ebites.php?request=followUser")
    Call<CallbackFollowUser> follow(@Field("user_id") long user_id, @Field("friend_id") long friend_id, @Field("device_type") String device_type, @Header("apikey") String android_key, @Header("locale") String locale);

    /**
     * Paged with primitive int start and limit, so both values are always sent.
     */
    @GET("ebites.php?request=newNotificationList")
    Call<CallbackNotifications> getNewNotificationss(@Query("user_id") long user_id, @Query("start") int start, @Query("limit") int limit, @Query("device_type") String device_type, @Header("apikey") String android_key, @Header("locale") String locale);


    /**
     * Sends the enoti_id and user_id as form fields. The reply is parsed into the same
     * CallbackNotifications type that the list call uses.
     */
    @FormUrlEncoded
    @POST("ebites.php?request=readNotification")
    Call<CallbackNotifications> readNotifications(@Field("enoti_id") long enoti_id, @Field("user_id") long user_id, @Field("device_type") String device_type, @Header("apikey") String android_key, @Header("locale") String locale);


    /**
     * The post_id is a String here, while the other post endpoints take a long, so the caller
     * passes the id exactly as it holds it.
     */
    @GET("ebites.php?request=newPostDetails")
    Call<CallbackNotificationPostDetail> getNewPostDetail(@Query("user_id") long user_id, @Query("post_id") String post_id, @Query("device_type") String device_type, @Header("apikey") String android_key, @Header("locale") String locale);

    /**
     * Order endpoints go to api.php instead of ebites.php. They return a raw ResponseBody, which
     * the caller must read and close itself.
     */
    @POST("api.php?request=orderList")
    Call<ResponseBody> orderList(@Body ReqOrderList req, @Header("apikey") String apikey, @Header("locale") String locale);

    @POST("api.php?request=orderDetail")
    Call<ResponseBody> orderDetail(@Body ReqOrderDetail req, @Header("apikey") String apikey, @Header("locale") String locale);

    /**
     * Despite the method name, this call posts to the addSave action. The reply is parsed into
     * CallbackSavePost.
     */
    @FormUrlEncoded
    @POST("ebites.php?request=addSave")
    Call<CallbackSavePost> addPost(@Field("user_id") long user_id, @Field("post_id") long postId, @Field("device_type") String deviceType, @Header("apikey") String android_key, @Header("locale") String locale);

    @FormUrlEncoded
    @POST("ebites.php?request=addLike")
    Call<CallbackAddLike> addLike(@Field("user_id") long user_id, @Field("post_id") long post_id, @Field("device_type") String deviceType, @Header("apikey") String android_key, @Header("locale") String locale);

    /**
     * Boxed start and limit may be null, and then Retrofit leaves them out of the query. The
     * user_id and friend_id longs are always sent.
     */
    @GET("ebites.php?request=userProfile")
    Call<CallbackUserProfile> getUserProfile(@Query("languages") String languages, @Query("user_id") long user_id, @Query("friend_id") long friend_id, @Query("start") Integer start, @Query("limit") Integer limit, @Query("device_type") String deviceType, @Header("apikey") String android_key, @Header("locale") String locale);


    /**
     * Unlike most form calls in this interface, this one sends no device_type field. The reply is
     * parsed into CallbackUserProfile.
     */
    @FormUrlEncoded
    @POST("ebites.php?request=changeUserStatus")
    Call<CallbackUserProfile> saveStatus(@Field("user_id") long user_id, @Field("user_status") String user_status, @Header("apikey") String android_key, @Header("locale") String locale);


    /**
     * The user_id and other_user_id values are separate long queries and are always present.
     * Paging is optional because start and limit are boxed.
     */
    @GET("ebites.php?request=postListByUser")
    Call<CallbackListOfPost> getPostByUsersInOther(@Query("user_id") long user_id, @Query("languages") String languages, @Query("other_user_id") long other_user_id, @Query("start") Integer start, @Query("limit") Integer limit, @Query("device_type") String device_type, @Header("apikey") String android_key, @Header("locale") String locale);


    /**
     * Takes no languages query, unlike the other post-list calls near it.
     */
    @GET("ebites.php?request=likedPostList")
    Call<CallbackListOfPost> getListOfLikeList(@Query("user_id") long user_id, @Query("start") Integer start, @Query("limit") Integer limit, @Query("device_type") String device_type, @Header("apikey") String android_key, @Header("locale") String locale);

    @GET("ebites.php?request=postListByCategory")
    Call<CallbackListOfPost> getListPostByCategory(@Query("user_id") long user_id, @Query("languages") String languages, @Query("cat_id") long cat_id, @Query("start") Integer start, @Query("limit") Integer limit, @Query("device_type") String device_type, @Header("apikey") String android_key, @Header("locale") String locale);

    /**
     * Takes a prebuilt RequestBody, which Retrofit passes through without conversion. The caller
     * therefore decides its content and media type.
     */
    @POST("ebites.php?request=hashTagPostList")
    Call<CallbackListOfPost> getListPostByHashtag(@Body RequestBody body, @Header("apikey") String android_key, @Header("locale") String locale);

    /**
     * Sends the report category id and a free-text reason as form fields, together with the post
     * and user ids.
     */
    @FormUrlEncoded
    @POST("ebites.php?request=postReport")
    Call<CallbackPostReport> sendReport(@Field("user_id") long user_id, @Field("post_id") long post_id, @Field("ereport_cate_id") long ereport_cate_id, @Field("reason") String reason, @Field("device_type") String deviceType, @Header("apikey") String android_key, @Header("locale") String locale);

    @POST("api.php?request=setLanguage")
    @FormUrlEncoded
    Call<CallbackSimple> setLanguage(@Field("user_id") long user_id, @Field("lang_id") String language_id, @Field("device_type") String deviceType, @Header("apikey") String apikey, @Header("locale") String locale);


    @GET("ebites.php?request=savedList")
    Call<CallbackListOfPost> getSavedList(@Query("user_id") long user_id, @Query("languages") String languages, @Query("start") Integer start, @Query("limit") Integer limit, @Query("device_type") String device_type, @Header("apikey") String android_key, @Header("locale") String locale);


    /**
     * The only trending call here with no paging or syncTime queries. The raw body is left for the
     * caller to parse.
     */
    @GET("ebites.php?request=mostTrendingPostList")
    Call<ResponseBody> getTrendingPost1(@Query("user_id") long user_id, @Query("languages") String languages, @Query("device_type") String deviceType, @Header("apikey") String apikey, @Header("locale") String locale);

    /**
     * Combines syncTime with boxed paging. Any of these may be null, and a null value is then
     * dropped from the query.
     */
    @GET("ebites.php?request=trendingPostList")
    Call<ResponseBody> getTrendingListPosts(@Query("user_id") long user_id, @Query("languages") String languages, @Query("syncTime") String syncTime, @Query("start") Integer start, @Query("limit") Integer limit, @Query("device_type") String deviceType, @Header("apikey") String apikey, @Header("locale") String locale);


    /**
     * The headers come before the body in the parameter list. Retrofit binds parameters by
     * annotation rather than by position, so the order has no effect.
     */
    @POST("ebites.php?request=homePostList")
    Call<ResponseBody> getHomePostList(@Header("apikey") String android_key, @Header("locale") String locale, @Body RequestBody body);

    @POST("ebites.php?request=editPostFormData")
    @Multipart
    Call<user_info> editPost(@Part("post_id") RequestBody post_id, @Part("login_user_id") RequestBody login_user_id, @Part("device_type") RequestBody device_type, @Part("content") RequestBody content, @Part("lang_id") RequestBody lang_id, @Part("cat_id") RequestBody cat_id, @Part("file_type") RequestBody file_type, @Part("file_name") RequestBody file_name, @Part("is_card") RequestBody isCard, @Part("card_bg_id") RequestBody cardId, @Part("is_file_changed") RequestBody isFileChanged, @Part MultipartBody.Part file, @Header("apikey") String android_key, @Header("locale") String locale);


    /**
     * The login_user_id part is filled from the parameter named user_id, and the word_id part from
     * the one named userId. Unlike editPost, there is no post_id or is_file_changed part.
     */
    @POST("ebites.php?request=addNewPostFormData")
    @Multipart
    Call<user_info> addNewPost(@Part("login_user_id") RequestBody user_id, @Part("word_id") RequestBody userId, @Part("device_type") RequestBody deviceType, @Part("content") RequestBody content, @Part("lang_id") RequestBody lang_id, @Part("cat_id") RequestBody cat_id, @Part("file_type") RequestBody file_type, @Part("file_name") RequestBody file_name, @Part("is_card") RequestBody isCard, @Part("card_bg_id") RequestBody cardId, @Part MultipartBody.Part file, @Header("apikey") String android_key, @Header("locale") String locale);

    /**
     * Sends a user_id part together with one caller-built file part. The reply is parsed into
     * CallbackSimple.
     */
    @Multipart
    @POST("ebites.php?request=editProfilePic")
    Call<CallbackSimple> setPicture(@Part("user_id") RequestBody id, @Part MultipartBody.Part file, @Header("apikey") String android_key, @Header("locale") String locale);

    /**
     * Sends the same three fields as isAvailable, and both calls are parsed into user_info.
     */
    @FormUrlEncoded
    @POST("ebites.php?request=updateUsername")
    Call<user_info> updateUsername(@Field("user_id") long user_id, @Field("user_username") String user_username, @Field("device_type") String deviceType, @Header("apikey") String android_key, @Header("locale") String locale);


    /**
     * The package, app and device details travel as plain string form fields, along with the
     * languages value.
     */
    @FormUrlEncoded
    @POST("ebites.php?request=basicInfo")
    Call<CallbackBasicInfo> basic(@Field("user_id") long user_id, @Field("package_id") String packageId, @Field("device_type") String deviceType, @Field("app_info") String appInfo, @Field("device_info") String deviceInfo, @Field("languages") String languages, @Header("apikey") String android_key, @Header("locale") String locale);

    @FormUrlEncoded
    @POST("ebites.php?request=deletePost")
    Call<CallbackDeletePost> deletePost(@Field("user_id") long user_id, @Field("post_id") long post_id, @Field("device_type") String deviceType, @Header("apikey") String android_key, @Header("locale") String locale);


    @FormUrlEncoded
    @POST("ebites.php?request=usernameAvailable")
    Call<user_info> isAvailable(@Field("user_id") long user_id, @Field("user_username") String user_username, @Field("device_type") String deviceType, @Header("apikey") String android_key, @Header("locale") String locale);


    /**
     * The CommonProfile object is serialized by the converter and posted to api.php.
     */
    @POST("api.php?request=GetCommonProfile")
    Call<CallbackCommonProfile> getCommonUserProfile(@Body CommonProfile commonProfile, @Header("apikey") String android_key, @Header("locale") String locale);


    /**
     * Posts to story_api.php instead of ebites.php. The reply shares the CallbackCommonProfile
     * type with getCommonUserProfile.
     */
    @POST("story_api.php?request=fnUpdateStoryDetails")
    Call<CallbackCommonProfile> getUpdateStoryDetails(@Body UpdateStoryDetails commonProfile, @Header("apikey") String android_key, @Header("locale") String locale);


    /**
     * Declares no apikey or locale header parameter, so this method sends only the ShareModel
     * body.
     */
    @POST("ebites.php?request=addShare")
    Call<CallbackShareModel> addShare(@Body ShareModel shareModel);

    /**
     * Takes the same UpdateStoryDetails body type as the story call, but posts to the series
     * action.
     */
    @POST("story_api.php?request=fnUpdateSeriesDetails")
    Call<CallbackCommonProfile> getUpdateSeriesDetails(@Body UpdateStoryDetails commonProfile, @Header("apikey") String android_key, @Header("locale") String locale);


    @POST("ebites.php?request=addPostView")
    Call<ResponseBody> addPostView(@Header("apikey") String android_key, @Header("locale") String locale, @Body RequestBody requestBody);


    /**
     * Declares no header parameters and serializes the RequestStickerList object as the body.
     */
    @POST("ebites.php?request=getStickers")
    Call<ResponseBody> getStickers(@Body RequestStickerList requestStickerList);

    /**
     * Only the locale header is declared here; there is no apikey parameter.
     */
    @POST("ebites.php?request=biteTrendingCategory")
    Call<ResponseBody> getBiteTrendingCategory(@Body RequestCategory requestStickerList, @Header("locale") String locale);


    /**
     * The body is passed through unconverted, and no header parameters are declared.
     */
    @POST("ebites.php?request=GetCardBackgrounds")
    Call<ResponseBody> getCardBackgrounds(@Body RequestBody requestBody);

    /**
     * The reply is parsed into CallbackFbCategories, and no header parameters are declared.
     */
    @POST("ebites.php?request=deletePostComment")
    Call<CallbackFbCategories> deletePostComment(@Body RequestDeleteBiteComment requestDeleteBiteComment);

    /**
     * The parameter named contestId is a whole RequestBody, so the caller encodes the contest id
     * into the body itself.
     */
    @POST("ebites.php?request=postListByContest")
    Call<ResponseBody> getpostListByContest(@Body RequestBody contestId, @Header("apikey") String android_key, @Header("locale") String locale);

    /**
     * The receiver_id field is filled from the long parameter named device_type, and the
     * device_type field from the String named device_type1. The post_id and cmnt_id fields are
     * Strings.
     */
    @FormUrlEncoded
    @POST("ebites.php?request=postCommentLike")
    Call<CallbackSendComment> addLikeToComment(@Field("user_id") long user_id, @Field("post_id") String post_id, @Field("cmnt_id") String cmnt_id, @Field("type") String type, @Field("receiver_id") long device_type, @Field("device_type") String device_type1, @Header("apikey") String android_key, @Header("locale") String locale);

    /**
     * The User object goes in the body, while start and limit are appended to the URL as queries.
     * The reply reuses the following-list type.
     */
    @POST("ebites.php?request=GetBlockedUserList")
    Call<CallbackFollowingList> blockList(@Body User user, @Query("start") int start, @Query("limit") int limit, @Header("apikey") String android_key, @Header("locale") String locale);

    /**
     * Block and unblock send the same User body and reply with CallbackUserProfile.
     */
    @POST("ebites.php?request=BlockUser")
    Call<CallbackUserProfile> blockUser(@Body User user, @Header("apikey") String android_key, @Header("locale") String locale);

    @POST("ebites.php?request=UnblockUser")
    Call<CallbackUserProfile> unblockUser(@Body User user, @Header("apikey") String android_key, @Header("locale") String locale);

    /**
     * Serializes RequestVideoList with the converter, and the caller passes the Content-Type value
     * as a header.
     */
    @POST("ebites.php?request=videoPostList")
    Call<ResponseBody> getVideoPost(@Body RequestVideoList requestVideoList, @Header("apikey") String android_key, @Header("locale") String locale, @Header("Content-Type") String contentType);

    @POST("ebites.php?request=videoPostDetail")
    Call<ResponseBody> videoPostDetail(@Body RequestBody requestBody, @Header("apikey") String android_key, @Header("locale") String locale);


    /**
     * Read-all and clear-all take the same User body and reply with CallbackUserProfile.
     */
    @POST("ebites.php?request=BiteNotificationReadAll")
    Call<CallbackUserProfile> readAllNoti(@Body User user, @Header("apikey") String android_key, @Header("locale") String locale);

    @POST("ebites.php?request=BiteNotificationClearAll")
    Call<CallbackUserProfile> clearAllNoti(@Body User user, @Header("apikey") String android_key, @Header("locale") String locale);

    /**
     * This path-style route is resolved against the base URL and has no request query and no
     * header parameters. The whole request is carried by the caller's RequestBody.
     */
    @POST("bites/contest-info")
    Call<ResponseBody> getContestInfo(@Body RequestBody clintRequest);

    @POST("bites/contest-winners")
    Call<ResponseBody> getContestLeaderboard(@Body RequestBody clintRequest);

}
