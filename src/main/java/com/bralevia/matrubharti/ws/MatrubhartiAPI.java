/*
 * Declares the Retrofit service interface that the app uses to reach its backend. Each method maps
 * one HTTP endpoint to a Call whose reply is parsed into a callback type, a response type or a raw
 * ResponseBody. Two URL styles sit side by side: query-string routes under api.php, story_api.php
 * and search.php, and path routes such as auth/, writing/, inbox/ and feedback/. Most of the
 * query-string routes take apikey and locale headers, while most path routes take only a request
 * object. Nothing here holds state: a Retrofit instance builds the implementation, callers fill in
 * the arguments, and each returned Call is enqueued or executed once, or cloned to retry.
 */
package com.bralevia.matrubharti.ws;

import com.bralevia.matrubharti.bites.callback.CallbackBasicInfo;
import com.bralevia.matrubharti.bites.callback.CallbackUserProfile;
import com.bralevia.matrubharti.bites.objects.User;
import com.bralevia.matrubharti.objects.NotificationStatus;
import com.bralevia.matrubharti.objects.RequestScheduleStory;
import com.bralevia.matrubharti.objects.ScheduleStory;
import com.bralevia.matrubharti.objects.UpdateContact;
import com.bralevia.matrubharti.ws.callback.CBFeedbackMsgSend;
import com.bralevia.matrubharti.ws.callback.CallBackBuyBookOrPlan;
import com.bralevia.matrubharti.ws.callback.CallbackAuthorAnalytics;
import com.bralevia.matrubharti.ws.callback.CallbackAuthorList;
import com.bralevia.matrubharti.ws.callback.CallbackBasicInfo2;
import com.bralevia.matrubharti.ws.callback.CallbackBookDetail;
import com.bralevia.matrubharti.ws.callback.CallbackBookList;
import com.bralevia.matrubharti.ws.callback.CallbackCategoryLanguageList;
import com.bralevia.matrubharti.ws.callback.CallbackCategoryList;
import com.bralevia.matrubharti.ws.callback.CallbackCheckLatestVersion;
import com.bralevia.matrubharti.ws.callback.CallbackCheckMaintenance;
import com.bralevia.matrubharti.ws.callback.CallbackCommon;
import com.bralevia.matrubharti.ws.callback.CallbackDashboardUserList;
import com.bralevia.matrubharti.ws.callback.CallbackDeleteDraftStoryContent;
import com.bralevia.matrubharti.ws.callback.CallbackDraftStoryList;
import com.bralevia.matrubharti.ws.callback.CallbackEbookNotification;
import com.bralevia.matrubharti.ws.callback.CallbackEditProfile;
import com.bralevia.matrubharti.ws.callback.CallbackFAQCategory;
import com.bralevia.matrubharti.ws.callback.CallbackFavoriteCategory;
import com.bralevia.matrubharti.ws.callback.CallbackFavoriteUpdate;
import com.bralevia.matrubharti.ws.callback.CallbackInboxDetail;
import com.bralevia.matrubharti.ws.callback.CallbackInboxList;
import com.bralevia.matrubharti.ws.callback.CallbackLogin;
import com.bralevia.matrubharti.ws.callback.CallbackLoginGenerateOTP;
import com.bralevia.matrubharti.ws.callback.CallbackMostTrendingAuthor;
import com.bralevia.matrubharti.ws.callback.CallbackMyLibrary;
import com.bralevia.matrubharti.ws.callback.CallbackPaymentHistory;
import com.bralevia.matrubharti.ws.callback.CallbackPaymentInitiate;
import com.bralevia.matrubharti.ws.callback.CallbackPaymentResponse;
import com.bralevia.matrubharti.ws.callback.CallbackProfile;
import com.bralevia.matrubharti.ws.callback.CallbackPublishSeries;
import com.bralevia.matrubharti.ws.callback.CallbackRatingSubmit;
import com.bralevia.matrubharti.ws.callback.CallbackSaveStory;
import com.bralevia.matrubharti.ws.callback.CallbackSendMessage;
import com.bralevia.matrubharti.ws.callback.CallbackSeriesDetail;
import com.bralevia.matrubharti.ws.callback.CallbackSeriesDetailsWS;
import com.bralevia.matrubharti.ws.callback.CallbackSeriesNextDetails;
import com.bralevia.matrubharti.ws.callback.CallbackSimple;
import com.bralevia.matrubharti.ws.callback.CallbackSocialRegistration;
import com.bralevia.matrubharti.ws.callback.CallbackStoryContent;
import com.bralevia.matrubharti.ws.callback.CallbackTopTenAuthor;
import com.bralevia.matrubharti.ws.callback.CallbackTopTenBooks;
import com.bralevia.matrubharti.ws.callback.CallbackWalletStatement;
import com.bralevia.matrubharti.ws.callback.ResAchievementCard;
import com.bralevia.matrubharti.ws.callback.ResBookDownload;
import com.bralevia.matrubharti.ws.callback.ResFeedbackCategory;
import com.bralevia.matrubharti.ws.callback.ResFeedbackMessages;
import com.bralevia.matrubharti.ws.callback.ResFeedbackTickets;
import com.bralevia.matrubharti.ws.callback.ResRatingList;
import com.bralevia.matrubharti.ws.callback.ResSearchSuggestion;
import com.bralevia.matrubharti.ws.request.ReqAchievementCard;
import com.bralevia.matrubharti.ws.request.ReqAuthorAnalytics;
import com.bralevia.matrubharti.ws.request.ReqAuthorDraftStoriesList;
import com.bralevia.matrubharti.ws.request.ReqAuthorHome;
import com.bralevia.matrubharti.ws.request.ReqAuthorMarkAsCompleted;
import com.bralevia.matrubharti.ws.request.ReqAuthorMetaList;
import com.bralevia.matrubharti.ws.request.ReqAuthorNovelDetail;
import com.bralevia.matrubharti.ws.request.ReqAuthorNovels;
import com.bralevia.matrubharti.ws.request.ReqAuthorPublishedList;
import com.bralevia.matrubharti.ws.request.ReqAuthorScheduledList;
import com.bralevia.matrubharti.ws.request.ReqAuthorSubmittedList;
import com.bralevia.matrubharti.ws.request.ReqAuthorTop10Author;
import com.bralevia.matrubharti.ws.request.ReqBookDownload;
import com.bralevia.matrubharti.ws.request.ReqFeedbackCategory;
import com.bralevia.matrubharti.ws.request.ReqFeedbackMessages;
import com.bralevia.matrubharti.ws.request.ReqFeedbackTickets;
import com.bralevia.matrubharti.ws.request.ReqInboxThreadList;
import com.bralevia.matrubharti.ws.request.ReqRatingList;
import com.bralevia.matrubharti.ws.request.ReqSearchHome;
import com.bralevia.matrubharti.ws.request.ReqSearchSuggestion;
import com.bralevia.matrubharti.ws.request.RequestBasicInfo;
import com.bralevia.matrubharti.ws.request.RequestBuyBookOrPlan;
import com.bralevia.matrubharti.ws.request.RequestDashboard;
import com.bralevia.matrubharti.ws.request.RequestDashboardAuthor;
import com.bralevia.matrubharti.ws.request.RequestDeleteDraft;
import com.bralevia.matrubharti.ws.request.RequestFAQCategory;
import com.bralevia.matrubharti.ws.request.RequestFAQDetail;
import com.bralevia.matrubharti.ws.request.RequestInboxDetailNew;
import com.bralevia.matrubharti.ws.request.RequestInboxSendMessage;
import com.bralevia.matrubharti.ws.request.RequestInboxThreadDelete;
import com.bralevia.matrubharti.ws.request.RequestInitialData;
import com.bralevia.matrubharti.ws.request.RequestLoginGenerateOTP;
import com.bralevia.matrubharti.ws.request.RequestLoginGoogleOneTap;
import com.bralevia.matrubharti.ws.request.RequestLoginTrueCaller;
import com.bralevia.matrubharti.ws.request.RequestMyAccount;
import com.bralevia.matrubharti.ws.request.RequestPublishStory;
import com.bralevia.matrubharti.ws.request.RequestSaveStory;
import com.bralevia.matrubharti.ws.request.RequestSeriesDetail;
import com.bralevia.matrubharti.ws.request.RequestSeriesDetailsBooks;
import com.bralevia.matrubharti.ws.request.RequestSocialLogin;
import com.bralevia.matrubharti.ws.request.RequestStoryContent;
import com.bralevia.matrubharti.ws.request.RequestSubscriptionPlan;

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

public interface MatrubhartiAPI {

    @FormUrlEncoded
    @POST("api.php?request=SocialRegistration")
    Call<CallbackSocialRegistration> socialRegistration(@Field("user_name") String username, @Field("user_email") String user_email, @Field("user_fbid") String user_fbid,
                                                        @Field("user_gid") String user_gid, @Field("push_key") String push_key, @Field("device_type") String device_type,
                                                        @Field("device_info") String device_info, @Field("app_info") String app_info, @Header("apikey") String apikey, @Header("locale") String locale);

    /**
     * Unlike socialRegistration, the login data is one object serialized by the Retrofit
     * converter. Only the locale header is declared; none of the auth/ routes here declare an
     * apikey header.
     */
    @POST("auth/socialLogin")
    Call<CallbackLogin> socialLogin(@Body RequestSocialLogin obj, @Header("locale") String locale);

    /**
     * Shares CallbackLogin with socialLogin, loginVerifyOTP, loginVerifyTrueCaller and
     * loginUpdateInfo, so one response handler can serve every login path.
     */
    @POST("auth/googleOneTap")
    Call<CallbackLogin> loginGoogleOneTap(@Body RequestLoginGoogleOneTap obj, @Header("locale") String locale);

    /**
     * Posts to an auth/ route but returns CallbackBasicInfo2, a different type from the
     * CallbackBasicInfo that logout returns.
     */
    @POST("auth/dashboard")
    Call<CallbackBasicInfo2> dashboard(@Body RequestBasicInfo obj, @Header("locale") String locale);


    /**
     * user_id is a primitive long, so it is always sent as its decimal text; for example, 42
     * becomes "42". device_key is a String and is omitted when null.
     */
    @FormUrlEncoded
    @POST("api.php?request=logout")
    Call<CallbackBasicInfo> logout(@Field("user_id") long user_id, @Field("device_type") String device_type, @Field("device_key") String device_key,
                                   @Header("apikey") String apikey, @Header("locale") String locale);

    /**
     * This is a GET, so package_id and device_type are added to the URL after the fixed request
     * parameter, giving api.php?request=getUpdatedVersion&package_id=...&device_type=...
     */
    @GET("api.php?request=getUpdatedVersion")
    Call<CallbackCheckLatestVersion> checkLatestAppVersion(@Query("package_id") String package_id, @Query("device_type") String device_type
            , @Header("apikey") String apikey, @Header("locale") String locale);

    /**
     * Only device_type goes into the query string; apikey and locale ride in headers.
     */
    @GET("api.php?request=checkMaintenance")
    Call<CallbackCheckMaintenance> checkMaintenance(@Query("device_type") String device_type, @Header("apikey") String apikey, @Header("locale") String locale);

    /**
     * Reading progress is sent as chapter and page pairs: book_last_ch with book_total_ch, and
     * book_last_pg with book_total_pg. Those four ints and book_read_status are primitives and are
     * always sent. The two date strings and content_position are dropped from the body when null.
     */
    @FormUrlEncoded
    @POST("api.php?request=UpdateReadBookStatus")
    Call<CallbackSimple> updateReadBookStatus(@Field("user_id") long user_id, @Field("book_id") long book_id, @Field("book_last_ch") int book_last_ch,
                                              @Field("book_last_pg") int book_last_pg, @Field("book_total_ch") int book_total_ch,
                                              @Field("book_total_pg") int book_total_pg, @Field("book_read_status") int book_read_status,
                                              @Field("book_start_date") String book_start_date, @Field("book_end_date") String book_end_date,
                                              @Field("device_type") String device_type, @Field("content_position") String content_position, @Header("apikey") String apikey, @Header("locale") String locale);

    /**
     * lastdt and content_type are String query values, and passing null for either leaves it out
     * of the URL. user_id is a long and is always present.
     */
    @GET("api.php?request=GetMyLibrary")
    Call<CallbackMyLibrary> getMyLibrary(@Query("user_id") long uid,
                                         @Query("lastdt") String lastdt, @Query("device_type") String device_type,
                                         @Query("content_type") String content_type, @Header("apikey") String apikey, @Header("locale") String locale);

    /**
     * readAllNoti and clearAllNoti differ only in the request parameter. Both serialize the whole
     * User object as the body and parse the reply as CallbackUserProfile.
     */
    @POST("api.php?request=BookNotificationReadAll")
    Call<CallbackUserProfile> readAllNoti(@Body User user, @Header("apikey") String apikey, @Header("locale") String locale);

    @POST("api.php?request=BookNotificationClearAll")
    Call<CallbackUserProfile> clearAllNoti(@Body User user, @Header("apikey") String apikey, @Header("locale") String locale);

    /**
     * NotificationStatus is both the request body and the response type, so it must serialize and
     * deserialize through the same converter.
     */
    @POST("api.php?request=GetBlockNotificationStatus")
    Call<NotificationStatus> getNotiStatus(@Body NotificationStatus notificationStatus, @Header("apikey") String apikey, @Header("locale") String locale);

    /**
     * Reuses NotificationStatus as the body but parses the answer as CallbackUserProfile, not as
     * the status type that getNotiStatus returns.
     */
    @POST("api.php?request=UpdateBlockNotificationStatus")
    Call<CallbackUserProfile> UpdateNotiStatus(@Body NotificationStatus notificationStatus, @Header("apikey") String apikey, @Header("locale") String locale);

    /**
     * favoriteAuthors, favoriteBooks and favoriteCategory all call GetFavouriteList. Retrofit
     * parses each reply only by the declared return type, whatever fav_type was sent, so the
     * fav_type passed and the method chosen must name the same kind of list. start and limit page
     * through the results and are always sent because they are primitive ints.
     */
    @GET("api.php?request=GetFavouriteList")
    Call<CallbackTopTenAuthor> favoriteAuthors(@Query("user_id") long user_id
            , @Query("fav_type") int favType
            , @Query("lang_id") String lang_id
            , @Query("start") int start
            , @Query("limit") int limit
            , @Query("device_type") String device_type, @Header("apikey") String apikey, @Header("locale") String locale);

    /**
     * Same route and paging as favoriteAuthors, with one extra content_type query value; the reply
     * is parsed as CallbackTopTenBooks.
     */
    @GET("api.php?request=GetFavouriteList")
    Call<CallbackTopTenBooks> favoriteBooks(@Query("user_id") long user_id
            , @Query("fav_type") int favType
            , @Query("lang_id") String lang_id
            , @Query("start") int start
            , @Query("limit") int limit
            , @Query("device_type") String device_type, @Query("content_type") String content_type, @Header("apikey") String apikey, @Header("locale") String locale);

    /**
     * Same query set as favoriteAuthors; the reply is parsed as CallbackFavoriteCategory.
     */
    @GET("api.php?request=GetFavouriteList")
    Call<CallbackFavoriteCategory> favoriteCategory(@Query("user_id") long user_id
            , @Query("fav_type") int favType
            , @Query("lang_id") String lang_id
            , @Query("start") int start
            , @Query("limit") int limit
            , @Query("device_type") String device_type, @Header("apikey") String apikey, @Header("locale") String locale);

    /**
     * The route name covers both adding and removing, so a single form post serves as a toggle.
     * fav_type and content_id identify the item, and both are primitives that are always sent.
     */
    @FormUrlEncoded
    @POST("api.php?request=AddorRemoveFavourite")
    Call<CallbackFavoriteUpdate> favoriteUpdate(@Field("user_id") long user_id
            , @Field("fav_type") int favType
            , @Field("content_id") long content_id
            , @Field("device_type") String device_type, @Header("apikey") String apikey, @Header("locale") String locale);


    /**
     * bookList, bookSeriesList, getDashboardCategoryList and getUserList all post the same
     * RequestDashboard type. One filled request object can therefore drive several dashboard
     * sections; the methods differ only in route and response type.
     */
    @POST("api.php?request=GetEbookList")
    Call<CallbackBookList> bookList(@Body RequestDashboard obj, @Header("apikey") String apikey,
                                    @Header("locale") String locale);

    /**
     * Returns CallbackSeriesDetailsWS, which is separate from the CallbackSeriesDetail returned by
     * the story_api.php series methods.
     */
    @POST("api.php?request=getDashboardSeriesList")
    Call<CallbackSeriesDetailsWS> bookSeriesList(@Body RequestDashboard obj, @Header("apikey") String apikey,
                                                 @Header("locale") String locale);

    /**
     * getSeriesDetailInfo and getStoriesDetail take the same nested
     * RequestSeriesDetail.RequestStoryDetail body and both parse into CallbackSeriesDetail. They
     * differ only in the request parameter.
     */
    @POST("story_api.php?request=fnGetSeriesInfo")
    Call<CallbackSeriesDetail> getSeriesDetailInfo(@Body RequestSeriesDetail.RequestStoryDetail obj, @Header("apikey") String apikey,
                                                   @Header("locale") String locale);

    @POST("story_api.php?request=fnGetStoryDetails")
    Call<CallbackSeriesDetail> getStoriesDetail(@Body RequestSeriesDetail.RequestStoryDetail obj, @Header("apikey") String apikey,
                                                @Header("locale") String locale);

    /**
     * A third endpoint that returns CallbackSeriesDetail, this one on a writing/ route with no
     * headers. That one type has to fit the replies of all three endpoints.
     */
    @POST("writing/novel/detail")
    Call<CallbackSeriesDetail> getSeriesDetail(@Body ReqAuthorNovelDetail obj);

    /**
     * Takes a raw okhttp RequestBody, which Retrofit sends as-is without the converter. The caller
     * must therefore set both the bytes and the media type.
     */
    @POST("api.php?request=seriesBookReader")
    Call<CallbackSeriesNextDetails> seriesbookreader(@Body RequestBody obj, @Header("apikey") String apikey,
                                                     @Header("locale") String locale);
    /**
     * Unlike seriesbookreader, both the request and the reply here are typed objects that go
     * through the converter.
     */
    @POST("story_api.php?request=fnGetStoryContent")
    Call<CallbackStoryContent> getStoryContent(@Body RequestStoryContent obj, @Header("apikey") String apikey,
                                               @Header("locale") String locale);


    /**
     * The same route buys either a book or a plan; the fields of RequestBuyBookOrPlan decide
     * which.
     */
    @POST("api.php?request=BuyNowUsingCoins")
    Call<CallBackBuyBookOrPlan> buyBookOrPlan(@Body RequestBuyBookOrPlan obj, @Header("apikey") String apikey,
                                              @Header("locale") String locale);

    /**
     * Returns a raw ResponseBody that the caller reads and parses itself. The body stream can be
     * read only once and must be closed after use.
     */
    @POST("api.php?request=GetSeriesDetail")
    Call<ResponseBody> getSeriesBooksCache(@Body RequestSeriesDetailsBooks obj, @Header("apikey") String apikey,
                                           @Header("locale") String locale);


    /**
     * Posts the dashboard request object but parses into the same CallbackCategoryList as the GET
     * categoryList, so both replies must share one shape.
     */
    @POST("api.php?request=getDashboardCategoryList")
    Call<CallbackCategoryList> getDashboardCategoryList(@Body RequestDashboard obj, @Header("apikey") String apikey, @Header("locale") String locale);


    /**
     * GET counterpart of getDashboardCategoryList, with user_id, lang_id and device_type in the
     * query string.
     */
    @GET("api.php?request=GetCategoryList")
    Call<CallbackCategoryList> categoryList(@Query("user_id") long user_id
            , @Query("lang_id") String lang_id
            , @Query("device_type") String device_type, @Header("apikey") String apikey, @Header("locale") String locale);


    @POST("api.php?request=getDashboardUserList")
    Call<CallbackDashboardUserList> getUserList(@Body RequestDashboard obj, @Header("apikey") String apikey,
                                                @Header("locale") String locale);

    /**
     * Unlike the other dashboard lists, this one takes RequestDashboardAuthor instead of
     * RequestDashboard.
     */
    @POST("api.php?request=getDashboardAuthorList")
    Call<CallbackMostTrendingAuthor> getDashboardAuthorList(@Body RequestDashboardAuthor obj, @Header("apikey") String apikey, @Header("locale") String locale);


    /**
     * is_free_content is a primitive boolean, so it always appears in the query string as "true"
     * or "false". ebook_id and uid are always present as numbers, while null strings such as
     * book_type are left out.
     */
    @GET("api.php?request=GetEbookDetail")
    Call<CallbackBookDetail> bookDetail(@Query("ebook_id") long ebook_id
            , @Query("user_id") long uid
            , @Query("lang_id") String lang_id
            , @Query("device_type") String device_type
            , @Query("content_type") String content_type
            , @Query("book_type") String book_type
            , @Query("is_free_content") boolean is_free_content
            , @Header("apikey") String apikey, @Header("locale") String locale);

    /**
     * book_id is a String field here, while bookDetail takes ebook_id as a long, so callers
     * convert the id to text before deleting.
     */
    @FormUrlEncoded
    @POST("api.php?request=DeleteBook")
    Call<CallbackSimple> bookDelete(@Field("user_id") long uid
            , @Field("book_id") String book_id
            , @Field("device_type") String device_type, @Header("apikey") String apikey, @Header("locale") String locale);

    /**
     * Same user_id, lang_id and device_type query set as categoryList, but the reply is parsed as
     * CallbackAuthorList.
     */
    @GET("api.php?request=GetAuthorList")
    Call<CallbackAuthorList> authorList(@Query("user_id") long user_id
            , @Query("lang_id") String lang_id
            , @Query("device_type") String device_type, @Header("apikey") String apikey, @Header("locale") String locale);

    @POST("api.php?request=myAccountInfo")
    Call<CallbackProfile> getUserProfile(@Header("apikey") String apikey,
                                         @Header("locale") String locale, @Body RequestMyAccount myAccount);

    /**
     * All profile fields go in one form body. A null string drops its key, so the server sees the
     * field as missing rather than empty. uid is a long and is always sent.
     */
    @FormUrlEncoded
    @POST("api.php?request=EditUserProfile")
    Call<CallbackEditProfile> editProfile(@Field("user_id") long uid, @Field("user_name") String username,
                                          @Field("user_phone") String mobile, @Field("user_email") String email, @Field("user_dob") String dob,
                                          @Field("cntry_code") String country_code, @Field("gender") String gender, @Field("device_type") String device_type
            , @Header("apikey") String apikey, @Header("locale") String locale);


    /**
     * Pages by start and limit in the query string; both are ints and always sent, while user_id
     * picks whose notifications are listed.
     */
    @GET("api.php?request=eboNotificationList")
    Call<CallbackEbookNotification> geteBookNotification(@Query("user_id") long userId
            , @Query("start") int start
            , @Query("limit") int limit, @Header("apikey") String apikey, @Header("locale") String locale);

    /**
     * Marks one notification by eb_noti_id and reuses CallbackEbookNotification as the reply type.
     */
    @FormUrlEncoded
    @POST("api.php?request=readEbookNoti")
    Call<CallbackEbookNotification> checkReadStatus(@Field("user_id") long userId
            , @Field("eb_noti_id") long eb_noti_id, @Header("apikey") String apikey, @Header("locale") String locale);

    /**
     * Uses the same start and limit paging as geteBookNotification, with the reply parsed as
     * CallbackPaymentHistory.
     */
    @GET("api.php?request=getPaymentHistory")
    Call<CallbackPaymentHistory> paymentHistory(@Query("user_id") long userId
            , @Query("start") int start
            , @Query("limit") int limit, @Header("apikey") String apikey, @Header("locale") String locale);


    /**
     * plan_id and paid_amnt are strings, so an amount arrives exactly as the caller formatted it;
     * for example, "99.00" is sent as those five characters.
     */
    @FormUrlEncoded
    @POST("api.php?request=initiateUserPayment")
    Call<CallbackPaymentInitiate> paymentInitiate(@Field("user_id") long userId, @Field("plan_id") String plan_id,
                                                  @Field("paid_amnt") String paid_amnt, @Field("android_product_id") String android_product_id,
                                                  @Field("device_info") String device_info, @Field("device_type") String device_type,
                                                  @Header("apikey") String apikey, @Header("locale") String locale);

    /**
     * Book counterpart of paymentInitiate: ebook_id and book_plan_id take the place of plan_id and
     * are always sent as numbers.
     */
    @FormUrlEncoded
    @POST("api.php?request=initiateUserPaymentForBook")
    Call<CallbackPaymentInitiate> paymentInitiateForBook(@Field("user_id") long userId, @Field("ebook_id") long ebook_id,
                                                         @Field("book_plan_id") long book_plan_id, @Field("paid_amnt") String paid_amnt, @Field("android_product_id") String android_product_id,
                                                         @Field("device_info") String device_info, @Field("device_type") String device_type,
                                                         @Header("apikey") String apikey, @Header("locale") String locale);

    /**
     * Passes each gateway result field back as its own form field, covering order, transaction,
     * bank, response code and message, and the checksum flag. Every field except user_id and
     * ebook_id is a String and is dropped when null.
     */
    @FormUrlEncoded
    @POST("api.php?request=UserPaymentStatus")
    Call<CallbackPaymentResponse> paymentRespond(@Field("user_id") long userId, @Field("order_id") String order_id,
                                                 @Field("ebook_id") long ebook_id, @Field("bankname") String bankname,
                                                 @Field("status") String status, @Field("txnamnt") String txnamnt, @Field("txndate") String txndate,
                                                 @Field("txnid") String txnid, @Field("respcode") String respcode, @Field("paymentmode") String paymentmode,
                                                 @Field("banktxnid") String banktxnid, @Field("currency") String currency, @Field("gatwayname") String gatwayname,
                                                 @Field("respmsg") String respmsg, @Field("txn_status") String txn_status, @Field("chksvalid") String chksvalid,
                                                 @Field("device_type") String device_type, @Header("apikey") String apikey, @Header("locale") String locale);

    /**
     * Variant that carries android_product_id, gateway and notes instead of bank details. It
     * shares CallbackPaymentResponse with paymentRespond, so one handler can read either reply.
     */
    @FormUrlEncoded
    @POST("api.php?request=UserPaymentStatusAndroid")
    Call<CallbackPaymentResponse> paymentRespondWallet(@Field("user_id") long userId, @Field("order_id") String order_id,
                                                       @Field("ebook_id") long ebook_id,
                                                       @Field("status") String status, @Field("android_product_id") String android_product_id,
                                                       @Field("gateway") String gateway, @Field("notes") String notes,
                                                       @Field("txnid") String txnid, @Field("currency") String currency, @Field("respcode") String respcode,
                                                       @Field("respmsg") String respmsg, @Field("device_type") String device_type, @Header("apikey") String apikey, @Header("locale") String locale);

    /**
     * Sends an order_id with a new status, code and message, and gets back only CallbackSimple.
     */
    @FormUrlEncoded
    @POST("api.php?request=PaymentStatusUpdate")
    Call<CallbackSimple> paymentStatusUpdate(@Field("user_id") long userId, @Field("order_id")
            String order_id, @Field("status") String status, @Field("currency") String currency,
                                             @Field("respcode") String respcode, @Field("respmsg") String respmsg, @Field("device_type") String device_type, @Header("apikey") String apikey, @Header("locale") String locale);

    /**
     * getOTP and getOTPVerify both use UpdateContact as request body and response type. They
     * differ only in the request parameter.
     */
    @POST("api.php?request=UpdateContactData")
    Call<UpdateContact> getOTP(@Body UpdateContact object, @Header("apikey") String apikey, @Header("locale") String locale);

    @POST("api.php?request=UpdateContactDataVerify")
    Call<UpdateContact> getOTPVerify(@Body UpdateContact object, @Header("apikey") String apikey, @Header("locale") String locale);

    /**
     * Requests the wallet statement with the whole User object as the body.
     */
    @POST("api.php?request=GetWalletData")
    Call<CallbackWalletStatement> getWALLET(@Body User user, @Header("apikey") String apikey, @Header("locale") String locale);

    /**
     * Both the request and the reply are raw, so neither direction passes through the converter,
     * and the caller builds and parses the JSON or other payload itself.
     */
    @POST("api.php?request=myAccountAnalytic")
    Call<ResponseBody> getAnalyticsData(@Body RequestBody object, @Header("apikey") String apikey, @Header("locale") String locale);

    /**
     * callRedeemCoupon and callApplyCoupon take raw bodies and declare no headers; the caller
     * builds the request bytes and parses the reply.
     */
    @POST("payment/redeemCoupon")
    Call<ResponseBody> callRedeemCoupon(@Body RequestBody object);

    @POST("payment/applyCoupon")
    Call<ResponseBody> callApplyCoupon(@Body RequestBody object);

    /**
     * Typed request, but the reply is a raw ResponseBody left for the caller to parse.
     */
    @POST("api.php?request=GetSubscriptionPlanList")
    Call<ResponseBody> getSubscriptionPlans(@Body RequestSubscriptionPlan object, @Header("apikey") String apikey, @Header("locale") String locale);

    /**
     * Like the other writing/ routes, this one takes a single typed request object and declares no
     * headers.
     */
    @POST("writing/home")
    Call<ResponseBody> getWritingHome(@Body ReqAuthorHome object);


    /**
     * Parsed into CallbackDraftStoryList, the same type that getSubmittedBookList returns, so one
     * list handler can serve both.
     */
    @POST("writing/story/draft")
    Call<CallbackDraftStoryList> getDraftStoriesList(@Body ReqAuthorDraftStoriesList object);

    @POST("writing/story/novels")
    Call<ResponseBody> getNovels(@Body ReqAuthorNovels object);

    /**
     * Returns a raw ResponseBody, which is read once and must be closed by the caller.
     */
    @POST("api.php?request=initialData")
    Call<ResponseBody> initialData(@Body RequestInitialData object, @Header("apikey") String apikey, @Header("locale") String locale);

    /**
     * Typed in both directions, with ReqBookDownload as the request and ResBookDownload as the
     * reply.
     */
    @POST("book/download")
    Call<ResBookDownload> downloadBook(@Body ReqBookDownload object);

    /**
     * The app-rating and book report routes, along with updateAudioPosition, all take a raw
     * RequestBody and return a raw ResponseBody with no headers.
     */
    @POST("app-rating/get")
    Call<ResponseBody> getAppRating(@Body RequestBody object);

    @POST("book/report/category")
    Call<ResponseBody> getReportCategory(@Body RequestBody object);

    @POST("app-rating/submit")
    Call<ResponseBody> submitAppRating(@Body RequestBody object);

    @POST("app-rating/update")
    Call<ResponseBody> updateAppRating(@Body RequestBody object);

    @POST("book/report/submit")
    Call<ResponseBody> submitReport(@Body RequestBody object);

    @POST("book/library/updateAudioPosition")
    Call<ResponseBody> updateAudioPosition(@Body RequestBody object);

    /**
     * Removes draft content through story_api.php, so unlike the writing/ draft list it needs the
     * apikey and locale headers.
     */
    @POST("story_api.php?request=fnRemoveContent")
    Call<CallbackDeleteDraftStoryContent> deleteDraftStoryContent(@Body RequestDeleteDraft object, @Header("apikey") String apikey, @Header("locale") String locale);

    /**
     * Fetches category and language metadata, parsed as CallbackCategoryLanguageList.
     */
    @POST("writing/metaList")
    Call<CallbackCategoryLanguageList> getCategoryLanguageList(@Body ReqAuthorMetaList object);

    /**
     * publishStory, setSchedule and saveStoryAsDraft all go through story_api.php with apikey and
     * locale headers. Each has its own request and response type.
     */
    @POST("story_api.php?request=fnPublishContent")
    Call<CallbackPublishSeries> publishStory(@Body RequestPublishStory object, @Header("apikey") String apikey, @Header("locale") String locale);

    /**
     * RequestScheduleStory and ScheduleStory come from the objects package rather than from
     * ws.request or ws.callback.
     */
    @POST("story_api.php?request=fnScheduleStory")
    Call<ScheduleStory> setSchedule(@Body RequestScheduleStory object, @Header("apikey") String apikey, @Header("locale") String locale);

    @POST("story_api.php?request=fnSaveStoryDraft")
    Call<CallbackSaveStory> saveStoryAsDraft(@Body RequestSaveStory object, @Header("apikey") String apikey, @Header("locale") String locale);

    /**
     * Reuses CallbackDraftStoryList for the in-review list.
     */
    @POST("writing/story/inreview")
    Call<CallbackDraftStoryList> getSubmittedBookList(@Body ReqAuthorSubmittedList object);

    /**
     * Raw reply, which the caller parses.
     */
    @POST("writing/story/scheduled")
    Call<ResponseBody> getScheduledContent(@Body ReqAuthorScheduledList object);

    /**
     * The only writing/ analytics route here with a typed reply, CallbackAuthorAnalytics.
     */
    @POST("writing/analytics")
    Call<CallbackAuthorAnalytics> getAuthorAnalyticsData(@Body ReqAuthorAnalytics object);

    @POST("writing/top10")
    Call<ResponseBody> getTop10Author(@Body ReqAuthorTop10Author object);


    @POST("writing/story/published")
    Call<ResponseBody> getPublishedContent(@Body ReqAuthorPublishedList object);

    /**
     * Takes a typed request but returns a raw ResponseBody, which the caller must read and close.
     */
    @POST("writing/novel/mark-complete")
    Call<ResponseBody> setMarkAsCompletedAPI(@Body ReqAuthorMarkAsCompleted object);


    /**
     * Typed in both directions, with no headers.
     */
    @POST("book/get-rating")
    Call<ResRatingList> ratingList(@Body ReqRatingList obj);

    /**
     * Form post in which parent_id is a String, left out of the body when null. book_id and userId
     * are longs and are always sent.
     */
    @FormUrlEncoded
    @POST("api.php?request=SubmitEbookRatings")
    Call<CallbackRatingSubmit> submitRating(@Field("user_id") long userId, @Field("book_id") long book_id,
                                            @Field("rating") String rating, @Field("rating_title") String rating_title,
                                            @Field("rating_desc") String rating_desc, @Field("device_type") String device_type,
                                            @Field("parent_id") String parent_id, @Header("apikey") String apikey, @Header("locale") String locale);

    /**
     * Takes a raw body with apikey and locale headers and is answered with the same
     * CallbackRatingSubmit type as submitRating.
     */
    @POST("api.php?request=bookRatingReply")
    Call<CallbackRatingSubmit> bookRatingReply(@Body RequestBody obj, @Header("apikey") String apikey, @Header("locale") String locale);

    /**
     * Posts to api.php with neither an apikey nor a locale header, unlike most api.php routes, and
     * returns the login type.
     */
    @POST("api.php?request=loginUpdateInfo")
    Call<CallbackLogin> loginUpdateInfo(@Body RequestBody obj);

    /**
     * loginGenerateOTP and loginVerifyOTP both take RequestLoginGenerateOTP, so one request type
     * carries the fields for both steps; only their reply types differ.
     */
    @POST("auth/loginGenerateOTP")
    Call<CallbackLoginGenerateOTP> loginGenerateOTP(@Body RequestLoginGenerateOTP obj, @Header("locale") String locale);

    @POST("auth/loginVerifyOTP")
    Call<CallbackLogin> loginVerifyOTP(@Body RequestLoginGenerateOTP obj, @Header("locale") String locale);

    /**
     * Another login route answered with CallbackLogin, taking RequestLoginTrueCaller and only the
     * locale header.
     */
    @POST("auth/loginVerifyTrueCaller")
    Call<CallbackLogin> loginVerifyTrueCaller(@Body RequestLoginTrueCaller obj, @Header("locale") String locale);

    /**
     * Typed suggestions, with no headers.
     */
    @POST("search/suggestions")
    Call<ResSearchSuggestion> getSearchSuggestion(@Body ReqSearchSuggestion obj);

    /**
     * Typed request with a locale header, but a raw reply that the caller parses.
     */
    @POST("search/home")
    Call<ResponseBody> getSearchHome(@Body ReqSearchHome obj, @Header("locale") String locale);

    /**
     * search.php route with a raw body in and a raw body out, plus apikey and locale headers.
     */
    @POST("search.php?request=getSearch")
    Call<ResponseBody> getSearchList(@Body RequestBody obj, @Header("apikey") String apikey, @Header("locale") String locale);

    @POST("inbox/home")
    Call<CallbackInboxList> inboxThreadList(@Body ReqInboxThreadList obj);

    @POST("inbox/chatDetail")
    Call<CallbackInboxDetail> inboxChatDetail(@Body RequestInboxDetailNew obj);

    /**
     * inboxChatDelete takes a raw body while inboxThreadDelete takes a typed request, yet both
     * parse into CallbackCommon.
     */
    @POST("inbox/chatDelete")
    Call<CallbackCommon> inboxChatDelete(@Body RequestBody obj);

    @POST("inbox/threadDelete")
    Call<CallbackCommon> inboxThreadDelete(@Body RequestInboxThreadDelete obj);

    /**
     * Declares an apikey header but no locale header, unlike the other api.php routes that take an
     * apikey.
     */
    @POST("api.php?request=SendInboxMessage")
    Call<CallbackSendMessage> inboxSend(@Body RequestInboxSendMessage obj, @Header("apikey") String apikey);

    /**
     * The feedback routes take typed requests with no headers and parse into their matching Res
     * types.
     */
    @POST("feedback/categories")
    Call<ResFeedbackCategory> feedbackCategories(@Body ReqFeedbackCategory obj);

    @POST("feedback/tickets")
    Call<ResFeedbackTickets> feedbackTickets(@Body ReqFeedbackTickets obj);

    @POST("feedback/ticket-messages")
    Call<ResFeedbackMessages> feedbackMessages(@Body ReqFeedbackMessages obj);

    /**
     * FAQ home and FAQ detail both parse into CallbackFAQCategory, so the same type must fit both
     * replies.
     */
    @POST("faq/home")
    Call<CallbackFAQCategory> getFAQHomeList(@Body RequestFAQCategory obj);

    @POST("faq/detail")
    Call<CallbackFAQCategory> getFAQDetailList(@Body RequestFAQDetail obj);

    @Multipart
    @POST("feedback/ticket-message-send")
    Call<CBFeedbackMsgSend> feedbackMessageSend(
            @Part("login_user_id") RequestBody login_user_id,
            @Part("ticket_id") RequestBody ticket_id,
            @Part("ticket_cat_id") RequestBody ticket_cat_id,
            @Part("message") RequestBody message,
            @Part("device_type") RequestBody device_type,
            @Part("device_info") RequestBody device_info,
            @Part("app_info") RequestBody app_info,
            @Part MultipartBody.Part file
    );

    /**
     * Same multipart scheme as feedbackMessageSend. Parts are written in parameter order, so
     * msg_mime reaches the server after the file part, and a null file is left out.
     */
    @Multipart
    @POST("api.php?request=sendInboxMessage2")
    Call<CallbackSendMessage> inboxSendMultipart(@Part("thread_id") RequestBody thread_id,
                                                 @Part("login_user_id") RequestBody login_user_id,
                                                 @Part("other_user_id") RequestBody other_user_id,
                                                 @Part("is_bday_wish") RequestBody is_bday_wish,
                                                 @Part("is_promotional") RequestBody is_promotional,
                                                 @Part("message") RequestBody message,
                                                 @Part("device_type") RequestBody device_type,
                                                 @Part MultipartBody.Part file,
                                                 @Part("msg_mime") RequestBody msg_mime);

    //My Achievement card
    @POST("api.php?request=myAchievementCard")
    Call<ResAchievementCard> achievementCard(@Body ReqAchievementCard obj);
}
